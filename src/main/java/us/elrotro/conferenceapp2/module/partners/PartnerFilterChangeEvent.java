/*
 * Carries one PartnerFilterItem, fixed at construction because no setter exists, and read back
 * through getItem.
 */
package us.elrotro.conferenceapp2.module.partners;

public class PartnerFilterChangeEvent {

    private PartnerFilterItem item;

    public PartnerFilterChangeEvent(PartnerFilterItem item) {
        this.item = item;
    }

    public PartnerFilterItem getItem() {
        return item;
    }
}
