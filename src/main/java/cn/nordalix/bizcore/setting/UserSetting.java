package cn.nordalix.bizcore.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.bizbase.BizBaseApplication;

/** What the login told of the user's team. */
public class UserSetting {
    private static final UserSetting instance = new UserSetting();

    public static UserSetting getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BizBaseApplication.getAppContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
    }

    /** The code of the user's team; empty when it has none. */
    public String getTeamCode() {
        return prefs().getString("team_code", "");
    }

    public void setTeamCode(String teamCode) {
        prefs().edit().putString("team_code", teamCode).apply();
    }
}
