/*
 * Acts as the launch screen. When LoginInfo already holds a login, it goes straight to
 * MainBuildingActivity and closes itself without setting a layout. Otherwise the login button
 * checks that both fields have text, calls CoreSyncApi.login on an IO thread and handles the
 * result on the main thread. Success stores the user id, name, token and team code, then opens the
 * main screen. Failure shows a wrong-password message for HTTP 401 and a no-network message for
 * anything else. Any pending request is disposed when the activity is destroyed.
 */
package cn.nordalix.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.setting.UserSetting;
import cn.nordalix.bizcore.sync.api.CoreSyncApi;
import cn.nordalix.building.ui.activity.main.MainBuildingActivity;
import cn.nordalix.login.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/** The entry screen: with a stored login it goes on to the main screen, else the user logs in. */
public class LoginActivity extends AppCompatActivity {
    private EditText userNameView;
    private EditText passwordView;
    private TextView messageView;
    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginInfo.getInstance().isLogin()) {
            openMain();
            // Returning here skips setContentView, so the view fields stay null on this path.
            return;
        }
        setContentView(R.layout.login_activity_login);
        userNameView = findViewById(R.id.et_user_name);
        passwordView = findViewById(R.id.et_password);
        messageView = findViewById(R.id.tv_message);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the user name is trimmed; the password is taken as typed, spaces included.
        String userName = userNameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            messageView.setText(R.string.login_empty_field);
            return;
        }
        messageView.setText(R.string.login_in_progress);
        request = CoreSyncApi.getInstance().login(userName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogin, this::onLoginError);
    }

    private void onLogin(JsonObject user) {
        // user_id, real_name and token must be in the answer. team_code may be missing, and an
        // empty string is then stored.
        LoginInfo.getInstance().save(user.get("user_id").getAsLong(), user.get("real_name").getAsString(),
                user.get("token").getAsString());
        UserSetting.getInstance().setTeamCode(user.has("team_code") ? user.get("team_code").getAsString() : "");
        openMain();
    }

    private void onLoginError(Throwable error) {
        // Any error other than an HTTP 401, including other HTTP codes, is shown as a network
        // problem.
        boolean refused = error instanceof HttpException && ((HttpException) error).code() == 401;
        messageView.setText(refused ? R.string.login_wrong_password : R.string.login_no_network);
    }

    private void openMain() {
        startActivity(new Intent(this, MainBuildingActivity.class));
        // finish removes this screen, so pressing back from the main screen doesn't return to
        // login.
        finish();
    }

    @Override
    protected void onDestroy() {
        // request is null when login was never tapped, including the path where a login was
        // already stored.
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }
}
