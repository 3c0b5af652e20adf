/*
 * Handles both sign-up and password reset on one screen, chosen by whether the type extra is "1";
 * any other value means reset. The button checks the phone with PhoneNumberUtil and requires a
 * password of at least six characters. submit then sends the phone and the MD5 hex of the password
 * to register or forgetPsw, using one shared callback. A success result code closes the screen,
 * and every response message is shown as a toast.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.LoginRequestBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.PhoneNumberUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 注册 (type 为 "1") 与忘记密码 (type 为 "2")
 */
public class RegisterActivity extends BasicActivity {
    private EditText et_phone, et_psw;
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // A null or unknown type also selects reset mode, because equals is called on the literal.
        isRegister = "1".equals(getIntent().getStringExtra("type"));
        TitleBar titleBar = findViewById(R.id.titlebar_register);
        titleBar.setTitle(isRegister ? "注册" : "忘记密码");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone = findViewById(R.id.et_register_phone);
        et_psw = findViewById(R.id.et_register_psw);
        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                String psw = et_psw.getText().toString();
                // Nothing happens here when the phone check fails; the password is checked only
                // after the phone passes.
                if (PhoneNumberUtil.verifyPhoneNum(phone, RegisterActivity.this)) {
                    // The password must be at least six characters: five is rejected and six
                    // passes.
                    if (TextUtils.isEmpty(psw) || psw.length() < 6) {
                        ToastUtil.showToast(RegisterActivity.this, R.string.psw_warning);
                    } else {
                        submit(phone, psw);
                    }
                }
            }
        });
    }

    private void submit(String phone, String psw) {
        final Dialog dialog = LoadingDialog.createLoadingDialog(this);
        dialog.show();
        LoginRequestBody body = new LoginRequestBody();
        body.phoneNum = phone;
        // Only the lowercase hex MD5 of the password goes into the request body.
        body.password = DigestUtils.md5Hex(psw);
        // One callback serves both requests, and the loading dialog is dismissed on both response
        // and error.
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                ResponseHeader header = ((ResponseObject) response).header;
                ToastUtil.showToast(RegisterActivity.this, header.resMsg);
                if (AppConstants.RET_OK.equals(header.resCode)) {
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.showToast(RegisterActivity.this, "网络错误");
            }
        };
        if (isRegister) {
            WebServiceIf.register(this, body, callback);
        } else {
            WebServiceIf.forgetPsw(this, body, callback);
        }
    }
}
