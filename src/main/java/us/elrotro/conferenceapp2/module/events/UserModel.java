/*
 * Serializable author record for the questions list. It is built either field by field or by
 * copying the networking UserModel, and it exposes only getters.
 */
package us.elrotro.conferenceapp2.module.events;

import java.io.Serializable;

/**
 * The author of a question, as the questions list names them.
 */
public class UserModel implements Serializable {

    private Integer id;
    private String name;
    private String photoUrl;
    private String photoThumbUrl;
    private String organization;
    private String color;
    private String position;
    private String email;

    /**
     * The argument order differs from the field order: name comes first and id comes last.
     */
    public UserModel(String name, String photoUrl, String photoThumbUrl, String organization, String color, String position, String email, Integer id) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoThumbUrl;
        this.organization = organization;
        this.color = color;
        this.position = position;
        this.email = email;
        this.id = id;
    }

    public UserModel(us.elrotro.conferenceapp2.module.networking.UserModel user) {
        // In the copy, the networking model's role fills position and its mail fills email, and
        // its id goes through Integer.valueOf to become the boxed id.
        this(user.getName(), user.getPhotoUrl(), user.getPhotoThumbUrl(), user.getOrganization(), user.getColor(), user.getRole(), user.getMail(), Integer.valueOf(user.getId()));
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPosition() {
        return position;
    }
}
