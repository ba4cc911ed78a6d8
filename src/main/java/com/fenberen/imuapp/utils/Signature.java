package com.fenberen.imuapp.utils;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名工具
 */
public class Signature {

	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	/**
	 * RFC 2104 HMAC-SHA1 of the UTF-8 bytes of data under key, Base64-encoded without line breaks.
	 *
	 * @param data 待签名文本
	 * @param key 密钥
	 * @return 签名
	 * @throws SignatureException 密钥为空或签名失败
	 */
	public static String calculateRFC2104HMAC(String data, String key) throws SignatureException {
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
		}
	}
}
