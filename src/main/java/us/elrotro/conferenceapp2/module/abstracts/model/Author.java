/*
 * Realm-stored person linked to abstracts as author or coauthor, exposing a display name,
 * description and photo URL.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class Author extends RealmObject {
    @PrimaryKey
    private int id;
    private Date created_at;
    private Date updated_at;
    private String first_name;
    private String last_name;
    private String title;
    private String description;
    private String photo_url;
    private String photo_thumb_url;
    private int app_id;
    private int component_id;
    private int order;

    /**
     * Joins title, first and last name with spaces. A null title becomes empty, so "Dr", "Ann",
     * "Lee" gives "Dr Ann Lee", while no title gives " Ann Lee".
     */
    public String getFullName(){
        return String.format(Locale.getDefault(), "%s %s %s",
                (title == null) ? "" : title,
                first_name,
                last_name);
    }

    public String getDescription(){
        return description;
    }

    /**
     * Returns the thumbnail URL rather than photo_url.
     */
    public String getPhotoUrl() {
        return photo_thumb_url;
    }
}
