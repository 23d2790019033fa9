/*
 * Realm-stored conference abstract holding its own text and times, integer ids that point at a
 * place, category and component, and lists of files, authors and coauthors. The lookup methods
 * resolve those ids, or fetch an abstract by id, with primary-key queries on the default Realm
 * instance. Realm must therefore be set up, and the calling thread must be allowed to use it.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class Abstract extends RealmObject {
    @PrimaryKey
    private int id;

    private int component_id;
    private int app_id;

    private int category_id;
    private String description;

    private long time_start;
    private long time_stop;
    private int place_id;
    private int order;
    private String name;

    private RealmList<AbstractFile> files;

    private RealmList<Author> authors_objects;
    private RealmList<Author> coauthors_objects;

    /**
     * Column names for string-based Realm queries; each must match its field name above exactly.
     */
    public interface Fields{
        String ID = "id";

        String COMPONENT_ID = "component_id";
        String CATEGORY_ID = "category_id";
        String NAME = "name";
        String ORDER = "order";
    }

    public String getName(){
        return name;
    }

    public String getDescription(){
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns an empty string when no place has place_id. It returns the place name alone when
     * either time is zero or less. Otherwise it gives the start date and time, a dash, the stop
     * time, a bar and the place name. Times are stored in seconds and converted to milliseconds
     * for Date, so time_start 3600 and time_stop 7200 become 3600000 and 7200000 ms, one hour
     * apart.
     */
    public String getTimeAndPlace(){
        Place place = Realm.getDefaultInstance().where(Place.class)
                .equalTo(Place.Fields.ID, place_id).findFirst();
        String time_place = "";
        if(place!=null) {
            time_place = place.getName();
            if(time_start>0 && time_stop>0) {
                Date start = new Date(TimeUnit.SECONDS.toMillis(time_start));
                Date stop = new Date(TimeUnit.SECONDS.toMillis(time_stop));
                DateFormat df_time_date = new SimpleDateFormat("dd MMM yyyy, HH:mm");
                DateFormat df_time = new SimpleDateFormat("HH:mm");
                time_place = String.format(Locale.getDefault(),"%s - %s | %s",
                        df_time_date.format(start),
                        df_time.format(stop),
                        place.getName());
            }
        }
        return time_place;
    }

    /**
     * Looks up the category by category_id and returns its color string.
     */
    public String getCategoryColor(){
        Category cat = Realm.getDefaultInstance().where(Category.class)
                .equalTo(Category.Fields.ID, category_id).findFirst();
        return cat.getColor();
    }

    /**
     * Returns null when no abstract has this id.
     */
    public static Abstract getAbstract(int abs_id) {
        Abstract abs = Realm.getDefaultInstance().where(Abstract.class)
                .equalTo(Abstract.Fields.ID, abs_id).findFirst();
        return abs;
    }

    public List<Author> getAuthors(){
        return authors_objects;
    }

    public List<AbstractFile> getFiles(){
        return files;
    }

    public long getStart(){
        return time_start;
    }

    public List<Author> getCoauthors() {
        return coauthors_objects;
    }

    public int getComponentId(){
        return component_id;
    }
}
