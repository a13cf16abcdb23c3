package com.utils;

import android.util.Base64;

import com.chat.api.data.videochat.RC4Coder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * RC4 text encryption of stored and exchanged data, as Base64. With a random salt the text is
 * "Salted__" + salt + data, keyed by the MD5 chain of password and salt; without one, keyed by the password.
 */
public class RC4 {
    private static final byte[] SALTED = "Salted__".getBytes(StandardCharsets.UTF_8);

    public static String encryptData(String data, String password) {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        new RC4Coder(saltedKey(password, salt)).process(body);
        return Base64.encodeToString(ByteUtils.concat(SALTED, ByteUtils.concat(salt, body)), Base64.NO_WRAP);
    }

    /** The text that encryptData made with password, or null when it is no such text. */
    public static String decryptData(String data, String password) {
        try {
            byte[] all = Base64.decode(data.trim(), Base64.NO_WRAP);
            if (all.length < 16 || !Arrays.equals(Arrays.copyOfRange(all, 0, 8), SALTED)) return null;
            byte[] body = Arrays.copyOfRange(all, 16, all.length);
            new RC4Coder(saltedKey(password, Arrays.copyOfRange(all, 8, 16))).process(body);
            return new String(body, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptDataWithoutRandomSalt(String data, String password) {
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        new RC4Coder(password.getBytes(StandardCharsets.UTF_8)).process(body);
        return Base64.encodeToString(body, Base64.NO_WRAP);
    }

    private static byte[] saltedKey(String password, byte[] salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] saltPass = ByteUtils.concat(password.getBytes(StandardCharsets.UTF_8), salt);
            byte[] key = md5.digest(saltPass);
            return ByteUtils.concat(key, md5.digest(ByteUtils.concat(key, saltPass)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
