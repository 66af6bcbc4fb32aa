// Stand-in for the Xiaomi push SDK's command result (the SDK is not served).
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Filled only from a broadcast intent's extras; an absent result code reads as -1, and absent
 * arguments as null.
 */
public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;

    static MiPushCommandMessage from(Intent intent) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.command = intent.getStringExtra("command");
        message.resultCode = intent.getLongExtra("result_code", -1L);
        message.reason = intent.getStringExtra("reason");
        String[] args = intent.getStringArrayExtra("args");
        message.commandArguments = args == null ? null : Arrays.asList(args);
        return message;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
