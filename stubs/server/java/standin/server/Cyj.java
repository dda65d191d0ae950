/*
 * The server side of the stand-ins' CYJSecure scheme (see the top of stubs/jni/cyjsecure.c):
 * AES-128-CTR under the MD5 of the key string, a random 16-byte IV in front, written as hex;
 * replies the app decrypts are filled to 184 bytes after a '$'; otp6 is RFC 4226 truncation of
 * HMAC-SHA1(seed, minute). Also the hex MD5 the app's HashUtil gives.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Cyj {
    static final SecureRandom RANDOM = new SecureRandom();

    private Cyj() {
    }

    static byte[] md5Bytes(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /** 小写十六进制的 MD5，与 HashUtil.hash / md5 相同 */
    static String md5(String s) {
        try {
            return hex(md5Bytes(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 由四段 MD5 拼成的 128 位回复密钥，与各登录页的拼法相同 */
    static String key4(String a, String b) {
        return md5(a) + md5(b) + md5(a) + md5(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static byte[] ctr(int mode, byte[] iv, byte[] data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        c.init(mode, new SecretKeySpec(md5Bytes(key.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static String aesenc(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            byte[] enc = ctr(Cipher.ENCRYPT_MODE, iv, plain.getBytes(StandardCharsets.UTF_8), key);
            byte[] all = new byte[16 + enc.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(enc, 0, all, 16, enc.length);
            return hex(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解密；十六进制不对、不足 16 字节或结果不是 UTF-8（密钥不对）时为 null */
    static String exaesdec(String cipher, String key) {
        try {
            if (cipher == null || cipher.length() < 32 || cipher.length() % 2 != 0) {
                return null;
            }
            byte[] all = new byte[cipher.length() / 2];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) Integer.parseInt(cipher.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] iv = java.util.Arrays.copyOf(all, 16);
            byte[] plain = ctr(Cipher.DECRYPT_MODE, iv, java.util.Arrays.copyOfRange(all, 16, all.length), key);
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** 应用只解密 400 位十六进制的回复：payload + '$' + 不含 '$' 的填充，共 184 字节 */
    static String reply(String payload, String key) {
        StringBuilder sb = new StringBuilder(payload).append('$');
        int len = sb.toString().getBytes(StandardCharsets.UTF_8).length;
        if (len > 184) {
            throw new IllegalArgumentException("reply payload too long: " + payload);
        }
        for (; len < 184; len++) {
            sb.append("0123456789abcdef".charAt(RANDOM.nextInt(16)));
        }
        return aesenc(sb.toString(), key);
    }

    /** en(x)：UTF-8 字节的小写十六进制 */
    static String en(String s) {
        return hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String otp6(String seed, String minute) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(minute.getBytes(StandardCharsets.UTF_8));
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
