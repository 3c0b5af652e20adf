/*
 * Lists the user's bound devices and handles binding and unbinding them. getBindDevs fetches the
 * list from the server when the screen is created, again on resume when Globals.isDevsListChanged
 * is set, and again after a successful bind. Each fetch rebuilds lisBind, mCells and the adapter
 * from scratch, stores the devices through DeviceDao and sets push tags. A scan result arriving in
 * onActivityResult starts bindDev, whose success is passed on to MyHandler to refetch. An
 * ACTION_DEVICE_BIND_DEL broadcast starts deleteDev, which removes matching rows, the local record
 * and any push tags no remaining device still carries.
 */
package com.xy.cqlichuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVSimpleAdapter;
import com.xy.cqlichuan.cell.DevsListItemCell;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.model.BindDevRequestBody;
import com.xy.cqlichuan.model.DeleteDevRequestBody;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GetBindDevResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.PushUtils;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 设备列表
 * 其中包含设备的绑定和解绑
 */
public class DevsListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes read by MyHandler.handleMessage: code 0 only repaints the adapter, while code
     * 2 refetches the whole list from the server.
     */
    private final static int UPDATE_LOCAL_USER_DEVS_INFO = 0;
    private final static int UPDATE_DEVS_LIST = 2;
    private final static int DEVICE_METER_SMART = 1; //物联网智能表 设备类型
    private final static int DEVICE_METER_MACHINE = 2; //机械表 设备类型
    private final static int DEVICE_METER_CARD = 3; //IC卡表 设备类型
    /**
     * Devices from the last successful fetch, minus those removed by deleteDev; deleteDev reads it
     * to work out which push tags are still in use.
     */
    private ArrayList<DeviceBindInfo> lisBind = new ArrayList<>();
    private Context mContext;
    private TitleBar mTitleBar;
    /**
     * Device cells in server order followed by the three entry cells; getBindDevs clears and
     * refills it, and deleteDev scans it for rows to remove.
     */
    private List<RVBaseCell> mCells = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RVSimpleAdapter rvSimpleAdapter;
    /**
     * The only request code that onActivityResult acts on; a RESULT_OK result carries the scanned
     * device number.
     */
    private final int SCANNIN_GREQUEST_CODE = 1;    // 第一个activity的调用标识 扫码
    private final int INSERT_GREQUEST_CODE = 2; // 第二个activity的调用标示

    /**
     * Created during field initialisation, so its messages and delayed runnables run on the thread
     * that constructed the activity.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Device count after the last fetch or unbind; deleteDev only computes tags to remove while it
     * is above zero.
     */
    private int meterSize = 0;
    /**
     * Replaced in onCreate by the "from" intent extra, which is null when the extra is absent, and
     * handed to every DevsListItemCell.
     */
    private String from = "";


    /**
     * Holds the activity only weakly; handleMessage skips every message once that activity has
     * been collected, and otherwise acts on the outer activity's fields.
     */
    class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Repaints the current cells without calling the server.
                    case UPDATE_LOCAL_USER_DEVS_INFO:
                        rvSimpleAdapter.notifyDataSetChanged();
                        break;
                    // Sent by bindDev after a successful bind, so the new device appears through a
                    // full refetch rather than a local insert.
                    case UPDATE_DEVS_LIST:
                        getBindDevs(mContext);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_list);
        mContext = this;

        // Read before any cell is built, because getBindDevs and addEmptyItem pass it into each
        // cell.
        from = getIntent().getStringExtra("from");

        mTitleBar = findViewById(R.id.switch_dev_back);
        mTitleBar.setTitle("我的设备");
        mTitleBar.setLeftIconClickListener(this);
        mTitleBar.setRightIconClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_devs_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rvSimpleAdapter = new RVSimpleAdapter();
        mRecyclerView.setAdapter(rvSimpleAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_DEVICE_BIND_DEL);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(deviceDelReceiver, filter);

        // Initial load; the list stays empty until this callback succeeds.
        getBindDevs(mContext);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deviceDelReceiver);
    }

    /***
     * 设备解绑的广播
     * 收到后解绑广播中携带的设备
     */
    private BroadcastReceiver deviceDelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception is printed and swallowed, including those from a null action or
                // from a missing "DelDevice" extra that later reaches deleteDev as null.
                if (intent.getAction().equals(AppConstants.ACTION_DEVICE_BIND_DEL)) {
                    DeviceBindInfo info = (DeviceBindInfo) intent.getSerializableExtra("DelDevice");
                    deleteDev(context, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 获取绑定设备列表
    private void getBindDevs(final Context ctx) {

        // One loading dialog per call; both the success path and the error path dismiss it.
        final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
        dialog.show();
        WebServiceIf.IResponseCallback getDevCallback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                dialog.dismiss();
                if (response != null) {
                    Gson g = new Gson();
                    ResponseObject responseObject = (ResponseObject) response;
                    // The body is parsed from the string form of responseObject.body, so
                    // GetBindDevResponseBody must match the server's JSON field names.
                    final GetBindDevResponseBody body = g.fromJson(String.valueOf(responseObject.body), GetBindDevResponseBody.class);
                    ResponseHeader header = responseObject.header;
                    // The list is rebuilt only when the header reports RET_OK; on any other code
                    // the previous rows stay on screen.
                    if (header != null && AppConstants.RET_OK.equals(header.resCode)) {
                        // All three collections are emptied because this method runs again on
                        // resume and after binding; skipping any of them would duplicate rows.
                        lisBind.clear();
                        mCells.clear(); // 避免重复加载 先清空
                        rvSimpleAdapter.clear();
                        if (body.bindDeviceList != null && body.bindDeviceList.size() > 0) {
                            lisBind.addAll(body.bindDeviceList);
                            // The local copy is written only when the server returns at least one
                            // device.
                            DeviceDao.saveDeviceList(ctx, body.bindDeviceList);
                            for (DeviceBindInfo info : body.bindDeviceList) {
                                DevsListItemCell cell = new DevsListItemCell(ctx, info, from);
                                mCells.add(cell);

                            }

                            // Only the first device's userNumber is stored under "userNumber".
                            SharedPreferencesInfo.saveTagString(ctx, "userNumber", body.bindDeviceList.get(0).userNumber);

                            // Tags are set 500 ms later through mHandler instead of inside this
                            // callback.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PushUtils.setTags(ctx, body.bindDeviceList);
                                }
                            }, 500);


                        }
                        // Runs even when the server returns no devices, so the list always ends
                        // with the three entry rows.
                        addEmptyItem(ctx, from); // 在列表末尾添加三个入口行
                        // Cells are added to the adapter only after the entry rows, which keeps
                        // device rows first.
                        rvSimpleAdapter.addAll(mCells);
                        rvSimpleAdapter.notifyDataSetChanged();

                        // For example, three returned devices give meterSize 3, and the entry rows
                        // are not counted.
                        meterSize = lisBind.size();

                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                // The old rows stay on screen and no message is shown to the user.
                LogUtil.e(ctx, "getBindDevs：", "获取绑定设备失败");
            }
        };
        WebServiceIf.getBindDevs(ctx, getDevCallback);
    }

    // 绑定设备
    private void bindDev(final Context ctx, String devNum) {
        // The dialog is dismissed at the end of onResponse, including when the response is null,
        // and in onErrorResponse.
        final Dialog dialog = LoadingDialog.createLoadingDialog(this);
        dialog.show();
        BindDevRequestBody body = new BindDevRequestBody();
        // The scanned string is sent unchanged as the userNumber field.
        body.userNumber = devNum;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                if (response != null) {
                    ResponseObject responseObject = (ResponseObject) response;
                    ResponseHeader header = responseObject.header;
                    if (header != null) {
                        // On success the list is refreshed through MyHandler; the server's resMsg
                        // is shown as a toast for success and failure alike.
                        if (header.resCode.equals(AppConstants.RET_OK)) {
                            Message message = Message.obtain();
                            message.what = UPDATE_DEVS_LIST;
                            mHandler.sendMessage(message);
                        }
                        ToastUtil.showToast(ctx, header.resMsg);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                ToastUtil.showToast(ctx, "绑定失败");
            }
        };
        WebServiceIf.bindDev(ctx, body, callback);

    }

    // 解绑设备功能
    private void deleteDev(final Context ctx, final DeviceBindInfo info) {
        DeleteDevRequestBody requestBody = new DeleteDevRequestBody();
        // The server identifies the binding by info.id, while the local row removal below matches
        // on userNumber.
        requestBody.appDeviceBindId = info.id;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                if (response != null) {
                    ResponseObject responseObject = (ResponseObject) response;
                    ResponseHeader header = responseObject.header;
                    if (header != null) {
                        if (header.resCode.equals(AppConstants.RET_OK)) {
                            // Every cell whose data has the same userNumber leaves the adapter and
                            // lisBind. mCells itself is not changed here, so it keeps the removed
                            // cells until the next fetch rebuilds it.
                            for (RVBaseCell cell : mCells) {
                                DeviceBindInfo bindInfo = (DeviceBindInfo) cell.mData;
                                if (info.userNumber.equals(bindInfo.userNumber)) {
                                    rvSimpleAdapter.remove(cell);
                                    lisBind.remove(bindInfo);
                                }
                            }

                            rvSimpleAdapter.notifyDataSetChanged();

                            // 设备有绑定id时 同时删除本地保存的设备记录
                            if (!TextUtils.isEmpty(info.id)) {
                                // The DeviceDao record is deleted only when the binding id is
                                // non-empty.
                                DeviceDao.delDevice(ctx, info);
                            }

                            ToastUtil.showToast(ctx, "设备解绑成功");

                            // 清除人员的标签信息
                            List<String> tagList = new ArrayList<>();
                            tagList.clear();

                            // Example: the unbound device yields tags {A, B} and the remaining
                            // devices yield {B, C}, so only {A} is deleted; with nothing left
                            // bound, all of its tags are deleted.
                            if (meterSize > 0) {
                                // 只删除余下设备都不带的标签 (只绑一台时即它的全部标签)
                                tagList.addAll(PushUtils.getTags(Collections.singletonList(info)));
                                tagList.removeAll(PushUtils.getTags(lisBind));
                            }

                            // delTags is called only when at least one tag is no longer used.
                            if (tagList.size() > 0) {
                                PushManager.delTags(ctx, tagList);
                            }
                            // Updated after the tag step, so that step still sees the count from
                            // before this unbind.
                            meterSize = lisBind.size();


                        } else {
                            // A non-OK code leaves every row, the local record and all tags
                            // unchanged.
                            ToastUtil.showToast(ctx, "设备解绑失败");
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ToastUtil.showToast(ctx, "网络错误");
            }
        };

        WebServiceIf.deleteBindDev(ctx, requestBody, callback);

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back icon id is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.ivBack_titlebar_layout:
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global flag is reset right after starting the fetch, so each change causes one
        // refetch here.
        if (Globals.isDevsListChanged) {
            getBindDevs(mContext);
            Globals.isDevsListChanged = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // With RESULT_OK, the scanned text is read from the "result" extra and passed to
            // bindDev; other result codes are ignored.
            case SCANNIN_GREQUEST_CODE: {
                //处理扫描结果（绑定扫描到的设备）
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    bindDev(mContext, bundle.getString("result"));
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 添加三个入口行
     * 用来点击进入其他页面
     */
    private void addEmptyItem(Context ctx, String from) {
        // The three entry cells differ only in type, which is 0, 1 and 2. They carry no other
        // device data and are added after any device cells.
        DeviceBindInfo infoFirst = new DeviceBindInfo();

        infoFirst.type = 0;
        DevsListItemCell cellFirst = new DevsListItemCell(ctx, infoFirst, from);
        DeviceBindInfo infoSecond = new DeviceBindInfo();
        infoSecond.type = 1;
        DevsListItemCell cellSecond = new DevsListItemCell(ctx, infoSecond, from);
        DeviceBindInfo infoThird = new DeviceBindInfo();
        infoThird.type = 2;
        DevsListItemCell cellThird = new DevsListItemCell(ctx, infoThird, from);

        mCells.add(cellFirst);
        mCells.add(cellSecond);
        mCells.add(cellThird);
    }
}
