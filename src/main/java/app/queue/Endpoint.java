/*
 * Carries the settings object; Record.apply copies its keys, overwriting record fields with the
 * same name.
 */
package app.queue;

import org.json.JSONObject;

public final class Endpoint {

    // Copied into every record that PrefsQueue.sendAll sends.
    public final JSONObject settings;

    public Endpoint(JSONObject settings) {
        this.settings = settings;
    }
}
