/*
 * Hashes an int into a bucket number from 0 to 32767.
 */
package app.queue;

final class HcHash {

    // Multiplicative hash of four bytes; the top 15 bits, so below 32768.
    static int hashHC(int i) {
        return (i * -1640531535) >>> 17;
    }
}
