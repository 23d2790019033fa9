/*
 * Empty marker object with no fields, so only its type carries meaning.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

public class AddPhotoEvent {
    public AddPhotoEvent() {}
}
