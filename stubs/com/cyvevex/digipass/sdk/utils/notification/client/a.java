// Stand-in for the maker's notification client: recognises an intent that carries a notification message.
package com.cyvevex.digipass.sdk.utils.notification.client;

import android.content.Intent;

public final class a {
    // The extra under which a notification intent carries its message.
    public static final String EXTRA_MESSAGE = "notificationMessage";

    private a() {
    }

    public static boolean b(Intent intent) {
        return intent != null && intent.getStringExtra(EXTRA_MESSAGE) != null;
    }
}
