/*
 * Holds a list of DayEventsObject values given at construction and returns that same list from its
 * getter.
 */
package us.elrotro.conferenceapp2.module.events;

import java.util.List;

public class UpdateAllFiltersEvent {
    private List<DayEventsObject> events;

    public UpdateAllFiltersEvent(List<DayEventsObject> events) {
        this.events = events;
    }

    public List<DayEventsObject> getEvents() {
        return events;
    }
}
