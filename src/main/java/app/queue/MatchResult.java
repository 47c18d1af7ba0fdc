/*
 * Mutable out-parameter for a match: where it starts, its earlier reference and its length.
 */
package app.queue;

// Filled by PrefsQueue.findLongestMatch.
public final class MatchResult {

    public int start;
    public int reference;
    public int length;
}
