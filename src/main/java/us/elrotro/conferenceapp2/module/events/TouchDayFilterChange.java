package us.elrotro.conferenceapp2.module.events;

/**
 * Day header touch POJO: a day group of the agenda list was expanded or collapsed.
 *
 */
public class TouchDayFilterChange {

    private int position;
    private boolean value;

    public TouchDayFilterChange(int position, boolean value) {
        this.position = position;
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public boolean isValue() {
        return value;
    }
}
