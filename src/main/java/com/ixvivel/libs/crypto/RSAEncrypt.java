package com.ixvivel.libs.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密
 */
public class RSAEncrypt {

    /** 由Base64的X.509公钥得到PublicKey */
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        byte[] key = Base64.decode(publicKey, Base64.DEFAULT);
        // The string must hold a Base64-encoded X.509 SubjectPublicKeyInfo key.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    /** 用公钥加密(PKCS#1填充) */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 limits the input to the key size in bytes minus 11, so 245 bytes for a
        // 2048-bit key; longer data throws.
        return cipher.doFinal(data);
    }
}
