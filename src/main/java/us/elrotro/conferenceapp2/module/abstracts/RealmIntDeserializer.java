/*
 * Gson adapter for the RealmList<RealmInt> type: deserialize copies each element of a JSON array
 * into a new RealmInt and collects them in a fresh list.
 */
package us.elrotro.conferenceapp2.module.abstracts;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import io.realm.RealmList;
import us.elrotro.conferenceapp2.module.abstracts.model.RealmInt;

/**
 * Reads a JSON array of integers as a list of {@link RealmInt} that Realm can store.
 */
public class RealmIntDeserializer implements JsonDeserializer<RealmList<RealmInt>> {

    @Override
    public RealmList<RealmInt> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RealmList<RealmInt> realmInts = new RealmList<>();
        // A value that is not an array yields an empty list instead of an error.
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                // getAsInt throws when an element cannot be read as an int, so [1, "x"] aborts the
                // whole list and the exception goes back to Gson.
                realmInts.add(new RealmInt(element.getAsInt()));
            }
        }
        return realmInts;
    }
}
