package us.elrotro.conferenceapp2.module.abstracts;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Unwraps the configuration held inside the "components_abstract" array.
 */
public class AbstractsDeserializer implements JsonDeserializer<ResponseAbstractsConfiguration> {

    @Override
    public ResponseAbstractsConfiguration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only the first component is read. A missing or empty array makes this line throw.
        JsonElement content = json.getAsJsonObject().getAsJsonArray("components_abstract").get(0);

        // Deserialize it. You use a new instance of Gson to avoid infinite recursion
        // to this deserializer
        return new Gson().fromJson(content, ResponseAbstractsConfiguration.class);

    }

}
