package com.elvinex.attendance.ucheckplusprof_hj_native.Encryption;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key is the SHA-256 hash of a seed and the IV the first 16 bytes of the
 * SHA-256 hash of an alias, so decrypt undoes encrypt under the same seed and alias.
 */
public class AESHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static Key makeHashKey(String seed) {
        return new SecretKeySpec(sha256(seed), "AES");
    }

    public static boolean encrypt(Key key, String alias, byte[] plain, OutputStream out) {
        return run(Cipher.ENCRYPT_MODE, key, alias, plain, out);
    }

    public static boolean decrypt(Key key, String alias, byte[] cipher, OutputStream out) {
        return run(Cipher.DECRYPT_MODE, key, alias, cipher, out);
    }

    private static boolean run(int mode, Key key, String alias, byte[] in, OutputStream out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, new IvParameterSpec(Arrays.copyOf(sha256(alias), 16)));
            out.write(cipher.doFinal(in));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest((text == null ? "" : text).getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
