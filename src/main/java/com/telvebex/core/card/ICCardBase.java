/*
 * Exposes one shared six-byte key array as a public static field.
 */
package com.telvebex.core.card;

public class ICCardBase {
	public static byte[] DefaultKeyA = { (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

}
