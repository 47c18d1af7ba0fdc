/*
 * Wraps a parsed JSON record so it can be stamped with settings and a token, then checked and read
 * back. apply changes the wrapped object in place, so toJson afterwards returns the stamped
 * fields.
 */
package app.queue;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

final class Record {

    private final JSONObject json;

    private Record(JSONObject json) {
        this.json = json;
    }

    static Record from(JSONObject json) {
        return new Record(json);
    }

    // Puts each setting and the credentials' token into the record.
    void apply(JSONObject settings, Credentials credentials) {
        try {
            // Settings keys overwrite record fields with the same name; e.g. settings {region: eu}
            // give the record region eu.
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, settings.opt(key));
            }
            json.put("token", credentials.token);
        } catch (JSONException e) {
            // The checked JSONException from put is rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    boolean isValid(Credentials credentials) {
        // A missing name yields an empty optString, so the record is invalid; both name and token
        // must be non-empty.
        return !TextUtils.isEmpty(json.optString("name")) && !TextUtils.isEmpty(credentials.token);
    }

    JSONObject toJson() {
        return json;
    }
}
