/*
 * Checks that purchase data carries a valid SHA256WithRSA signature from a Base64 X.509 public key
 * such as Config.IAP_PUBLIC_KEY. An empty input or any error counts as not verified.
 */
package com.huawei.android.hms.common;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's purchase signatures.
 */
public class CipherUtil {
	private static final String TAG = "CipherUtil";
	private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

	/**
	 * @param content the signed data
	 * @param sign the Base64 signature
	 * @param publicKey the Base64 X.509 public key
	 * @return whether sign is content's SHA256WithRSA signature by publicKey; false on any failure
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			// Verified over the UTF-8 bytes, so content must be exactly the signed text;
			// reformatting it makes the check fail.
			signature.update(content.getBytes("UTF-8"));
			// A malformed key or signature throws and ends as false in the catch.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "doCheck: " + e);
			return false;
		}
	}
}
