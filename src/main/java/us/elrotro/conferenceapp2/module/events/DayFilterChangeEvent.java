/*
 * Holds a single int position, set once in the constructor and read through getPosition.
 */
package us.elrotro.conferenceapp2.module.events;

/**
 * Day filter change POJO.
 *
 */
public class DayFilterChangeEvent {

    private int position;

    public DayFilterChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
