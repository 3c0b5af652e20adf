/*
 * Shows the login form, checks the phone number and password, and sends the login request, opening
 * the home screen on success. A layout listener installed in onResume treats a large drop or rise
 * of the root view's bottom edge as the soft keyboard opening or closing. It then shrinks or
 * restores the logo and slides the form body up or back. Login sends an MD5 digest of the password
 * and shows a loading dialog until the callback ends. Links open the registration screen in
 * register or reset mode, and back clears the saved login and exits.
 */
package com.xy.cqlichuan.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.AppManager;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.LoginRequestBody;
import com.xy.cqlichuan.model.LoginResponseObject;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.LoginAndRedisterUtil;
import com.xy.cqlichuan.utils.PhoneNumberUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TransparentInput;

import org.apache.commons.codec.digest.DigestUtils;

public class LoginActivity extends BasicActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code whose result copies the "result" extra into the phone field.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private View rootView;
    /**
     * Kept so that onResume can remove the listener it added before.
     */
    private View.OnLayoutChangeListener layoutListener;
    private LinearLayout ll_body;

    private TextView tv_forgetPsw, tv_regist;
    private TransparentInput input_name, input_psw;
    private Button bt_login;
    private ImageView iv_head;

    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 布局高度变化超过这个值表示键盘弹出或收起

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rootView = findViewById(R.id.login_root_view);
        ll_body = findViewById(R.id.ll_login_body);
        iv_head = findViewById(R.id.ivLoginLogo_login);
        tv_regist = findViewById(R.id.tvRegist_login);
        tv_forgetPsw = findViewById(R.id.tvForget_login);
        input_name = findViewById(R.id.loginFieldPhoneNum_login);
        input_psw = findViewById(R.id.loginFieldPsw_login);

        bt_login = findViewById(R.id.btnLogin_login);

        tv_regist.setOnClickListener(this);
        tv_forgetPsw.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // 输入框背景设为透明
        input_name.setBackgroundColor(getResources().getColor(R.color.transparent));
        input_psw.setBackgroundColor(getResources().getColor(R.color.transparent));

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        // For example, a 1920-pixel screen gives a threshold of 640, so only a layout change of
        // more than 640 pixels counts as the keyboard.
        keyHeight = screenHeight / 3; // 弹起高度为屏幕高度的1/3
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removing the previous listener first means repeated resumes still leave exactly one
        // listener attached.
        rootView.removeOnLayoutChangeListener(layoutListener);
        rootView.addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // The bottom shrank by more than keyHeight, for example from 1920 to 1100 with
                    // a 640 threshold, so the keyboard counts as shown. The logo scales from full
                    // size to zero about its centre, and fill-after keeps it at that end state.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setFillAfter(true);
                    iv_head.startAnimation(scaleAnimation);
                    // Moves the form body up by 200 pixels.
                    translate(ll_body);

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    // Mirror case: the bottom grew by more than keyHeight, so the logo scales back
                    // to full size and the body returns to rest. Both branches skip zero bottoms,
                    // which excludes a pass where the old values are still zero.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setFillAfter(true);
                    iv_head.startAnimation(scaleAnimation);
                    translateToStart(ll_body);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    //显示扫描到的内容
                    Bundle bundle = data.getExtras();
                    // The scan result arrives as the "result" string of the returned extras.
                    input_name.getEditText().setText(bundle.getString("result"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 账号登陆
     */
    private void login(final String phoneNum, final String psw) {
        LogUtil.d(TAG, "开始登录");
        // The dialog is dismissed on every callback path, including a null response or a missing
        // header.
        final Dialog dialog = LoadingDialog.createLoadingDialog(this);
        dialog.show();

        LoginRequestBody loginRequestBody = new LoginRequestBody();
        loginRequestBody.phoneNum = phoneNum;
        // Only the MD5 hex digest of the password is sent, and the same digest is stored on
        // success.
        loginRequestBody.password = DigestUtils.md5Hex(psw);
        WebServiceIf.IResponseCallback loginCallbackIf = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    Gson gson = new Gson();
                    ResponseObject responseObject = (ResponseObject) response;
                    ResponseHeader header = responseObject.header;
                    if (header != null) {
                        // Only the success code from AppConstants continues. Any other code shows
                        // the server's resMsg, and a null header shows nothing.
                        if (AppConstants.RET_OK.equals(header.resCode)) {
                            // The untyped response is written back to JSON and parsed again as
                            // LoginResponseObject to reach its login-specific fields.
                            LoginResponseObject responseObj = gson.fromJson(gson.toJson(response), LoginResponseObject.class);
                            LoginAndRedisterUtil.saveLoginInfo(LoginActivity.this, phoneNum, DigestUtils.md5Hex(psw), responseObj);
                            //登录成功
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so back from
                            // the home screen does not return here.
                            finish();
                        } else {
                            //提示服务器返回的提示信息
                            ToastUtil.showToast(LoginActivity.this, header.resMsg);
                        }
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Network or server errors show the generic login_fail text, not a server message.
                ToastUtil.showToast(LoginActivity.this, R.string.login_fail);
            }
        };
        WebServiceIf.login(this, loginRequestBody, loginCallbackIf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForget_login://忘记密码
                Intent updatePswIntent = new Intent(this, RegisterActivity.class);
                // Type "2" opens RegisterActivity for a password reset, while type "1" below opens
                // it for registration.
                updatePswIntent.putExtra("type", "2");
                startActivity(updatePswIntent);
                break;

            case R.id.btnLogin_login://登录
                String phoneNum = input_name.getEditText().getText().toString();
                String psw = input_psw.getEditText().getText().toString();

                if (PhoneNumberUtil.verifyPhoneNum(phoneNum, this)) {
                    // The password is checked only after the phone number passes. It must be
                    // non-empty and at least 6 characters, so "12345" is rejected with
                    // psw_warning.
                    if (TextUtils.isEmpty(psw) || psw.length() < 6) {
                        ToastUtil.showToast(this, R.string.psw_warning);
                    } else {
                        login(phoneNum, psw);
                    }
                }
                break;

            case R.id.tvRegist_login://注册
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, RegisterActivity.class);
                registerIntent.putExtra("type", "1");
                startActivity(registerIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 键盘出现，上移动画。
     */
    private void translate(View v) {
        float curTranslationY = v.getTranslationY();
        // Starting from the current offset keeps the motion continuous if the opposite animation
        // is still running. The body ends 200 pixels up after 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", curTranslationY,
                -200, -200);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 键盘收起，复位动画。
     */
    private void translateToStart(View v) {
        float curTranslationY = v.getTranslationY();
        // Moves the body from wherever it currently is back to a zero offset, undoing translate.
        ObjectAnimator tranglateAnimator = ObjectAnimator.ofFloat(v, "translationY",
                curTranslationY, 0, 0);
        tranglateAnimator.setDuration(500);
        tranglateAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the saved login info is removed and AppManager exits
        // the app.
        super.onBackPressed();
        LoginAndRedisterUtil.removeLoginInfo(this);
        AppManager.getInstance().exit();
    }

}
