// Stand-in for Realm's RealmResults: the objects a query found, as a list, that can delete them from the Realm.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz, List<E> found) {
        super(found);
        this.realm = realm;
        this.clazz = clazz;
    }

    public void deleteAllFromRealm() {
        realm.delete(clazz, this);
        clear();
    }
}
