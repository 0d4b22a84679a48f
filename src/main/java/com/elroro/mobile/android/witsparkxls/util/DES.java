package com.elroro.mobile.android.witsparkxls.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the payment server's protocol.
 */
public class DES {

    /**
     * Encrypts the text's UTF-8 bytes with DES (ECB, PKCS5 padding) under the key's first 8 bytes.
     *
     * @return the cipher text as upper-case hex, which can stand in a URL as it is
     */
    public static String encryptString(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
