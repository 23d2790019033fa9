/*
 * Pairs one DayModel with a list of EventModel objects in a mutable holder. The constructor and
 * setters store the given references as they are, without copying or null checks.
 */
package us.elrotro.conferenceapp2.module.events;

import java.util.List;

public class DayEventsObject {
    private DayModel day;
    private List<EventModel> events;

    public DayEventsObject(DayModel day, List<EventModel> events) {
        this.day = day;
        this.events = events;
    }

    public DayModel getDay() {
        return day;
    }

    public void setDay(DayModel day) {
        this.day = day;
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }
}
