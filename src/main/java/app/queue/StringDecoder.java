/*
 * Maps numeric ids to string keys of the form "#" followed by a number. Ids listed together in one
 * group all map to the same key, built from that group's first id. Any other id maps to "#"
 * followed by itself. A key therefore never parses as a plain decimal number.
 */
package app.queue;

/**
 * Stand-in: the table that turns these ids into the app's own hidden strings is not part of the
 * project. This decodes nothing. It gives each id a placeholder that is never a decimal number,
 * shared by all the ids that PrefsQueue uses for one of its five bookkeeping entries.
 */
final class StringDecoder {

    /**
     * Each inner array lists ids that must resolve to one key; its first element is the one
     * printed.
     */
    private static final long[][] SAME_ENTRY = {
        // head counter
        {-212606273135512L, -213473856529304L, -213521101169560L, -212653517775768L,
                -213619885417368L, -213649950188440L, -213770209272728L},
        // tail counter
        {-213439496790936L, -213491036398488L, -213602705548184L, -213821748880280L,
                -213817453912984L},
        // time of the last Add
        {-212516078822296L, -212765186925464L, -212855381238680L},
        // time of the last Update or UpdateAll
        {-212309920392088L, -212997115159448L, -213031474897816L},
        // time written by ordinals 3 and 4
        {-212344280130456L, -213203273589656L, -213237633328024L},
    };

    static String decode(long id) {
        for (long[] entry : SAME_ENTRY) {
            for (long alias : entry) {
                if (alias == id) {
                    // E.g. the second id of the first group returns the same string as the first
                    // id.
                    return "#" + entry[0];
                }
            }
        }
        // Ids outside every group still get distinct keys, since different longs print
        // differently.
        return "#" + id;
    }
}
