/*
 * Login screen. Its login button submits through bindSubmit without registering. The register
 * button opens RegisterActivity for a result and closes this screen with RESULT_OK when
 * registration succeeds, so both paths report success to the screen that opened this one.
 */
package com.solneto.xbqcore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.solneto.wordtovoice.activityforresult.StartActivityForResultHelper;
import com.solneto.wordtovoice.login.LoginUtil;
import com.solneto.wordtovoice.login.SafeHandler;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.utils.ToastUtils;

/**
 * 账号密码登录，也可去注册；登录成功返回 RESULT_OK
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Scopes background login chains to this screen, so their UI steps are dropped once it is
        // destroyed.
        SafeHandler safeHandler = new SafeHandler();
        getLifecycle().addObserver(safeHandler);
        bindSubmit(this, safeHandler, R.id.login, false);
        findViewById(R.id.register).setOnClickListener(v ->
                StartActivityForResultHelper.startActivityForResult(this, new Intent(this, RegisterActivity.class), (resultCode, data) -> {
                    // Any other result, such as pressing back on the register screen, leaves this
                    // screen open.
                    if (resultCode == RESULT_OK) {//注册并登录成功
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    /**
     * 点击按钮时在后台登录（或注册登录）：成功则返回 RESULT_OK，失败提示服务器的消息
     */
    static void bindSubmit(Activity activity, SafeHandler safeHandler, int buttonId, boolean isRegister) {
        // Used by both login and register screens, so each layout must have user_name and password
        // fields. Text is read when the button is clicked, not when it is bound.
        EditText userName = activity.findViewById(R.id.user_name);
        EditText password = activity.findViewById(R.id.password);
        activity.findViewById(buttonId).setOnClickListener(v -> {
            String name = userName.getText().toString();
            String pwd = password.getText().toString();
            // Rejects an empty name or password with a toast before any network call is made.
            if (name.isEmpty() || pwd.isEmpty()) {
                ToastUtils.showToast(activity.getString(R.string.empty_field));
                return;
            }
            // The first step blocks on the network on a background thread. The UI step then
            // receives its return value on the main thread.
            safeHandler.newChainRunBuilder()
                    .beginOnMulti(() -> LoginUtil.login(name, pwd, isRegister))
                    .continueOnUI((Object result) -> {
                        // The chain passes results as Object, so the reply is cast back here.
                        DataResponse<?> response = (DataResponse<?>) result;
                        if (response.success()) {
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    })
                    .start();
        });
    }
}
