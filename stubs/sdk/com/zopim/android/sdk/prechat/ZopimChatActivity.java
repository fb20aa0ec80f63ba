// Stand-in for the Zopim chat SDK (com.zopim.android:sdk), not served: ZopimChatActivity.
package com.zopim.android.sdk.prechat;

import android.content.Context;
import android.widget.Toast;

import com.zopim.android.sdk.api.ZopimChat;

/**
 * Opens a chat. No chat service is reachable here, so it tells the user chat is not available.
 */
public final class ZopimChatActivity {
    private ZopimChatActivity() {
    }

    public static void startActivity(Context context, ZopimChat.SessionConfig config) {
        Toast.makeText(context, "Chat is not available", Toast.LENGTH_LONG).show();
    }
}
