/*
 * Covers password login end to end against the account server. It checks login and register
 * through LoginUtil, the first-start path through the login and register screens back to
 * MainActivity, input checks, and silent login on later starts from the saved account. Each test
 * uses a fresh account name and starts with no in-memory token.
 */
package com.solneto.wordtovoice;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solneto.wordtovoice.login.LoginUtil;
import com.solneto.xbqcore.ui.LoginActivity;
import com.solneto.xbqcore.ui.RegisterActivity;
import com.solneto.xbqcore.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Unique per test, because accounts on the server last as long as the server process.
     */
    String account = "user" + System.nanoTime();

    @Before
    public void setUp() {
        Stub.start();
        // Clears the in-memory token, so each test starts logged out even if an earlier test
        // logged in.
        CacheUtils.setLoginData(null);
    }

    /**
     * Fills both fields and clicks, which runs the listener that bindSubmit set.
     */
    static void submit(Activity activity, String userName, String password, int buttonId) {
        ((EditText) activity.findViewById(R.id.user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(buttonId).performClick();
    }

    static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void loginRegistersOnlyWhenAskedAndKeepsTheAccount() {
        // Trace: a new account fails without registration. It succeeds with registration and is
        // saved with systemAutoLogin true. A wrong password then fails even with registration,
        // since registration only creates unknown accounts.
        assertFalse(LoginUtil.login(account, "pw", false).success());
        assertTrue(LoginUtil.login(account, "pw", true).success());
        assertTrue(CacheUtils.isLogin());
        assertTrue(CacheUtils.getUserPassword().isSystemAutoLogin());
        assertFalse(LoginUtil.login(account, "wrong", true).success());
    }

    @Test
    public void firstStartShowsLoginScreenWhereRegisteringEndsInSuccess() {
        // With nothing logged in, MainActivity opens the login screen for a result; its intent is
        // captured to build that screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        submit(register, account, "pw", R.id.register);
        Stub.await(register::isFinishing);
        assertEquals(RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric doesn't deliver results by itself, so each result is handed back to the
        // screen below.
        shadowOf(login).receiveResult(toRegister, RESULT_OK, null);
        assertTrue(login.isFinishing());
        // MainActivity receives the login screen's RESULT_OK, and its success callback writes the
        // status.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(main.getString(R.string.login_success), status(main));
    }

    @Test
    public void loginScreenRefusesBadInputAndItsAccountLogsInSilentlyOnLaterStarts() {
        // Creates the account up front so the screen's login path can use it.
        LoginUtil.login(account, "pw", true);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An empty password triggers the toast check before any request.
        submit(login, account, "", R.id.login);
        assertEquals(login.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        submit(login, account, "wrong", R.id.login);
        // Waits for the server's wrong-password message, then checks the screen stayed open.
        Stub.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        submit(login, account, "pw", R.id.login);
        Stub.await(login::isFinishing);
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        // Twice, clearing the token simulates a new process. The saved account must log in with no
        // screen started, so the status shows success.
        for (int start = 0; start < 2; start++) {
            CacheUtils.setLoginData(null);
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            Stub.await(() -> !status(main).isEmpty());
            assertEquals(main.getString(R.string.login_success), status(main));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
