/*
 * Reads big-endian ints out of byte arrays.
 */
package app.queue;

final class ByteReader {

    // The four bytes at i as one int, the first byte highest.
    static int readInt(byte[] buf, int i) {
        // Masking with 0xff stops negative bytes from sign-extending; i through i+3 must lie
        // inside buf.
        return ((buf[i] & 0xff) << 24) | ((buf[i + 1] & 0xff) << 16)
                | ((buf[i + 2] & 0xff) << 8) | (buf[i + 3] & 0xff);
    }
}
