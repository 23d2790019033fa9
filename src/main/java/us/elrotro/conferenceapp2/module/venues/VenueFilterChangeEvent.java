/*
 * Wraps one VenueCategoryItem, set in the constructor and afterwards only readable through
 * getItem.
 */
package us.elrotro.conferenceapp2.module.venues;

public class VenueFilterChangeEvent {
    private VenueCategoryItem item;

    public VenueFilterChangeEvent(VenueCategoryItem item) {
        this.item = item;
    }

    public VenueCategoryItem getItem() {
        return item;
    }
}
