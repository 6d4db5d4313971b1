package com.zendetra.tzfgt.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Request body encryption and signing with the app's RSA private key (PKCS#8, Base64). The
 * server decrypts with the matching public key and checks the signature with it.
 */
public class RSAUtil {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /** PKCS#1 v1.5 padding takes 11 bytes of each block. */
    private static final int PADDING_BYTES = 11;

    private static PrivateKey getPrivateKey(String privateKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
    }

    /**
     * Encrypts the UTF-8 bytes of the text with the private key, block by block (117 bytes per
     * block for a 1024-bit key), and returns the joined blocks in Base64 without line breaks.
     */
    public static String encryptByPrivateKey(String data, String privateKeyBase64) throws Exception {
        PrivateKey privateKey = getPrivateKey(privateKeyBase64);
        int blockSize = ((RSAKey) privateKey).getModulus().bitLength() / 8 - PADDING_BYTES;
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < plain.length; offset += blockSize) {
            int length = Math.min(blockSize, plain.length - offset);
            out.write(cipher.doFinal(plain, offset, length));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The SHA1withRSA signature of the UTF-8 bytes of the text, in Base64 without line breaks.
     */
    public static String sign(String data, String privateKeyBase64) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(getPrivateKey(privateKeyBase64));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
