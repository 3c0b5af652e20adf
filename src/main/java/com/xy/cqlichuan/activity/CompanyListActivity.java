/*
 * Lists gas companies fetched from the server. When one is tapped, it asks for a numeric user
 * number in a dialog and sends a bind request for that company. The list backs an ArrayAdapter
 * directly, so the response handler refills it in place and notifies the adapter. A successful
 * bind sets Globals.isDevsListChanged and closes the screen; failures only show a toast.
 */
package com.xy.cqlichuan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.BindDevRequestBody;
import com.xy.cqlichuan.model.CompanyInfo;
import com.xy.cqlichuan.model.CompanyListResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择燃气公司, 输入用户编号绑定燃气表
 */
public class CompanyListActivity extends BasicActivity {
    /**
     * Backing list shared with mAdapter. It must be changed in place and never replaced, or the
     * adapter would keep showing the old list.
     */
    private final List<CompanyInfo> companies = new ArrayList<>();
    private ArrayAdapter<CompanyInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        TitleBar titleBar = findViewById(R.id.titlebar_company_list);
        titleBar.setTitle("选择燃气公司");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.listview_company_list);
        // simple_list_item_1 shows each CompanyInfo through its toString text.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, companies);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUserNumberDialog(companies.get(position));
            }
        });
        getCompanyList();
    }

    private void getCompanyList() {
        WebServiceIf.getCompanyList(this, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                // Only a matching result code replaces the list; otherwise the server message is
                // shown and the current list is kept.
                if (AppConstants.RET_OK.equals(responseObject.header.resCode)) {
                    // The body arrives as an untyped object and is turned into a typed body
                    // through its string form, so String.valueOf(body) must yield JSON text for
                    // Gson to parse.
                    CompanyListResponseBody body = new Gson().fromJson(String.valueOf(responseObject.body),
                            CompanyListResponseBody.class);
                    companies.clear();
                    companies.addAll(body.companyList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(CompanyListActivity.this, responseObject.header.resMsg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(CompanyListActivity.this, "网络错误");
            }
        });
    }

    private void showUserNumberDialog(final CompanyInfo company) {
        // The input field is created in code and captured by the button listener, which reads it
        // when 绑定 is tapped.
        final EditText et_number = new EditText(this);
        et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_number.setHint("请输入用户编号");
        new AlertDialog.Builder(this).setTitle(company.name).setView(et_number)
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Trimmed so that input of only spaces counts as empty. The dialog closes
                        // on the button tap even when the toast is shown, so the user has to pick
                        // the company again.
                        String number = et_number.getText().toString().trim();
                        if (TextUtils.isEmpty(number)) {
                            ToastUtil.showToast(CompanyListActivity.this, "请输入用户编号");
                        } else {
                            bindDev(company.id, number);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void bindDev(int companyId, String userNumber) {
        // The loading dialog is dismissed in both the response and error callbacks, so it closes
        // whichever way the request ends.
        final Dialog dialog = LoadingDialog.createLoadingDialog(this);
        dialog.show();
        BindDevRequestBody body = new BindDevRequestBody();
        body.theCompanyId = companyId;
        body.userNumber = userNumber;
        WebServiceIf.bindDev(this, body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                ResponseHeader header = ((ResponseObject) response).header;
                ToastUtil.showToast(CompanyListActivity.this, header.resMsg);
                if (AppConstants.RET_OK.equals(header.resCode)) {
                    // Marks the shared device list as changed for any code that reads
                    // Globals.isDevsListChanged, before this screen closes.
                    Globals.isDevsListChanged = true;
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.showToast(CompanyListActivity.this, "绑定失败");
            }
        });
    }
}
