/*
 * Static single-value holder: setSecret replaces the value, with null clearing it, and hasSecret
 * reports whether one is held. Nothing shown reads the value back out.
 */
package com.cyvevex.dp4mobile.common.managers;

/**
 * Keeps the secret loaded by biometric authentication for the rest of the session, so the prompt runs once.
 */
public final class SecretCache {
	private static String secret;

	private SecretCache() {
	}

	public static boolean hasSecret() {
		return secret != null;
	}

	public static void setSecret(final String value) {
		secret = value;
	}
}
