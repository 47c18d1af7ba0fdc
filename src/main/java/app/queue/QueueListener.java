/*
 * Callback that receives the changed queue and the kind of change.
 */
package app.queue;

// Added to PrefsQueue.listeners; called through NotifyTask on the queue's executor.
public interface QueueListener {
    void onChanged(PrefsQueue queue, ChangeType type);
}
