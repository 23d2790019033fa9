/*
 * Holds the abstracts configuration reply: lists of abstracts, categories, authors and places,
 * mapped from the JSON keys named in the annotations. saveConfigToRealm writes all four lists into
 * the default Realm inside a single transaction. It can clear the existing rows first, so the
 * store is replaced or merged as one change.
 */
package us.elrotro.conferenceapp2.module.abstracts;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;

import java.util.List;

import us.elrotro.conferenceapp2.module.abstracts.model.Abstract;
import us.elrotro.conferenceapp2.module.abstracts.model.Author;
import us.elrotro.conferenceapp2.module.abstracts.model.Category;
import us.elrotro.conferenceapp2.module.abstracts.model.Place;

public class ResponseAbstractsConfiguration {

    @SerializedName("abstract")
    private List<Abstract> abstracts;
    @SerializedName("abstract_category")
    private List<Category> categories;
    @SerializedName("abstract_authors")
    private List<Author> authors;
    @SerializedName("abstract_places")
    private List<Place> places;

    public void saveConfigToRealm(final Boolean cleanBeforeSave){
        final Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // With true, stored rows that are missing from this reply are removed; with
                    // false, rows are upserted by primary key and older rows stay.
                    if (cleanBeforeSave) {
                        realm.where(Abstract.class).findAll().deleteAllFromRealm();
                        realm.where(Category.class).findAll().deleteAllFromRealm();
                        realm.where(Author.class).findAll().deleteAllFromRealm();
                        realm.where(Place.class).findAll().deleteAllFromRealm();
                    }
                    // All four lists must be present in the reply, because a null list throws here
                    // and executeTransaction then rolls back the whole save, including the
                    // deletes.
                    for(Abstract abs : abstracts) {
                        realm.copyToRealmOrUpdate(abs);
                    }
                    for (Category cat: categories) {
                        realm.copyToRealmOrUpdate(cat);
                    }
                    for (Author aut: authors) {
                        realm.copyToRealmOrUpdate(aut);
                    }
                    for (Place plc: places) {
                        realm.copyToRealmOrUpdate(plc);
                    }
                }
            });
    }
}
