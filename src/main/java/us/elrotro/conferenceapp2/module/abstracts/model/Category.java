/*
 * Realm-stored category of abstracts; Abstract.getCategoryColor reads its color after a lookup by
 * id.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Category extends RealmObject {
    @PrimaryKey
    private int id;
    private Date created_at;
    private Date updated_at;
    private String name;
    private String color;
    private int app_id;
    private int component_id;
    private int order;

    /**
     * Names must match the fields above for string-based Realm queries.
     */
    public interface Fields {
        String ID = "id";

        String COMPONENT_ID = "component_id";
        String NAME = "name";
        String ORDER = "order";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getComponentId(){
        return component_id;
    }
}
