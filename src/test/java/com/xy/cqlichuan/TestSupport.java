package com.xy.cqlichuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xy.cqlichuan.activity.LoginActivity;
import com.xy.cqlichuan.model.BindDevRequestBody;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GetBindDevResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;
import com.xy.cqlichuan.view.TransparentInput;
import com.xy.cqlichuan.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in for each test, points the app at it, and helps a test act as a user. */
public abstract class TestSupport {
    protected static final String PHONE = "13800000001";
    protected static final String PHONE_NO_DEVICES = "13800000002";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Paths.get("stubs/server/seed.json"));
        server.start(0);
        SharedPreferencesInfo.saveTagString(RuntimeEnvironment.getApplication(),
                WebServiceIf.KEY_SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText editText = view instanceof TransparentInput ? ((TransparentInput) view).getEditText() : (EditText) view;
        editText.setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Logs in through the login screen and returns the intent it started (HomeActivity). */
    protected static Intent login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginFieldPhoneNum_login, phone);
        type(login, R.id.loginFieldPsw_login, password);
        click(login, R.id.btnLogin_login);
        return nextStarted(login);
    }

    /** Binds an account of a company to the logged-in user (if not bound yet), as CompanyListActivity does. */
    protected static void bind(int companyId, String userNumber) {
        BindDevRequestBody body = new BindDevRequestBody();
        body.theCompanyId = companyId;
        body.userNumber = userNumber;
        boolean[] bound = {false};
        WebServiceIf.bindDev(RuntimeEnvironment.getApplication(), body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                bound[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> bound[0]);
    }

    /** Plays WeChat: its answer to the pay request reaches the app's entry screen, which then closes. */
    protected static WXPayEntryActivity weChatAnswers(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    /** The logged-in user's bound device of this account, fetched as the app fetches it. */
    protected static DeviceBindInfo boundDevice(String userNumber) {
        List<DeviceBindInfo> found = new ArrayList<>();
        WebServiceIf.getBindDevs(RuntimeEnvironment.getApplication(), new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                found.addAll(new Gson().fromJson(String.valueOf(((ResponseObject) response).body),
                        GetBindDevResponseBody.class).bindDeviceList);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> !found.isEmpty());
        for (DeviceBindInfo device : found) {
            if (userNumber.equals(device.userNumber)) {
                return device;
            }
        }
        throw new AssertionError(userNumber + " is not bound");
    }

    /** Logs in the seeded user and builds the intent a device row starts for this account's device. */
    protected static Intent withDevice(Class<?> screen, String userNumber) {
        login(PHONE, PASSWORD);
        return new Intent().setClassName("com.xy.cqlichuan", screen.getName())
                .putExtra("DeviceInfo", boundDevice(userNumber));
    }

    /** Whether a view under the activity's window shows this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the screen an intent names, as the app started it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
