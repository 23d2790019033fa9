/*
 * Mutable holder that pairs one partners category with its list of partners. The constructor and
 * setters store the given references as they are, so the caller and this object share the same
 * list.
 */
package us.elrotro.conferenceapp2.module.partners;

import java.util.List;

public class CategoryPartnersObject {

    private PartnersCategoryModel category;
    private List<PartnerModel> partners;


    public CategoryPartnersObject(PartnersCategoryModel category, List<PartnerModel> partners) {
        this.category = category;
        this.partners = partners;
    }

    public PartnersCategoryModel getCategory() {
        return category;
    }

    public void setCategory(PartnersCategoryModel category) {
        this.category = category;
    }

    public List<PartnerModel> getPartners() {
        return partners;
    }

    public void setPartners(List<PartnerModel> partners) {
        this.partners = partners;
    }
}
