// Stand-in for Realm's RealmQuery: the conditions of a query on one class of kept objects, matched by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(final String fieldName, final Integer value) {
        final Field field = field(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = value(object, field);
                if (v instanceof Number && value != null) {
                    return ((Number) v).longValue() == value.longValue();
                }
                return v == null ? value == null : v.equals(value);
            }
        });
        return this;
    }

    public RealmQuery<E> contains(final String fieldName, final String value, final Case casing) {
        final Field field = field(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = value(object, field);
                if (!(v instanceof String) || value == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) v).contains(value);
            }
        });
        return this;
    }

    /**
     * The results are a list copied at this call that never changes afterwards, unlike Realm's
     * live results, which follow later writes to the Realm.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Object object : realm.snapshot(clazz)) {
            if (matches(object)) {
                found.add(clazz.cast(object));
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    public E findFirst() {
        for (Object object : realm.snapshot(clazz)) {
            if (matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    /** Sorted by the first field, then the next on equal values; nulls first. */
    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        // sortOrders is never read, and the lengths of the two arrays are not compared; Realm
        // applies each field's own Sort and rejects arrays of unequal length.
        RealmResults<E> results = findAll();
        final Field[] fields = new Field[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            fields[i] = field(fieldNames[i]);
        }
        results.sort(new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                for (Field field : fields) {
                    Comparable x = (Comparable) value(a, field);
                    Comparable y = (Comparable) value(b, field);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
        return results;
    }

    private boolean matches(Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
