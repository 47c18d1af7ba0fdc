/*
 * Kinds of queue change that are passed to each QueueListener.
 */
package app.queue;

// PrefsQueue.notifyListeners switches on the ordinal: keep this order.
public enum ChangeType {
    Add,
    Update,
    UpdateAll
}
