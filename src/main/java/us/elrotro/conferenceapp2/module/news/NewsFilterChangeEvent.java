/*
 * Wraps the filter item whose checked state changed, for posting on EventBus.
 */
package us.elrotro.conferenceapp2.module.news;

public class NewsFilterChangeEvent {
    private NewsFilterItem item;

    public NewsFilterChangeEvent(NewsFilterItem item) {
        this.item = item;
    }

    public NewsFilterItem getItem() { return item; }
}
