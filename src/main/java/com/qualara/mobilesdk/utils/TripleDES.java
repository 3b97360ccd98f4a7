/*
 * Encrypts and decrypts strings with Triple DES, building a new Cipher for each call from the key
 * string's UTF-8 bytes. Nothing is shared between calls, so concurrent calls do not share cipher
 * state. Checked crypto exceptions pass straight to the caller.
 */
package com.qualara.mobilesdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) over UTF-8 text, with the cipher text as one line of
 * Base64. The key is the 24 bytes of the shared key string.
 */
public class TripleDES {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * @return the Base64 cipher text without line breaks, or null for a null text
	 */
	public static String encrypt(String text, String key) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		if (text == null) {
			return null;
		}
		// PKCS5 pads to whole 8-byte blocks, so 5 text bytes give 8 cipher bytes, or 12 Base64
		// characters. Exactly 16 bytes gives 24 cipher bytes, because a full padding block is
		// added. NO_WRAP keeps the result on one line.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	/**
	 * @return the plain text, or null for a null cipher text (a value that was never stored)
	 */
	public static String decrypt(String cipherText, String key) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		if (cipherText == null) {
			return null;
		}
		// DEFAULT decoding also accepts wrapped Base64. A wrong key or damaged text usually fails
		// here with BadPaddingException and does not return garbage.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT)),
				"UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key length counts UTF-8 bytes, not characters, so non-ASCII characters lengthen it.
		// A length the provider does not accept for DESede makes init throw InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
		return cipher;
	}
}
