/*
 * Parses the URI with Android's Uri and reads its decoded message query parameter. A missing or
 * empty parameter aborts with a ProcessAbortedException naming the URI; otherwise
 * SdkManager.processMessage runs the message.
 */
package com.cyvevex.dp4mobile.common.managers;

import android.net.Uri;

import unnamed.ProcessAbortedException;

/**
 * Handles the data URI the app was opened with: its "message" parameter is a secure channel message, handled as an
 * API call. A URI without one is dropped.
 */
public final class DataUriHandler {
	private DataUriHandler() {
	}

	public static void handle(String uri) throws ProcessAbortedException {
		String message = Uri.parse(uri).getQueryParameter("message");
		if (message == null || message.isEmpty())
			throw new ProcessAbortedException("No message in " + uri);
		SdkManager.getInstance().processMessage(message);
	}
}
