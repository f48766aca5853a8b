package com.braromex.utils;

/**
 * Stand-in: the app hides the scan service's base address behind this decryption, and by project
 * rule nothing here decodes it. decrypt decodes nothing and returns an empty array; the address
 * comes from the system property antivirus.api.base instead (see VirusScanThread).
 */
public final class BlowFish {
	public static byte[] decrypt(byte[] data, byte[] key) {
		return new byte[0];
	}
}
