/*
 * Compares bytes within one buffer: four-byte equality at two positions, and runs of equal bytes
 * counted forwards or backwards from two positions.
 */
package app.queue;

final class MatchUtils {

    /**
     * Needs i+3 and j+3 inside buf.
     */
    static boolean readIntEquals(byte[] buf, int i, int j) {
        return ByteReader.readInt(buf, i) == ByteReader.readInt(buf, j);
    }

    // How many bytes match forwards from ref and off, with off staying below limit.
    static int commonBytes(byte[] buf, int ref, int off, int limit) {
        int count = 0;
        // Only off is bounded, so ref+count must also stay valid while off+count is below limit,
        // for example when ref lies before off.
        while (off + count < limit && buf[ref + count] == buf[off + count]) {
            count++;
        }
        return count;
    }

    // How many bytes match backwards just before ref and off, staying at or above each limit.
    static int commonBytesBackward(byte[] buf, int ref, int off, int refLimit, int offLimit) {
        int count = 0;
        // Both limits are checked before the read, so index-1 never drops below a limit; e.g. ref
        // 1, off 13, limits 0 and 12 compare buf[0] with buf[12], then stop at count 1.
        while (ref - count > refLimit && off - count > offLimit
                && buf[ref - count - 1] == buf[off - count - 1]) {
            count++;
        }
        return count;
    }
}
