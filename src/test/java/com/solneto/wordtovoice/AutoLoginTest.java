/*
 * Checks automatic login through AutoLoginPermissionUtils. A login screen acts as host, and the
 * device id is set to a fresh value. Each test then drives the permission path: granted in
 * advance, explanation cancelled, or system request answered yes or no. Flags set by the callbacks
 * record the outcome, and the network path is awaited on the main looper.
 */
package com.solneto.wordtovoice;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solneto.wordtovoice.login.AutoLoginPermissionUtils;
import com.solneto.wordtovoice.login.LoginUtil;
import com.solneto.wordtovoice.login.SafeHandler;
import com.solneto.xbqcore.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * A fresh id per test, so an account created by one test never exists at the start of another.
     */
    String deviceId = "device" + System.nanoTime();
    LoginActivity activity;
    boolean loggedIn;
    boolean rejected;

    @Before
    public void setUp() {
        // Touching Stub runs its static setup once, which starts the account server and waits for
        // its port.
        Stub.start();
        activity = Robolectric.setupActivity(LoginActivity.class);
        // Set after setup, so code reading the device id during show sees this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /**
     * Builds the automatic login flow with its own handler and opens its first step.
     */
    void show() {
        AutoLoginPermissionUtils.of(activity, new SafeHandler())
                .setOnLoginSuccess(() -> loggedIn = true)
                .setOnRejectPermission(() -> rejected = true)
                .showNeedLoginPermissionDialog();
    }

    /**
     * Idles the main looper after the click, so callbacks posted by the button run before the test
     * continues.
     */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the explanation, goes on to the system's request and answers it. */
    void answerRequest(int answer) {
        // The explanation dialog's positive button leads to the system permission request.
        show();
        click(BUTTON_POSITIVE);
        // Robolectric records the request instead of showing a system prompt.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        // Passes the answers back to the activity, which routes them to the registered result
        // callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionsRegisterTheDeviceAndLogIn() {
        // All three permissions are granted beforehand, so the test clicks no dialog and waits
        // only for login.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        show();
        Stub.await(() -> loggedIn);
        // Login without registration succeeds only if the account exists, so this shows the flow
        // registered the device id with password "123456".
        assertTrue(LoginUtil.login(deviceId, "123456", false).success());
    }

    @Test
    public void cancellingTheExplanationRejects() {
        show();
        // Cancelling the explanation rejects without any system request.
        click(BUTTON_NEGATIVE);
        assertTrue(rejected);
    }

    @Test
    public void grantingAfterTheExplanationLogsIn() {
        answerRequest(PackageManager.PERMISSION_GRANTED);
        Stub.await(() -> loggedIn);
    }

    @Test
    public void refusingAfterTheExplanationEndsInTheCancelCallback() {
        // Refusal shows PermissionRequest's dialog, whose only button is negative; clicking it
        // must run the reject callback and leave login undone.
        answerRequest(PackageManager.PERMISSION_DENIED);
        click(BUTTON_NEGATIVE);
        assertTrue(rejected);
        assertFalse(loggedIn);
    }
}
