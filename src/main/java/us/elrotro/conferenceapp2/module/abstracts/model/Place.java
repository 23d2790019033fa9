/*
 * Realm-stored venue that Abstract.getTimeAndPlace looks up by id through Fields.ID.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Place extends RealmObject {
    @PrimaryKey
    private int id;
    private Date created_at;
    private Date updated_at;
    private String name;
    private int app_id;
    private int component_id;
    private int abstract_id;


    public interface Fields{
        String ID = "id";
    }

    /**
     * Never returns null: a missing name becomes an empty string, which getTimeAndPlace then uses
     * as it is.
     */
    public String getName(){
        return (name != null) ? name : "";
    }
}
