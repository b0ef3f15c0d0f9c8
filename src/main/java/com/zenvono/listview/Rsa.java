/*
 * Wraps RSA with one built-in public key: encryptByPublic turns UTF-8 text into base64 ciphertext,
 * and decryptByPublic recovers text from base64 data produced with the matching private key. Both
 * rebuild the key from its base64 X.509 form on each call and return null, after printing the
 * stack trace, on any failure.
 */
package com.zenvono.listview;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用活动中心的公钥加密领取请求、解密服务器返回的卡号
 */
public class Rsa {

	// 活动中心公钥，X.509格式，base64编码
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIJehP4qDRnmh89CIzP2nBUcuYbsohTguuAnlKEvgdkg1gHz7Ipu7fqLnublfPnlUgT48LMR4qwSZdY9tgpAiakrSlppMpmInhqMyC+1cvPfgQSMAi1A7fe/LqBZIqdfqDF/74FCfTAmFpdHBT7Q2Z4qSqESeA9Qwr044/7U65ywIDAQAB";

	/**
	 * Decodes the constant without line wrapping and parses it as an X.509 encoded RSA public key.
	 */
	private static PublicKey getPublicKey() throws Exception {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP));
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	/**
	 * @param content 明文
	 * @return 公钥加密后的base64；出错时返回null
	 */
	public static String encryptByPublic(String content) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
			// With PKCS#1 v1.5 padding a single block holds at most the key size in bytes minus
			// 11; longer plaintext makes doFinal throw and the method returns null.
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param content 私钥加密的base64
	 * @return 公钥解密后的明文；出错时返回null
	 */
	public static String decryptByPublic(String content) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
			// Public-key decryption succeeds only for data encrypted with the matching private
			// key; anything else fails the padding check and yields null.
			return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
