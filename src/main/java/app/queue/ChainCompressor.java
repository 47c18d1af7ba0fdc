/*
 * Holds the limit on chain links that one PrefsQueue match search may follow.
 */
package app.queue;

// Owns a PrefsQueue match finder; findLongestMatch walks at most maxAttempts chain links.
public final class ChainCompressor {

    /**
     * The test shows that a limit of 1 stops before the farther, longer match.
     */
    public final int maxAttempts;

    public ChainCompressor(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
