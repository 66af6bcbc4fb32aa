/*
 * Receives callbacks from the Xiaomi push SDK and passes the relevant ones to the app's
 * PushManager. A clicked notification is forwarded straight to PushManager. Command results for
 * register, set-account and unset-account are logged, and on success their first argument is
 * stored. Only a successful register tells PushManager. Pass-through messages, arrived
 * notifications and register results are received but ignored.
 */
package cn.nordalix.bizbase.util.push.xiaomi;

import android.content.Context;

import cn.nordalix.bizbase.util.push.PushManager;
import cn.nordalix.util.log.Logger;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {

    /**
     * Set only after a successful register command, from the command's first argument.
     */
    private String regId;
    /**
     * Overwritten with the first argument whenever set-account or unset-account succeeds.
     */
    private String account;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.info("自定义通知消息-clicked");
        PushManager.getInstance(context).handleNotificationClick();
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // The command name picks the branch below. A null command would make the String switch
        // throw NullPointerException.
        String command = miPushCommandMessage.getCommand();
        List<String> args = miPushCommandMessage.getCommandArguments();
        // First command argument, or null when the argument list is null or empty. Each success
        // branch stores this value.
        String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0) : null);
        switch (command) {
            case "register":
                // A result code of 0 is the only value treated as success. Any other code takes
                // the failure branch and leaves regId unchanged.
                if (miPushCommandMessage.getResultCode() == 0L) {
                    regId = cmdArg1;
                    Logger.info("小米推送-注册-成功 regId : " + regId);
                    PushManager.getInstance(context).onRegisterSuccess();
                } else {
                    Logger.info("小米推送-注册-失败");
                }
                break;
            case "set-account":
                if (miPushCommandMessage.getResultCode() == 0L) {
                    account = cmdArg1;
                    Logger.info("小米推送-绑定用户-成功 :" + account);
                } else {
                    // On failure the SDK's reason text is logged, and the account field is left
                    // untouched.
                    Logger.info("小米推送-绑定用户-失败 :" + miPushCommandMessage.getReason());
                }
                break;
            case "unset-account":
                if (miPushCommandMessage.getResultCode() == 0L) {
                    account = cmdArg1;
                    Logger.info("unset_account_success :" + account);
                } else {
                    Logger.info("unset_account_fail :" + miPushCommandMessage.getReason());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }
}
