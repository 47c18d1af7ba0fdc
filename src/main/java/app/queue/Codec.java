/*
 * Parses JSON text into an object, either strictly or leniently.
 */
package app.queue;

import org.json.JSONObject;

final class Codec {

    // The JSON object in text; when lenient, text that is no JSON object gives an empty one.
    static JSONObject decode(String text, boolean lenient) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            if (!lenient) {
                // Strict mode rethrows the parse error as an unchecked exception that keeps the
                // cause.
                throw new IllegalArgumentException(e);
            }
            // A fresh empty object each time, so callers may fill it.
            return new JSONObject();
        }
    }
}
