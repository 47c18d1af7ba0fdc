/*
 * Holds the token that Record.apply writes and that Record.isValid requires to be non-empty.
 */
package app.queue;

public final class Credentials {

    public final String token;

    public Credentials(String token) {
        this.token = token;
    }
}
