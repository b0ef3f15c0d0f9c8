/*
 * Signs a string with an RSA private key using SHA1withRSA over its UTF-8 bytes, returning the
 * signature as base64 without line breaks, or null after printing the stack trace on any failure.
 */
package com.zenvono.listview;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户私钥给请求参数签名
 */
public class Rsa1 {

	/**
	 * @param content 待签名的字符串
	 * @param privateKey PKCS#8格式的私钥，base64编码
	 * @return SHA1withRSA签名，base64编码；出错时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT also accepts a key text that contains line breaks; the decoded bytes
			// must be PKCS#8, otherwise generatePrivate throws and null is returned.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
