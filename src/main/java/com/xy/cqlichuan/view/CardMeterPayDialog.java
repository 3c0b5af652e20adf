/*
 * Dialog that asks for a gas amount, has the server price it in fen via WebServiceIf.gasToMoney,
 * shows the price in yuan and passes it on through CardMeterActionInterface. onDosageEntered fires
 * before the request, pay after a successful quote, and onError on a rejected reply or network
 * error. The progress bar goes to 30 when the request starts and 60 once priced; the host sets
 * later steps, or -1 for failure, through setProgress. The pay button stays disabled while a
 * request is pending.
 */
package com.xy.cqlichuan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasToMoneyRequestBody;
import com.xy.cqlichuan.model.GasToMoneyResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.utils.ToastUtil;

/**
 * IC卡表购气框: 输入购气量, 由服务器换算应付金额 (元), 再交给界面下单支付
 */
public class CardMeterPayDialog extends Dialog {
    private final CardMeterActionInterface mAction;
    /**
     * Its id is sent as appDeviceBindId in the price request.
     */
    private final DeviceBindInfo mInfo;
    private EditText et_dosage;
    private TextView tv_money;
    private ProgressBar mProgress;
    private Button bt_pay;

    /**
     * Implemented by the host, which carries on with ordering and payment after pay.
     */
    public interface CardMeterActionInterface {
        void onError(String errorMsg);

        void onDosageEntered(String dosage);

        void pay(String money);
    }

    public CardMeterPayDialog(Context context, CardMeterActionInterface action, DeviceBindInfo info) {
        super(context, R.style.addDevWindowStyle);
        mAction = action;
        mInfo = info;
        setContentView(R.layout.dialog_card_meter_pay);
        et_dosage = findViewById(R.id.et_card_pay_dosage);
        tv_money = findViewById(R.id.tv_card_pay_money);
        mProgress = findViewById(R.id.progress_card_pay);
        bt_pay = findViewById(R.id.bt_card_pay);
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoney(et_dosage.getText().toString());
            }
        });
    }

    private void getMoney(String dosage) {
        // The text must parse as an int; empty, zero or negative amounts stop here with a toast.
        if (TextUtils.isEmpty(dosage) || Integer.parseInt(dosage) <= 0) {
            ToastUtil.showToast(getContext(), "请输入购气量");
            return;
        }
        // The host is told before the request, so it has the amount even when pricing later fails.
        mAction.onDosageEntered(dosage);
        setProgress(30);
        // Disabled until a reply or error arrives, blocking a second request.
        setRequestState(true);
        GasToMoneyRequestBody body = new GasToMoneyRequestBody();
        body.appDeviceBindId = mInfo.id;
        body.gasDosage = Integer.parseInt(dosage);
        WebServiceIf.gasToMoney(getContext(), body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Re-enabled before the result is checked, so a failed quote can be retried.
                setRequestState(false);
                ResponseObject responseObject = (ResponseObject) response;
                // header is read without a null check, so the reply must carry one.
                if (AppConstants.RET_OK.equals(responseObject.header.resCode)) {
                    GasToMoneyResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                            GasToMoneyResponseBody.class);
                    // money is in fen; 1234 becomes "12.34".
                    String money = NumUtil.intToDoubleStr(responseBody.money);
                    tv_money.setText("应付金额: " + money + "元");
                    setProgress(60);
                    // pay receives the formatted yuan string, not the fen integer.
                    mAction.pay(money);
                } else {
                    ToastUtil.showToast(getContext(), responseObject.header.resMsg);
                    mAction.onError(responseObject.header.resMsg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                setRequestState(false);
                ToastUtil.showToast(getContext(), "网络错误");
                mAction.onError("网络错误");
            }
        });
    }

    /** 进度 0-100, -1 表示失败 */
    public void setProgress(int progress) {
        // Example: -1 leaves the bar at 0 and replaces the price text with the failure message.
        mProgress.setProgress(Math.max(progress, 0));
        if (progress < 0) {
            tv_money.setText("支付失败");
        }
    }

    /**
     * Progress is left as it is; only the text fields and button are reset.
     */
    public void reset() {
        et_dosage.setText("");
        tv_money.setText("");
        bt_pay.setEnabled(true);
    }

    /** 请求进行中时不能再次支付 */
    public void setRequestState(boolean requesting) {
        bt_pay.setEnabled(!requesting);
    }
}
