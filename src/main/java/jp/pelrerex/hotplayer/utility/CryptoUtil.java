package jp.pelrerex.hotplayer.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号ユーティリティ.
 * <p>
 * The one content scheme (the content server encrypts with it, the app decrypts):
 * <ul>
 * <li>AES key: the first 16 bytes of SHA-256(UTF-8 of the key string), i.e. AES-128.</li>
 * <li>{@link #aesCrypt}: AES/CBC/NoPadding, IV = MD5(UTF-8 of the file or entry name), e.g.
 * "123.dod" or "001.dog". Output length = input length; inputs are whole 16-byte blocks (the
 * callers take 262144 or 65536 bytes, or size/16*16); a wrong length throws
 * IllegalStateException.</li>
 * <li>{@link #aesEncrypt}: AES/ECB/PKCS5Padding over the UTF-8 text, same key derivation, written
 * as lower-case hex (safe as a file name, deterministic).</li>
 * <li>{@link #hmacSignWithKey}: HMAC-SHA256 of the UTF-8 message with the UTF-8 key, lower-case
 * hex. {@link #hmacSign} is the same with the app key {@link #APP_KEY}.</li>
 * <li>{@link #md5Hex}: lower-case hex MD5 of the UTF-8 text.</li>
 * </ul>
 */
public final class CryptoUtil {
    /** アプリ共通の HMAC キー (the app key the download requests name). */
    static final String APP_KEY = "YOUR_HMAC_KEY";

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec aesKey(String key) {
        byte[] hash = digest("SHA-256", key);
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    /**
     * 長さを変えずに AES で暗号化/復号する.
     *
     * @param data 16 バイト単位のデータ
     * @param mode Cipher.ENCRYPT_MODE / Cipher.DECRYPT_MODE
     * @param key 鍵文字列
     * @param fileName ファイル名 (IV の元)
     */
    public static byte[] aesCrypt(byte[] data, int mode, String key, String fileName) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, aesKey(key), new IvParameterSpec(digest("MD5", fileName)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文字列を AES で暗号化し 16 進文字列で返す (ファイル名用).
     */
    public static String aesEncrypt(String plain, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
        return ByteUtil.toHexString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * aesEncrypt と同じ結果. 検査例外を投げない.
     */
    public static String aesEncryptUnchecked(String plain, String key) {
        try {
            return aesEncrypt(plain, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * アプリのキーで HMAC 署名する.
     */
    public static String hmacSign(String msg) {
        return hmacSignWithKey(msg, APP_KEY);
    }

    /**
     * 指定キーで HMAC-SHA256 署名し 16 進文字列で返す.
     */
    public static String hmacSignWithKey(String msg, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return ByteUtil.toHexString(mac.doFinal(msg.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 の 16 進文字列 (小文字).
     */
    public static String md5Hex(String text) {
        return ByteUtil.toHexString(digest("MD5", text));
    }
}
