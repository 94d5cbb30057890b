/*
 * Turns a short pairing code into an AES-GCM key and uses it to seal sync text into a versioned
 * Base64 envelope, and to open such envelopes again. newPairCode makes codes, and every other
 * entry point first passes the code through normalizePairCode. encrypt and decrypt both reach
 * crypt with a salt and IV taken from the envelope, so the same code yields a different key for
 * each envelope. The only shared state is static: one SecureRandom and the fixed symbol set.
 */
package com.brivetor.app.patch;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceSyncCrypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int KDF_ROUNDS = 100_000;
    /**
     * Checked against the UTF-8 byte count, not the character count, so multi-byte text reaches
     * the limit with fewer characters.
     */
    private static final int MAX_CLEAR_BYTES = 1_433_600;
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private DeviceSyncCrypto() {}

    public static String newPairCode() {
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        // The eight random symbols are split 4-4 with a dash, which normalizePairCode strips
        // again.
        return builder.substring(0, 4) + "-" + builder.substring(4, 8);
    }

    public static String normalizePairCode(String raw) {
        if (raw == null) return null;
        String compact = raw.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
        // Only 8- or 24-symbol codes are accepted, even though newPairCode always makes 8.
        if (compact.length() != 8 && compact.length() != 24) return null;
        for (int i = 0; i < compact.length(); i++) {
            if (ALPHABET.indexOf(compact.charAt(i)) < 0) return null;
        }
        return compact;
    }

    public static String encrypt(String pairCode, String clear) throws Exception {
        String code = normalizePairCode(pairCode);
        if (code == null || clear == null) throw new IllegalArgumentException("Invalid sync input");
        byte[] salt = randomBytes(16);
        byte[] iv = randomBytes(12);
        byte[] clearBytes = clear.getBytes(StandardCharsets.UTF_8);
        if (clearBytes.length > MAX_CLEAR_BYTES) {
            throw new IllegalArgumentException("Saved sync data is too large to upload");
        }
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, code, salt, iv, clearBytes);
        // Layout: version byte 1, a 16-byte salt, a 12-byte IV, a 4-byte big-endian ciphertext
        // length, then the ciphertext with its 16-byte GCM tag. For example, 10 clear bytes give
        // 26 ciphertext bytes and a 59-byte envelope before Base64.
        ByteArrayOutputStream raw = new ByteArrayOutputStream(1 + salt.length + iv.length + 4 + encrypted.length);
        DataOutputStream output = new DataOutputStream(raw);
        output.writeByte(1);
        output.write(salt);
        output.write(iv);
        output.writeInt(encrypted.length);
        output.write(encrypted);
        output.flush();
        return encode(raw.toByteArray());
    }

    public static String decrypt(String pairCode, String envelope) throws Exception {
        String code = normalizePairCode(pairCode);
        if (code == null || envelope == null) throw new IllegalArgumentException("Invalid sync input");
        byte[] raw = decode(envelope);
        // 49 raw bytes is the smallest envelope: the header plus the 16-byte tag of an empty
        // ciphertext.
        if (raw.length < 1 + 16 + 12 + 4 + 16 || raw.length > 1 + 16 + 12 + 4 + 1_572_864) {
            throw new IllegalArgumentException("Invalid sync envelope");
        }
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(raw));
        if (input.readUnsignedByte() != 1) throw new IllegalArgumentException("Unsupported sync format");
        byte[] salt = new byte[16];
        input.readFully(salt);
        byte[] iv = new byte[12];
        input.readFully(iv);
        int encryptedLength = input.readInt();
        // The declared length must match exactly what is left, so truncated or padded envelopes
        // fail here rather than in the cipher.
        if (encryptedLength < 16 || encryptedLength > 1_572_864 || encryptedLength != input.available()) {
            throw new IllegalArgumentException("Invalid sync envelope");
        }
        byte[] encrypted = new byte[encryptedLength];
        input.readFully(encrypted);
        // A wrong code or an altered byte makes the GCM tag check in doFinal throw, so no partial
        // text is returned.
        return new String(crypt(Cipher.DECRYPT_MODE, code, salt, iv, encrypted), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String pairCode, byte[] salt, byte[] iv, byte[] input) throws Exception {
        // The key is derived again on every call: 100,000 PBKDF2-HMAC-SHA256 rounds over the
        // normalized code and the envelope's salt, giving 256 bits.
        PBEKeySpec spec = new PBEKeySpec(pairCode.toCharArray(), salt, KDF_ROUNDS, 256);
        byte[] keyBytes = null;
        try {
            SecretKey derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec);
            keyBytes = derived.getEncoded();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
            return cipher.doFinal(input);
        } finally {
            spec.clearPassword();
            if (keyBytes != null) Arrays.fill(keyBytes, (byte) 0);
        }
    }

    private static byte[] randomBytes(int length) {
        byte[] value = new byte[length];
        RANDOM.nextBytes(value);
        return value;
    }

    /**
     * URL-safe alphabet with no padding or line breaks; decode uses the same flags, so envelopes
     * made elsewhere must match them.
     */
    private static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] decode(String value) {
        return Base64.decode(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
