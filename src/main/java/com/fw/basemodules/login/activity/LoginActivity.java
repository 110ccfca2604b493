/*
 * Builds a one-column form in code, with an edit field and a Login button. On a click it checks
 * the trimmed code, gathers the login params and starts LoginTask. The activity finishes only when
 * the task reports 0.
 */
package com.fw.basemodules.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.login.LoginKeyHolder;
import com.fw.basemodules.login.UserStore;
import com.fw.basemodules.login.ui.LoginTask;
import com.fw.basemodules.verify.LoginLoader;

/**
 * The licence login screen that LoginManager.openLogin starts: the user enters the verify code
 * (the login key given to LoginManager, if any, is filled in), and Login runs LoginTask with it,
 * the kept user's auth type and this device's id. The screen closes once the login succeeded.
 */
public class LoginActivity extends Activity {

    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) DeviceUtils2.dpToPx(this, 16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        codeView = new EditText(this);
        codeView.setHint("Verify code");
        codeView.setSingleLine(true);
        // The visible-password variation shows the typed code in plain text.
        codeView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // An empty or null login key leaves the field blank for the user to type.
        if (!TextUtils.isEmpty(LoginKeyHolder.loginKey)) {
            codeView.setText(LoginKeyHolder.loginKey);
        }
        layout.addView(codeView);

        Button loginButton = new Button(this);
        loginButton.setText("Login");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(loginButton);

        setContentView(layout);
    }

    private void login() {
        // Trimmed, so a code of only spaces counts as empty and the field shows an error instead
        // of a request going out.
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeView.setError("Enter the verify code");
            return;
        }
        // With no kept user, getUser yields a fresh SmartUser, so the auth type sent is 0.
        LoginLoader.LoginParamsBuilder params = new LoginLoader.LoginParamsBuilder()
                .setAuthType(UserStore.getUser(this).getAuthType())
                .setUniqId(DeviceUtils2.getDeviceId(this))
                .setVerifyCode(code);
        LoginTask task = new LoginTask(this, params);
        task.setListener(new LoginTask.LoginListener() {
            @Override
            public void onLoginFinished(int result) {
                // Any other result leaves the screen open with the entered code, so the user can
                // try again.
                if (result == 0) {
                    finish();
                }
            }
        });
        task.execute();
    }
}
