/*
 * Logs in with the test account and checks that home starts. It then tries a short phone, a short
 * password and a wrong password, and each must show its own toast and start nothing. Finally the
 * test server is stopped so a login attempt shows the failure message.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    @Test
    public void registeredUserReachesHome() {
        Intent home = login(PHONE, PASSWORD);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Each refusal shows its reason and stays on the login screen. */
    @Test
    public void refusalsShowTheirMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[][] cases = {
                {"1380000", PASSWORD, "请输入正确的手机号"},
                {PHONE, "12345", login.getString(R.string.psw_warning)},
                {PHONE, "654321", "手机号或密码错误"},
        };
        for (String[] c : cases) {
            type(login, R.id.loginFieldPhoneNum_login, c[0]);
            type(login, R.id.loginFieldPsw_login, c[1]);
            click(login, R.id.btnLogin_login);
            waitForToast(c[2]);
            // getNextStartedActivity consumes what it returns, so null means this attempt started
            // nothing.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // With the server stopped, the last typed values are sent again. The toast now comes from
        // the failed request, not from a refusal.
        server.stop();
        click(login, R.id.btnLogin_login);
        waitForToast(login.getString(R.string.login_fail));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
