/*
 * Plain in-memory pairing of a category with the abstracts grouped under it, not stored in Realm.
 * The constructor and setters keep the given references as they are, without copying the list.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import java.util.List;

public class AbstractsOfCategory {
    private Category mCategory;
    private List<Abstract> mAbstracts;

    public AbstractsOfCategory(Category category, List<Abstract> abstracts){
        mCategory = category;
        mAbstracts = abstracts;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public List<Abstract> getAbstracts() {
        return mAbstracts;
    }

    public void setAbstarcts(List<Abstract> abstarcts) {
        mAbstracts = abstarcts;
    }
}
