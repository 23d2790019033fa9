// Stand-in for Realm (io.realm): an in-memory object store per configuration name that keeps, updates by primary key,
// queries and deletes the objects it is given; a transaction that throws leaves the store as it was.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Realm> realms = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private Map<Class<?>, List<Object>> tables = new HashMap<>();

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Realm.init(Context) was not called");
        }
        Realm realm = realms.get(defaultConfiguration.name);
        if (realm == null) {
            realm = new Realm();
            realms.put(defaultConfiguration.name, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (this) {
            Map<Class<?>, List<Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                before.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                // Restoring the table lists undoes only additions and removals; fields changed on
                // kept objects stay changed, whereas Realm discards all changes of a failed
                // transaction.
                tables = before;
                throw e;
            }
        }
    }

    /** Keeps the object, in place of a kept one with the same primary key. */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Needs no open transaction and keeps the given object itself, unlike Realm, which throws
        // outside a write transaction and keeps a managed copy.
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = RealmQuery.value(object, key);
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(RealmQuery.value(table.get(i), key), id)) {
                    table.set(i, object);
                    return object;
                }
            }
        }
        // A class without a @PrimaryKey field is appended here, where Realm's copyToRealmOrUpdate
        // throws.
        table.add(object);
        return object;
    }

    synchronized List<Object> snapshot(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    synchronized void delete(Class<?> clazz, List<?> objects) {
        List<Object> table = table(clazz);
        for (Object object : objects) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
        }
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
