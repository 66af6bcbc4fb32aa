/*
 * Keeps the logged-in user's id, name and token in the private preferences file "login_info".
 * Every read goes back to those preferences; no copy is held in memory. BizBaseApplication's
 * appContext must be set before any call.
 */
package cn.nordalix.bizbase.login;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.bizbase.BizBaseApplication;

/** The logged-in user, kept in the app's preferences. */
public class LoginInfo {
    private static final String PREFS = "login_info";
    private static final LoginInfo instance = new LoginInfo();

    public static LoginInfo getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BizBaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(long userId, String userName, String token) {
        // apply() writes in the background, but reads right after already see the new values.
        prefs().edit().putLong("user_id", userId).putString("user_name", userName).putString("token", token).apply();
    }

    public boolean isLogin() {
        return prefs().contains("user_id");
    }

    /** Null while nobody is logged in. */
    public Long getUserId() {
        // The 0 default is never returned, since contains was checked first.
        return isLogin() ? prefs().getLong("user_id", 0L) : null;
    }

    public String getUserName() {
        // An empty string when none is saved.
        return prefs().getString("user_name", "");
    }

    public String getToken() {
        return prefs().getString("token", "");
    }
}
