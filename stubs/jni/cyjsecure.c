/*
 * Stand-in for libcyjsecure, the app's native library, which can't be had. It gives the six
 * static natives of com.ixraro.zb.CYJSecure working bodies (OpenSSL libcrypto); the unchanged
 * class loads it through java.library.path. The build compiles it with
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o target/native/libcyjsecure.so stubs/jni/cyjsecure.c -lcrypto
 *
 * The scheme (the API server stand-in follows it):
 * - aesenc(data, key) and exaesenc(data, key) encrypt, exaesdec(data, key) decrypts; the data
 *   comes first and the key string second, as the app's callers pass them.
 * - AES-128-CTR, no padding. The AES key is the MD5 digest of the UTF-8 key string; a random
 *   16-byte IV (the first counter block) goes in front of the cipher bytes, and IV + cipher is
 *   written as lowercase hex (exaesdec takes either case). Plain text is UTF-8. Java: Cipher
 *   "AES/CTR/NoPadding" with an IvParameterSpec of the 16 bytes, MessageDigest "MD5".
 *   CTR and hex, not CBC and Base64, because the callers decrypt only replies of exactly 400
 *   characters matching [0-9,a-f,A-F] and cut the plain text at its last '$': a reply is
 *   hex(IV + AES-CTR(payload + "$" + filler without '$')) with the plain text filled to 184
 *   UTF-8 bytes, a length CBC's 16-byte blocks can't give. exaesdec returns null for bad hex, fewer than 16 bytes or a
 *   result that isn't valid UTF-8 (a wrong key); the encrypting pair returns null for null input.
 * - otp6(context, seed, minute): RFC 4226 dynamic truncation of HMAC-SHA1(key = UTF-8 bytes of
 *   seed, message = UTF-8 bytes of the minute string) mod 1000000, six digits with leading zeros;
 *   "" when seed or minute is null. The context isn't used.
 * - en(x): lowercase hex of the UTF-8 bytes of x; de(x) undoes it (either case) and gives "" for
 *   null or for text that isn't such hex. The app stores the serial of the login reply (SnRet
 *   "id#value", value 32 hex) and reads it back with de() as the 16-digit otp6 seed and the shown
 *   serial, so the server sends value = en(16-digit serial). de only undoes en: the strings the
 *   maker hid are no output of it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>

/* the UTF-8 bytes of a Java string (malloc'd), NULL for null */
static unsigned char *utf8_bytes(JNIEnv *env, jstring s, int *len)
{
    jmethodID mid;
    jbyteArray arr;
    unsigned char *buf;

    if (s == NULL)
        return NULL;
    mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), "getBytes", "(Ljava/lang/String;)[B");
    arr = (jbyteArray)(*env)->CallObjectMethod(env, s, mid, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env) || arr == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    *len = (*env)->GetArrayLength(env, arr);
    buf = malloc(*len + 1);
    if (buf != NULL)
        (*env)->GetByteArrayRegion(env, arr, 0, *len, (jbyte *)buf);
    return buf;
}

/* strict UTF-8: no overlong forms, surrogates or code points past U+10FFFF */
static int utf8_valid(const unsigned char *p, int len)
{
    int i = 0, k, n;
    unsigned int cp;

    while (i < len) {
        if (p[i] < 0x80) {
            i++;
            continue;
        }
        if (p[i] >= 0xC2 && p[i] <= 0xDF)
            n = 1, cp = p[i] & 0x1F;
        else if (p[i] >= 0xE0 && p[i] <= 0xEF)
            n = 2, cp = p[i] & 0x0F;
        else if (p[i] >= 0xF0 && p[i] <= 0xF4)
            n = 3, cp = p[i] & 0x07;
        else
            return 0;
        if (i + n >= len)
            return 0;
        for (k = 1; k <= n; k++) {
            if ((p[i + k] & 0xC0) != 0x80)
                return 0;
            cp = cp << 6 | (p[i + k] & 0x3F);
        }
        if ((n == 2 && (cp < 0x800 || (cp >= 0xD800 && cp <= 0xDFFF))) || (n == 3 && (cp < 0x10000 || cp > 0x10FFFF)))
            return 0;
        i += n + 1;
    }
    return 1;
}

/* a Java string from UTF-8 bytes, NULL when they aren't valid UTF-8 */
static jstring utf8_string(JNIEnv *env, const unsigned char *p, int len)
{
    jclass cls;
    jbyteArray arr;

    if (!utf8_valid(p, len) || (arr = (*env)->NewByteArray(env, len)) == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)p);
    cls = (*env)->FindClass(env, "java/lang/String");
    return (jstring)(*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V"),
                                      arr, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring hex_string(JNIEnv *env, const unsigned char *p, int len)
{
    static const char digits[] = "0123456789abcdef";
    char *s = malloc(2 * len + 1);
    jstring r = NULL;
    int i;

    if (s == NULL)
        return NULL;
    for (i = 0; i < len; i++) {
        s[2 * i] = digits[p[i] >> 4];
        s[2 * i + 1] = digits[p[i] & 15];
    }
    s[2 * len] = 0;
    r = (*env)->NewStringUTF(env, s);
    free(s);
    return r;
}

static int hex_value(int c)
{
    if (c >= '0' && c <= '9')
        return c - '0';
    if (c >= 'a' && c <= 'f')
        return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
        return c - 'A' + 10;
    return -1;
}

/* hex text to bytes (malloc'd), NULL when it isn't hex */
static unsigned char *unhex(const unsigned char *s, int slen, int *len)
{
    unsigned char *out;
    int i, hi, lo;

    if (s == NULL || slen % 2 != 0 || (out = malloc(slen / 2 + 1)) == NULL)
        return NULL;
    for (i = 0; i < slen / 2; i++) {
        hi = hex_value(s[2 * i]);
        lo = hex_value(s[2 * i + 1]);
        if (hi < 0 || lo < 0) {
            free(out);
            return NULL;
        }
        out[i] = (unsigned char)(hi << 4 | lo);
    }
    *len = slen / 2;
    return out;
}

/* AES-128-CTR with key MD5(key); the same call encrypts and decrypts */
static int aes_ctr(const unsigned char *key, int klen, const unsigned char *iv,
                   const unsigned char *in, int len, unsigned char *out)
{
    unsigned char k[EVP_MAX_MD_SIZE];
    EVP_CIPHER_CTX *ctx;
    int n, ok;

    if (!EVP_Digest(key, klen, k, NULL, EVP_md5(), NULL) || (ctx = EVP_CIPHER_CTX_new()) == NULL)
        return 0;
    ok = EVP_EncryptInit_ex(ctx, EVP_aes_128_ctr(), NULL, k, iv)
         && EVP_EncryptUpdate(ctx, out, &n, in, len)
         && EVP_EncryptFinal_ex(ctx, out + n, &n);
    EVP_CIPHER_CTX_free(ctx);
    return ok;
}

static jstring encrypt(JNIEnv *env, jstring data, jstring key)
{
    int plen = 0, klen = 0;
    unsigned char *p = utf8_bytes(env, data, &plen), *k = utf8_bytes(env, key, &klen);
    unsigned char *out = p && k ? malloc(16 + plen) : NULL;
    jstring r = NULL;

    if (out && RAND_bytes(out, 16) == 1 && aes_ctr(k, klen, out, p, plen, out + 16))
        r = hex_string(env, out, 16 + plen);
    free(p);
    free(k);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_aesenc(JNIEnv *env, jclass cls, jstring data, jstring key)
{
    return encrypt(env, data, key);
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_exaesenc(JNIEnv *env, jclass cls, jstring data, jstring key)
{
    return encrypt(env, data, key);
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_exaesdec(JNIEnv *env, jclass cls, jstring data, jstring key)
{
    int hlen = 0, klen = 0, len = 0;
    unsigned char *h = utf8_bytes(env, data, &hlen), *k = utf8_bytes(env, key, &klen);
    unsigned char *c = h && k ? unhex(h, hlen, &len) : NULL;
    unsigned char *out = c && len >= 16 ? malloc(len - 16 + 1) : NULL;
    jstring r = NULL;

    if (out && aes_ctr(k, klen, c, c + 16, len - 16, out))
        r = utf8_string(env, out, len - 16);
    free(h);
    free(k);
    free(c);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_en(JNIEnv *env, jclass cls, jstring value)
{
    int len = 0;
    unsigned char *p = utf8_bytes(env, value, &len);
    jstring r = p ? hex_string(env, p, len) : NULL;

    free(p);
    return r ? r : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_de(JNIEnv *env, jclass cls, jstring value)
{
    int hlen = 0, len = 0;
    unsigned char *h = utf8_bytes(env, value, &hlen);
    unsigned char *p = h ? unhex(h, hlen, &len) : NULL;
    jstring r = p ? utf8_string(env, p, len) : NULL;

    free(h);
    free(p);
    return r ? r : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixraro_zb_CYJSecure_otp6(JNIEnv *env, jclass cls, jobject context, jstring seed, jstring minute)
{
    int slen = 0, mlen = 0, o;
    unsigned char *s = utf8_bytes(env, seed, &slen), *m = utf8_bytes(env, minute, &mlen);
    unsigned char md[EVP_MAX_MD_SIZE];
    unsigned int mdlen = 0;
    char code[7] = "";

    if (s && m && HMAC(EVP_sha1(), s, slen, m, mlen, md, &mdlen) && mdlen == 20) {
        /* RFC 4226 动态截取 */
        o = md[19] & 0x0f;
        snprintf(code, sizeof code, "%06lu",
                 (unsigned long)((md[o] & 0x7f) << 24 | md[o + 1] << 16 | md[o + 2] << 8 | md[o + 3]) % 1000000);
    }
    free(s);
    free(m);
    return (*env)->NewStringUTF(env, code);
}
