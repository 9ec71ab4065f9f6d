/*
 * Converts bytes to and from text of four 6-bit symbols per three bytes. encodeToString maps each
 * triple through ALPHABET, pads a one- or two-byte tail with 61 bytes and adds a 10 byte after
 * every 76 symbols. decode skips whitespace and trailing padding, maps symbols by byte range, and
 * returns null for any other byte. decode's ranges must stay in step with ALPHABET's order.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    /**
     * Index i holds the symbol byte for sextet value i.
     */
    public static final byte[] ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static byte[] decode(byte[] a) {
        byte[] bytes;
        int i = a.length;
        // Sized from the raw length, whitespace included, so fewer than four input bytes give 0
        // here and an empty result.
        int length = i / 4 * 3;
        if (length != 0) {
            byte[] buffer = new byte[length];
            int padding = 0;
            // Strips trailing whitespace and counts trailing '=' before decoding. Input of nothing
            // else decodes to an empty array.
            while (i > 0) {
                int i2 = i - 1;
                byte testByte = a[i2];
                if (testByte != 10 && testByte != 13 && testByte != 32 && testByte != 9) {
                    // The first byte from the end that is neither whitespace nor padding stops the
                    // scan; i still counts it, so the loop below decodes a[0..i).
                    if (testByte != 61) {
                        int totalBits = 0;
                        int index = 0;
                        int count = 0;
                        for (int i3 = 0; i3 < i; i3++) {
                            byte currentByte = a[i3];
                            if (currentByte != 10 && currentByte != 13 && currentByte != 32 && currentByte != 9) {
                                int sextet;
                                // 97−71 maps 97–122 to 26–51 and 48+4 maps 48–57 to 52–61; an
                                // interior 61 falls through to null.
                                if (currentByte >= 65 && currentByte <= 90) {
                                    sextet = currentByte - 65;
                                } else if (currentByte >= 97 && currentByte <= 122) {
                                    sextet = currentByte - 71;
                                } else if (currentByte >= 48 && currentByte <= 57) {
                                    sextet = currentByte + 4;
                                } else if (currentByte == 43) {
                                    sextet = 62;
                                } else if (currentByte != 47) {
                                    return null;
                                } else {
                                    sextet = 63;
                                }
                                // Never reset: older sextets shift out past bit 31, and the 24-bit
                                // masks read only the newest four.
                                totalBits = (byte) sextet | (totalBits << 6);
                                // Sextets 0, 1, 2, 3 give totalBits 4227, written as bytes 0, 16
                                // and (byte) 131.
                                if (count % 4 == 3) {
                                    int index2 = index + 1;
                                    buffer[index] = (byte) ((totalBits & 16711680) >> 16);
                                    int index3 = index2 + 1;
                                    buffer[index2] = (byte) ((65280 & totalBits) >> 8);
                                    index = index3 + 1;
                                    buffer[index3] = (byte) (totalBits & 255);
                                }
                                count++;
                            }
                        }
                        // One pad leaves three symbols, shifted 6 to fill 24 bits for two bytes;
                        // two pads leave two, shifted 12 for one byte, e.g. sextets 1, 2 give 66
                        // << 12 and the byte 4.
                        if (padding > 0) {
                            int shifted = totalBits << (padding * 6);
                            int index3 = index + 1;
                            buffer[index] = (byte) ((shifted & 16711680) >> 16);
                            if (padding == 1) {
                                index = index3 + 1;
                                buffer[index3] = (byte) ((shifted & 65280) >> 8);
                            } else {
                                index = index3;
                            }
                        }
                        // Whitespace, padding and an unpadded partial group, which is dropped, can
                        // leave index below the buffer size.
                        bytes = new byte[index];
                        System.arraycopy(buffer, 0, bytes, 0, index);
                        return bytes;
                    }
                    padding++;
                }
                i = i2;
            }
        }
        bytes = new byte[0];
        return bytes;
    }

    public static String encodeToString(byte[] a, String charset) throws UnsupportedEncodingException {
        // Input size times 4/3, plus 3 for a padded tail, plus one per 76 symbols for breaks: 3
        // bytes give 4 + 3 + 0 = 7.
        int mysteryPos0 = ((a.length * 4) / 3) + 3 + (((a.length * 4) / 3) / 76);
        byte[] buf = new byte[mysteryPos0];
        int mysteryPos = 0;
        int offset = 0;
        int end = a.length - (a.length % 3);
        int i = 0;
        while (i < end) {
            int pos = mysteryPos + 1;
            byte[] bArr = ALPHABET;
            // Masking with 255 keeps negative bytes from sign-extending before the shift.
            buf[mysteryPos] = bArr[(a[i] & 255) >> 2];
            int pos2 = pos + 1;
            buf[pos] = bArr[((a[i] & 3) << 4) | ((a[i + 1] & 255) >> 4)];
            int pos3 = pos2 + 1;
            buf[pos2] = bArr[((a[i + 1] & 15) << 2) | ((a[i + 2] & 255) >> 6)];
            mysteryPos = pos3 + 1;
            buf[pos3] = bArr[a[i + 2] & 63];
            // offset takes inserted breaks out of the count: after 19 triples mysteryPos is 76 and
            // gets a break, then 153 − 1 = 152 triggers the next.
            if ((mysteryPos - offset) % 76 == 0 && mysteryPos != 0) {
                buf[mysteryPos] = 10;
                mysteryPos++;
                offset++;
            }
            i += 3;
        }
        // Empty input skips both the loop and the switch and yields an empty string.
        switch (a.length % 3) {
            case 1:
                int pos4 = mysteryPos + 1;
                byte[] bArr2 = ALPHABET;
                buf[mysteryPos] = bArr2[(a[end] & 255) >> 2];
                int pos5 = pos4 + 1;
                buf[pos4] = bArr2[(a[end] & 3) << 4];
                int mysteryPos2 = pos5 + 1;
                buf[pos5] = 61;
                mysteryPos = mysteryPos2 + 1;
                buf[mysteryPos2] = 61;
                break;
            case 2:
                int pos6 = mysteryPos + 1;
                byte[] bArr3 = ALPHABET;
                buf[mysteryPos] = bArr3[(a[end] & 255) >> 2];
                int pos7 = pos6 + 1;
                buf[pos6] = bArr3[((a[end] & 3) << 4) | ((a[end + 1] & 255) >> 4)];
                int pos8 = pos7 + 1;
                buf[pos7] = bArr3[(a[end + 1] & 15) << 2];
                mysteryPos = pos8 + 1;
                buf[pos8] = 61;
                break;
        }
        String s = new String(buf, 0, mysteryPos, charset);
        return s;
    }
}
