/*
 * Screen for filing a complaint or repair request against one bound device. The device id comes
 * from the "devId" extra at start or from DevsListActivity through onActivityResult, and a bottom
 * dialog writes the chosen service label into tv_chuse_ser_type. On submit, onClick checks the
 * fields in a fixed order and toasts only the first problem. When all checks pass, submit builds a
 * CRCreateRequestBody, shows a loading dialog and sends the body with WebServiceIf.subCR. The
 * callback dismisses the dialog on every path and closes the screen only when the server returns
 * RET_OK.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.CRCreateRequestBody;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import org.json.JSONException;

public class AddCRActivity extends BasicActivity implements View.OnClickListener {

	private static final String TAG = AddCRActivity.class.getSimpleName();

	/**
	 * Request code for the device picker; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_CODE_DEVICE = 1001;
	/**
	 * Server codes sent as messageType; onClick maps the label shown in tv_chuse_ser_type to one
	 * of them.
	 */
	private static final String REPAIR = "0";
	private static final String COMPLAIN = "2";

	private TitleBar mTileBar;
	private TextView tv_chuse_dev;
	private TextView tv_chuse_ser_type;
	private EditText et_description;
	private EditText et_request;
	private EditText et_contact_people;
	private EditText et_phone1;
	private EditText et_phone2;
	private Button bt_sub;

	/**
	 * Keeps the value read from the extra until the picker returns. If "devId" is absent,
	 * getStringExtra gives null, which TextUtils.isEmpty treats as empty, so submit stays blocked
	 * until a device is picked.
	 */
	private String deviceID = "";
	private String devNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_complaint_repair);
		deviceID = getIntent().getStringExtra("devId");
		devNum = getIntent().getStringExtra("devNum");
		mTileBar = this.findViewById(R.id.titlebar_add_complaint_repair);
		mTileBar.setTitle("投诉与报修");
		mTileBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCRActivity.this.finish();
			}
		});
		tv_chuse_dev = this.findViewById(R.id.tv_choose_device);
		tv_chuse_ser_type = this.findViewById(R.id.tv_choose_service_type);
		et_description = this.findViewById(R.id.et_content);
		et_request = this.findViewById(R.id.et_request);
		et_contact_people = this.findViewById(R.id.et_contact_people);
		et_phone1 = this.findViewById(R.id.et_phone1);
		et_phone2 = this.findViewById(R.id.et_phone2);
		bt_sub = this.findViewById(R.id.bt_complaint_repair_sub);

		tv_chuse_dev.setOnClickListener(this);
		tv_chuse_ser_type.setOnClickListener(this);
		bt_sub.setOnClickListener(this);

		// Only the label is filled in here; deviceID comes separately from "devId", so a caller
		// that passes only "devNum" shows a device that still fails the submit check.
		if (!TextUtils.isEmpty(devNum)) {
			tv_chuse_dev.setText(devNum);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_choose_device:
			startActivityForResult(new Intent(this, DevsListActivity.class).putExtra("from", "addCR"), REQUEST_CODE_DEVICE);
			break;

		case R.id.tv_choose_service_type:
			showDialog();
			break;

		case R.id.bt_complaint_repair_sub:
			String typeFinal = "";
			String name = et_contact_people.getText().toString();
			String content = et_description.getText().toString();
			String type = tv_chuse_ser_type.getText().toString();
			// Exact-match mapping of the labels written by showDialog: 投诉 gives COMPLAIN "2" and
			// 报修 gives REPAIR "0". These strings must match the ones set in showDialog.
			if (type.equals("投诉")) {
				typeFinal = COMPLAIN;
			} else if (type.equals("报修")) {
				typeFinal = REPAIR;
			}
			String phone1 = et_phone1.getText().toString();
			String phone2 = et_phone2.getText().toString();
			String require = et_request.getText().toString();
			// Checks run in this order and stop at the first failure, so when both the description
			// and the contact are empty, only the description toast appears.
			if (TextUtils.isEmpty(type)) {
				ToastUtil.showToast(AddCRActivity.this, "请输入选择服务类型后提交");
			} else if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(AddCRActivity.this, "请输入描述后提交");
			} else if (TextUtils.isEmpty(require)) {
				ToastUtil.showToast(AddCRActivity.this, "请输入要求后提交");
			} else if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(AddCRActivity.this, "请输入联系人后提交");
			} else if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
				ToastUtil.showToast(AddCRActivity.this, "请输入电话后提交");
			} else if (TextUtils.isEmpty(deviceID)) {
				ToastUtil.showToast(AddCRActivity.this, "请选择设备后提交");
			} else {
				submit(name, content, typeFinal, phone1, phone2, require);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_DEVICE:
			if (resultCode == RESULT_OK) {
				DeviceBindInfo devInfo = (DeviceBindInfo) data.getSerializableExtra("devInfo");
				// Each field is updated only when the returned value is non-empty, so an
				// incomplete result keeps the previous id or label.
				if (devInfo != null && !TextUtils.isEmpty(devInfo.id)) {
					deviceID = devInfo.id;
				}
				if (devInfo != null && !TextUtils.isEmpty(devInfo.deviceNumber)) {
					tv_chuse_dev.setText(devInfo.deviceNumber);
				}
			}
			break;
		}
	}

	private void submit(String name, String content, String type, String phone1, String phone2, String require) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(AddCRActivity.this);
		dialog.show();
		CRCreateRequestBody body = new CRCreateRequestBody();
		body.contactName = name;
		body.deviceId = deviceID;
		// Only the description is trimmed; every other field is sent exactly as typed.
		body.messageContent = content.trim();
		body.messageType = type;
		body.phoneOne = phone1;
		body.phoneTwo = phone2;
		body.problemRequire = require;
		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
			@Override
			public void onResponse(Object result) throws JSONException {
				dialog.dismiss();
				// A null result only dismisses the dialog, with no toast.
				if (result != null) {
					ResponseObject object = (ResponseObject) result;
					ResponseHeader header = object.header;
					if (header.resCode.equals(AppConstants.RET_OK)) {
						ToastUtil.showToast(AddCRActivity.this, "提交成功");
						LogUtil.i(TAG, "提交投诉或报修成功");
						// The screen closes only on success. On failure the entered fields stay,
						// so the user can submit again.
						finish();
					} else {
						ToastUtil.showToast(AddCRActivity.this, "提交失败");
						LogUtil.i(TAG, "提交投诉或报修失败");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToastUtil.showToast(AddCRActivity.this, "提交失败");
				error.printStackTrace();
				LogUtil.i(TAG, "提交投诉或报修失败");
			}
		};
		WebServiceIf.subCR(this, body, callback);
	}

	private void showDialog() {
		// The layout must contain bt_dialog_complain, bt_dialog_repair and bt_add_cancel, because
		// their listeners are set below without null checks.
		View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_add_dev, null);
		final Dialog dialog = new Dialog(this, R.style.addDevWindowStyle);
		dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.add_dev_animstyle);
		// set window geometry
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The display height in pixels becomes the y offset. Where the dialog finally sits also
        // depends on the gravity that the addDevWindowStyle theme sets.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// apply to the window
		dialog.onWindowAttributesChanged(wl);
		// Tapping outside closes the dialog and leaves the current service type unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// set the btn
		dialogLayout.findViewById(R.id.bt_dialog_complain).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_chuse_ser_type.setText("投诉");
			}
		});

		dialogLayout.findViewById(R.id.bt_dialog_repair).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_chuse_ser_type.setText("报修");
			}
		});

		dialogLayout.findViewById(R.id.bt_add_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
