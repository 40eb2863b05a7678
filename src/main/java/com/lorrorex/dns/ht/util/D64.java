package com.lorrorex.dns.ht.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Password cipher: DES/ECB/PKCS5Padding keyed with the first 8 bytes (UTF-8) of the string given to
 * setKey; the cipher text is Base64 without line breaks. Plain text is UTF-8. A password of up to 23
 * bytes gives at most 32 characters, so it fits the 32-byte PWD field.
 */
public class D64 {
	static final String ALGORITHM = "DES";
	static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	byte[] key;

	public void setKey(String key) {
		this.key = key.getBytes(StandardCharsets.UTF_8);
	}

	public String encrypt(String plain) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("D64 encrypt: " + e.getMessage(), e);
		}
	}

	public String decrypt(String text) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("D64 decrypt: " + e.getMessage(), e);
		}
	}

	Cipher cipher(int mode) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
