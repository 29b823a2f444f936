/*
 * On creation, starts a login check and shows its outcome. A SafeHandler is tied to this
 * activity's lifecycle and given to LoginUtil. Whichever callback fires (success, failure or
 * permission rejected) writes its message into the status view.
 */
package com.solneto.wordtovoice;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solneto.wordtovoice.login.LoginUtil;
import com.solneto.wordtovoice.login.SafeHandler;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView status = findViewById(R.id.status);
        SafeHandler safeHandler = new SafeHandler();
        // Lets the handler see this activity's lifecycle, so queued steps are dropped after
        // destroy, as SafeHandlerTest checks.
        getLifecycle().addObserver(safeHandler);
        LoginUtil.of(this, safeHandler)
                .setLoginSuccesCallback(() -> status.setText(R.string.login_success))
                .setLoginFailedCallback(() -> status.setText(R.string.login_failed))
                .setPermissionRejectCallback(() -> status.setText(R.string.permission_rejected))
                .ensureLogin();
    }
}
