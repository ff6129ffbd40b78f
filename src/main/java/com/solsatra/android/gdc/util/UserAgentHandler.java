/*
 * Handler that keeps a reference to the thread that owns it and ignores every message it receives.
 */
package com.solsatra.android.gdc.util;

import android.os.Handler;
import android.os.Message;

class UserAgentHandler extends Handler {

    final UserAgentThread owner;

    UserAgentHandler(UserAgentThread c) {
        super();
        owner = c;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
