/*
 * Converts bytes to a 64-character text form and back, six bits per character, using ALPHABET and
 * no padding. encode packs each three-byte group big-endian into 24 bits, and encodeBits emits
 * those bits lowest six first. decode reads characters back through decodeBits in the same
 * low-first order and unpacks the bytes big-endian. A trailing group of two bytes yields three
 * characters, and a single byte yields two.
 */
package unnamed;

public class Base64Codec {
    /*
     * Alphabet in ASCII order: '.', '/', digits, upper-case letters, lower-case letters.
     */
    public final static char[] ALPHABET = new char[]{
    '.','/','0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F',
    'G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X',
    'Y','Z','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p',
    'q','r','s','t','u','v','w','x','y','z'};

    public static String encode(byte[] src) {
        int srcLen = src.length;
        StringBuffer out = new StringBuffer((srcLen + 2) / 3 * 4);
        int i = 0;

        // Each full three-byte group becomes four characters; the shorter tail is handled after
        // the loop.
        for (; srcLen >= 3; srcLen -= 3) {
            out.append(encodeBits(
                (((src[i] & 0xff) << 16) |
                ((src[i + 1] & 0xff)<< 8) |
                (src[i + 2]) & 0xff), 4));
            i += 3;
        }

        if (srcLen == 2) out.append(encodeBits(
            ((src[i] & 0xff) << 8) | (src[i + 1]) & 0xff, 3));
        // Example: the single byte 65 gives 65 & 63 = 1 and 65 >> 6 = 1, both mapping to '/', so
        // the output is "//".
        if (srcLen == 1) out.append(encodeBits((src[i]) & 0xff, 2));

        return out.toString();
    }

    public static byte[] decode(String src) {
        byte[] Line = src.getBytes();
        int lineLength = Line.length;
        // Sized to the decoded length: six characters give 6 * 3 / 4 = 4 bytes, filled by one
        // four-character group (3 bytes) and a two-character tail (1 byte).
        byte[] dest = new byte[lineLength * 3 / 4];
        long val = 0;
        int destIndex = 0;
        int srcIndex = 0;
        while (lineLength >= 4) {
            val = decodeBits(Line, srcIndex, 4);
            lineLength -= 4;
            srcIndex += 4;

            // Bytes are written from the group's last position backward, undoing the big-endian
            // packing in encode.
            for (int i = 2; i >= 0; --i) {
                dest[destIndex + i] = (byte)(val & 0xFF);
                val >>= 8;
            }
            destIndex += 3;
        }
        if (lineLength == 3) {
            val = decodeBits(Line, srcIndex, 3);

            for (int i = 1; i >= 0; --i) {
                dest[destIndex + i] = (byte)(val & 0xFF);
                val >>= 8;
            }
        }
        // A single leftover character carries too few bits for a byte and is ignored.
        if (lineLength == 2) {
            val = decodeBits(Line, srcIndex, 2);
            dest[destIndex] = (byte)(val & 0xFF);
        }
        return dest;
    }

    public final static String encodeBits(long val, int numBytes) {
        StringBuffer buf = new StringBuffer(numBytes);

        for (; numBytes > 0; --numBytes) {
            buf.append(ALPHABET[(int)(val & 0x3F)]);
            val >>= 6;
        }
        return buf.toString();
    }

    public final static long decodeBits(byte buffer[], int start, int numBytes) {
       long val = 0;
       int shift = 0;
       while (numBytes > 0) {
          --numBytes;
          byte in = (buffer[start++]);
          // Each character's value is its ALPHABET index: '/' is 1, digits start at 2, upper-case
          // letters at 12, lower-case at 38; '.' and any byte outside the alphabet add 0.
          long integer = ((in == '/')? 1 : 0);
          if(in >= '0' && in <= '9') {
            integer = in + 2 - (int)'0';
          }
          if(in >= 'A' && in <= 'Z') {
             integer = in + 12 - (int)'A';
          }
          if(in >= 'a' && in <= 'z') {
             integer = in + 38 - (int)('a');
          }
          // The first character fills the lowest six bits, matching the order used by encodeBits.
          val += integer << shift;
          shift += 6;
       }
       return val;
    }
}
