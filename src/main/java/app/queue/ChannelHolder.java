/*
 * Boxes one untyped value, which is held as given and never reassigned.
 */
package app.queue;

// PrefsQueue.sendAll takes a holder whose value is a holder of a ChannelContext.
public final class ChannelHolder {

    public final Object value;

    public ChannelHolder(Object value) {
        this.value = value;
    }
}
