package us.elrotro.conferenceapp2.module.favourites;

/**
 * An event was taken off the favourites POJO.
 *
 */
public class RemoveFromFavoritesEvent {

    private String eventId;

    public RemoveFromFavoritesEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
