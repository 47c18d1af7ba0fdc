/*
 * Writes app messages as Android warnings under the tag AppLog, through one shared instance.
 */
package app.queue;

import android.util.Log;

final class AppLog {

    static final AppLog shared = new AppLog();

    void log(String message) {
        Log.w("AppLog", message);
    }
}
