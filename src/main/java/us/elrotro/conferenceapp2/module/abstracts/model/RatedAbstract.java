/*
 * Realm-stored user rating keyed by abstract id. getUserRate queries by that id, and saveInRealm
 * writes this object on the default Realm instance.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RatedAbstract extends RealmObject {

    @PrimaryKey
    private int id;
    private int user_rate;

    public interface Fields {
        String ID = "id";
    }

    /**
     * No-argument constructor that Realm needs to create instances.
     */
    public RatedAbstract() {
    }

    public RatedAbstract(int id, int rate) {
        this.id = id;
        this.user_rate = rate;
    }


    public int getRate() {
        return user_rate;
    }

    /**
     * copyToRealmOrUpdate inserts or overwrites by primary key, so saving again for the same
     * abstract id replaces the earlier rate. executeTransaction runs synchronously on the calling
     * thread.
     */
    public void saveInRealm() {
        final RatedAbstract ra = this;
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(ra);
            }
        });
    }

    /**
     * Returns null when this abstract has no saved rating.
     */
    public static RatedAbstract getUserRate(int abstract_id) {
        RatedAbstract ra = Realm.getDefaultInstance().where(RatedAbstract.class)
                .equalTo(RatedAbstract.Fields.ID, abstract_id).findFirst();
        return ra;
    }
}
