/*
 * Pairs the endpoint settings and the credentials that PrefsQueue.sendAll writes into each record.
 */
package app.queue;

public final class ChannelContext {

    public final Endpoint endpoint;
    public final Credentials credentials;

    public ChannelContext(Endpoint endpoint, Credentials credentials) {
        this.endpoint = endpoint;
        this.credentials = credentials;
    }
}
