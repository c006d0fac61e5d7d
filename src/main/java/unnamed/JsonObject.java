/*
 * Wraps org.json's JSONObject so callers handle only JsonException: the constructor parses the
 * text once, getString reads from the parsed object, and each rethrows the org.json message.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read through org.json, whose failures come out as JsonException.
 */
public final class JsonObject {

    private JSONObject json;

    public JsonObject(String text) throws JsonException {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public final String getString(String key) throws JsonException {
        try {
            return this.json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
