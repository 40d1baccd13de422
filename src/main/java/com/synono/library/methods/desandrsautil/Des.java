package com.synono.library.methods.desandrsautil;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES with the caller's 8-byte key: DES/CBC/PKCS5Padding, the key doubling as the IV, the cipher
 * text carried as Base64 text. Both methods return null when the key or the data is not valid.
 */
public class Des {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public String encryptToString(String data, byte[] key) {
        try {
            // UTF-8 both ways, so non-ASCII text survives the round trip.
            byte[] out = doFinal(Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"), key);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String data, byte[] key) {
        try {
            // DEFAULT decoding also accepts line-wrapped input.
            byte[] out = doFinal(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), key);
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
        // DESKeySpec uses the first 8 key bytes. A shorter key throws, and the caller gets null.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is those same 8 key bytes, so decrypting needs only the key.
        cipher.init(mode, secretKey, new IvParameterSpec(key, 0, 8));
        return cipher.doFinal(data);
    }
}
