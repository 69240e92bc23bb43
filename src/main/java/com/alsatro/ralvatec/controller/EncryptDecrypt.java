package com.alsatro.ralvatec.controller;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the stored fields with the master password (AES). The same text and
 * password always give the same stored string, because searches, category lookups and merges
 * compare stored forms: the IV is a MAC of the text. Decrypting with another password fails that
 * MAC and throws. null stays null.
 */
public class EncryptDecrypt {

	private String password;

	public EncryptDecrypt(String password) {
		this.password = password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String encrypt(String text) throws Exception {
		if (text == null) {
			return null;
		}
		byte[] plain = text.getBytes("UTF-8");
		byte[] iv = mac(plain);
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain);
		byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		if (text == null) {
			return null;
		}
		byte[] stored = Base64.decode(text, Base64.NO_WRAP);
		byte[] iv = Arrays.copyOf(stored, 16);
		byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(stored, 16, stored.length - 16);
		if (!MessageDigest.isEqual(iv, mac(plain))) {
			throw new GeneralSecurityException("Wrong password");
		}
		return new String(plain, "UTF-8");
	}

	// The first half of the password's SHA-256 is the AES key, the second half the MAC key.
	private byte[] key() throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
	}

	private Cipher cipher(int mode, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key(), 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private byte[] mac(byte[] plain) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key(), 16, 16, "HmacSHA256"));
		return Arrays.copyOf(mac.doFinal(plain), 16);
	}
}
