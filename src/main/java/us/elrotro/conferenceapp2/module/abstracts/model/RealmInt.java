/*
 * Realm-stored wrapper for a single int, so an int value can be kept as a Realm object.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.RealmObject;

public class RealmInt extends RealmObject {
    private int val;

    public RealmInt(){

    }

    public RealmInt(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

    public void setValue(int val) {
        this.val = val;
    }
}
