/*
 * submit() opens the register screen with a "type" extra ("1" registers, "2" resets the password),
 * types the phone and password, presses the button and waits for the given toast. One test
 * registers a number, logs in, resets its password and logs in with the new one. The other checks
 * that four refusals keep the screen open.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestSupport {

    private static RegisterActivity submit(String type, String phone, String password, String expectedToast) {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        type(screen, R.id.et_register_phone, phone);
        type(screen, R.id.et_register_psw, password);
        click(screen, R.id.bt_register);
        waitForToast(expectedToast);
        return screen;
    }

    @Test
    public void registerThenResetThenLogIn() {
        // A success finishes the screen, so isFinishing is the success check. The login that
        // follows proves the account exists on the test server.
        assertTrue(submit("1", "13900000009", "abcdef", "注册成功").isFinishing());
        assertEquals(HomeActivity.class.getName(), login("13900000009", "abcdef").getComponent().getClassName());
        assertTrue(submit("2", "13900000009", "ghijkl", "密码重置成功").isFinishing());
        assertEquals(HomeActivity.class.getName(), login("13900000009", "ghijkl").getComponent().getClassName());
    }

    @Test
    public void refusalsKeepTheScreen() {
        // The four refusals are a short phone, a password under 6 characters, registering an
        // existing number and resetting an unknown one.
        String[][] cases = {
                {"1", "139000", "abcdef", "请输入正确的手机号"},
                {"1", "13900000009", "abc", "密码不能少于6位"},
                {"1", PHONE, "abcdef", "该手机号已注册"},
                {"2", "13900000009", "abcdef", "该手机号未注册"},
        };
        for (String[] c : cases) {
            assertFalse(c[3], submit(c[0], c[1], c[2], c[3]).isFinishing());
        }
    }
}
