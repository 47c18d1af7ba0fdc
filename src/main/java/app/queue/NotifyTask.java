/*
 * Delivers one change type to each listener in a list, in list order, when run; because it is a
 * Runnable, the delivery can go through an executor.
 */
package app.queue;

import java.util.ArrayList;

final class NotifyTask implements Runnable {

    private final PrefsQueue queue;
    private final ArrayList listeners;
    private final ChangeType type;

    NotifyTask(PrefsQueue queue, ArrayList listeners, ChangeType type) {
        this.queue = queue;
        this.listeners = listeners;
        this.type = type;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            ((QueueListener) listener).onChanged(queue, type);
        }
    }
}
