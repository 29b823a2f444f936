/*
 * Registration screen. It reuses LoginActivity's submit logic with isRegister true, so an unknown
 * account is created and logged in, and success finishes with RESULT_OK.
 */
package com.solneto.xbqcore.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solneto.wordtovoice.login.SafeHandler;
import com.solneto.xbqcore.R;

/**
 * 注册并登录；成功返回 RESULT_OK
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SafeHandler safeHandler = new SafeHandler();
        getLifecycle().addObserver(safeHandler);
        LoginActivity.bindSubmit(this, safeHandler, R.id.register, true);
    }
}
