package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nci.tkb.btjar.utils.ByteUtil;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVSimpleAdapter;
import com.xy.cqlichuan.cell.CardMeterPayHeaderCell;
import com.xy.cqlichuan.cell.GasRecordCell;
import com.xy.cqlichuan.controller.DeviceController;
import com.xy.cqlichuan.impl.DeviceControllerImpl;
import com.xy.cqlichuan.model.BluetoothDeviceContext;
import com.xy.cqlichuan.model.CreateOrderRequestBody;
import com.xy.cqlichuan.model.CreateOrderResponseObject;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.model.GasRecordRequestBody;
import com.xy.cqlichuan.model.GasRecordResponseBody;
import com.xy.cqlichuan.model.PayResultRequestBody;
import com.xy.cqlichuan.model.PayResultResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.scanAnimView.DigitalGroupView;
import com.xy.cqlichuan.scanAnimView.HeartbeatView;
import com.xy.cqlichuan.utils.CardUtil;
import com.xy.cqlichuan.utils.DateUtil;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.utils.WXPayUtil;
import com.xy.cqlichuan.view.CardMeterPayDialog;
import com.xy.cqlichuan.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 功能描述：卡表充值界面
 */
public class CardMeterPayActivity extends AppCompatActivity implements CardMeterPayDialog.CardMeterActionInterface {
    /**
     * Log tag used by every LogUtil call in this screen.
     */
    private static final String TAG = CardMeterPayActivity.class.getSimpleName();
    /**
     * Card number bands for 102 cards, stored in cardNumberRange by readCard102. pay and writeCard
     * use the band to choose the gas limit (500 or 5000, 200, 480 or 999999) and the data layout
     * written to the card.
     */
    private static final int CARD_TYPE_102_5000 = 10;//卡号为0-5000
    private static final int CARD_TYPE_102_7000 = 20;//卡号为5000-7000
    private static final int CARD_TYPE_102_20000 = 30;//卡号为7000-20000
    private static final int CARD_TYPE_102_20000_PLUS = 40;//卡号大于等于20000
    /**
     * "what" codes for mHandler; worker threads and network callbacks send them so that UI and
     * dialog work runs inside handleMessage on the main thread.
     */
    private static final int REQUEST_PAY_SUCCESS_JUMP = 102;//消息常量用于跳转界面
    private static final int REQUEST_WRITE_CARD_102_SUCCESS = 108;//消息常量用于写卡成功
    private static final int REQUEST_SHOW_ERROR_MSG = 105;//消息常量用于显示错误消息
    private static final int SEND_PAY_RESULT = 100;
    private static final int REQUEST_UPDATE_SCAN_DATA = 104;
    private static final int REQUEST_START_SCAN = 106;
    private static final int REQUEST_START_PAY = 103;//消息常量用于启动充值
    private static final int REQUEST_GET_CARD_TYPE = 101;
    private static final int REQUEST_GET_CARD_DESKEY = 102;
    private static final int REQUEST_CARD_ACTION = 103;
    private static final int REQUEST_GET_GASRECORD_LIST = 107;

    private Toolbar mToolBar;
    private CardMeterPayDialog payDialog;
    /**
     * Bound meter passed in the "DeviceInfo" extra. Later code reads its id, cardPassword, balance
     * and order fields without checking for null, so the screen expects this extra to be present.
     */
    private DeviceBindInfo mInfo = null;
    /**
     * True once a card type has been detected over a live connection. The top-up menu checks it,
     * and it is cleared after a card number mismatch, after every write attempt, and when the
     * server reports an unpaid order.
     */
    private boolean mConnected = false;
    private Context mContext;
    /**
     * 0 until detection, then 102 or 4442; it selects the read routine, the write branch in
     * writeCard, and whether the success screen divides the written amount by 10.
     */
    private int cardType = 0;
    /**
     * icType copied from the account; in the 0-5000 band, 6 and 7 select different limits, and for
     * 7 the card counts in units of 10 (the read multiplies by 10 and the write divides by 10).
     */
    private int icType = -1;
    /**
     * Amount of new gas entered in the dialog, kept as text; pay, createOrder and writeCard each
     * parse it with Integer.parseInt, so text that is not an integer throws there.
     */
    private String dosageCharge = "0";
    /**
     * Payment amount in fen, that is the yuan amount times 100, rounded, as sent in the order
     * request.
     */
    private int moneyFen = 0;
    private RecyclerView mRecyclerView;
    private RVSimpleAdapter rvSimpleAdapter;
    private String deviceNumber = "";
    /**
     * Order number returned by createOrder; the pay-result broadcast later uses it to query the
     * order state.
     */
    private String outTradeNo = "";
    private String cardNumRead = "";
    /**
     * Account card number, padded to 8 characters by onCreate; readCard4442 compares it as a
     * string with the number read from the card, while readCard102 compares it as an integer.
     */
    private String cardNumNet = "";
    /**
     * Gas currently stored on the card, as decoded by the last read. writeCard adds the new amount
     * to it, and the menu refuses to top up while it is not 0.
     */
    private int dosageOld = 0;
    /**
     * Set by readCard102 when the account password is rejected but the fallback verify command
     * succeeds; writeCard then verifies with "0000" instead of the account password, except in the
     * 0-5000 band.
     */
    private boolean mCardPassZero = false;
    private String cardPass = "";
    private int cardNumberRange = 0;
    /**
     * Ends the heartbeat animation loop. It is set by the 7-second scan timer or by a successful
     * card read, and cleared when a new scan starts.
     */
    private boolean mTimeOut = false;
    /**
     * Text for the next REQUEST_SHOW_ERROR_MSG toast; it must be assigned before that message is
     * sent, because the handler reads the field rather than the message.
     */
    private String errorMsg = "";

    private FloatingActionButton mFloatingButton;
    private HeartbeatView mHeartbeatView;
    private DigitalGroupView mDigiResult;
    private TextView mTextUnit;
    /**
     * Main memory image read by readCard4442. writeCard patches the gas bytes (44-47), date bytes
     * (58-61) and check bytes (88-89) in place, so a 4442 write depends on this read having run
     * first.
     */
    private byte[] cardDataBytes;
    private byte[] latestBuyBytes;
    /**
     * Readers found during the current scan. It is cleared when discovery starts, and because only
     * the first matching reader is added, "empty" here means no reader was found yet.
     */
    private List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Shared by the discovery watchdog thread so that the 6-second stop cancels discovery only
     * once for each scan.
     */
    private boolean bStopFlag = false;

    /**
     * Device controller taken from DeviceControllerImpl.getInstance(); init, connect, power on and
     * off, card commands, disconnect and destroy all go through this one object.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();

    /**
     * Created on the main thread, so every case below runs on the UI thread and posted runnables
     * run there as well.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_PAY_SUCCESS_JUMP:
                    // arg1 is the writeDos value computed in writeCard. On 4442 cards it was
                    // already multiplied by 10, so old 3 plus new 20 arrives as 230 and is shown
                    // as 23; on 102 cards it arrives unscaled.
                    int writeDos = msg.arg1;
                    Intent intent = new Intent(mContext, PayResultActivity.class);
                    intent.putExtra("deviceNumber", deviceNumber);
                    if(mInfo.balance!=null) {
                        intent.putExtra("balance", String.valueOf(mInfo.balance.intValue()));
                    }
                    if(cardType == 102) {
                        intent.putExtra("dosageCharge", writeDos);
                        mDigiResult.setDigits(writeDos);
                    }else{
                        intent.putExtra("dosageCharge", writeDos / 10);
                        mDigiResult.setDigits(writeDos / 10);
                    }
                    // The result screen receives the device number, the optional balance and the
                    // final stored amount; this screen then finishes, so the result screen takes
                    // its place in the back stack.
                    startActivity(intent);
                    finish();
                    break;
                case REQUEST_SHOW_ERROR_MSG:
                    ToastUtil.showToast(mContext, errorMsg);
                    break;
                // The bundle comes from the createOrder callback. The dialog is closed before
                // WeChat pay is launched, and an exception while sending the request is only
                // logged. The outcome is handled by payReceiver when the ACTION_PAY_RESULT_CARD
                // broadcast arrives.
                case REQUEST_START_PAY:
                    payDialog.dismiss();
                    try {
                        Bundle bundle = msg.getData();
                        //唤起微信支付
                        String pay_sign = bundle.getString("sign");
                        String pay_timestamp = bundle.getString("timestamp");
                        String noncestr = bundle.getString("noncestr");
                        String prepayid = bundle.getString("prepayid");
                        WXPayUtil.sendPayRequest(mContext, "YOUR_WX_APP_ID", "YOUR_WX_PARTNER_ID", prepayid, AppConstants.WXPAY_PACKAGE_VALUE, noncestr, pay_timestamp, pay_sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Starts a scan: the heartbeat keeps restarting until mTimeOut is true, a 7000 ms
                // timer forces a stop and shows the digits, the previous result fades out, and
                // then discovery begins.
                case REQUEST_START_SCAN:
                    mTimeOut = false;
                    mDigiResult.setDigits(0);
                    mHeartbeatView.startAnim();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimeOut = true;
                            if (discoveredDevices.isEmpty()) {
                                ToastUtil.showToast(mContext, "未发现可用设备");
                            }
                            mHeartbeatView.stopAnim();
                            showResult();
                        }
                    }, 7000);
                    hideResult();
                    startDiscovery(mContext);
                    break;
                case REQUEST_UPDATE_SCAN_DATA:
                    // Sent by both read routines after dosageOld is set; the value appears 1
                    // second later, once the result views are visible again.
                    ToastUtil.showToast(mContext, "读卡成功");
                    mHeartbeatView.stopAnim();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                            mDigiResult.setDigits(dosageOld);
                        }
                    }, 1000);
                    break;

                // Sent by discoveryReciever after controller setup. Connecting and the card probes
                // run on a new thread, keeping the blocking controller calls, each with up to 30
                // seconds of timeout, off the main thread.
                case REQUEST_GET_CARD_TYPE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                connectDevice(mContext);
                                // An AT88SC102 power-on reply of exactly "90 00" marks a 102 card.
                                // It is powered off again here because readCard102 performs its
                                // own power-on before verifying.
                                String result = Dump.getHexDump(controller.powerOn(ICCardSlot.IC1, ICCardType.AT88SC102));
                                LogUtil.i(TAG, "上电结果" + result);
                                if (result.equals("90 00")) {
                                    cardType = 102;
                                    mConnected = true;
                                    controller.powerOff(ICCardSlot.IC1, ICCardType.AT88SC102);
                                    LogUtil.i(TAG, "@@@@@卡类型为102@@@@@");
                                }
                                // This point is reached when the 102 probe returned without
                                // throwing. A reply other than "90 00" leaves cardType at 0, and
                                // in that case no 4442 probe is made.
                                if (cardType == 0) {
                                    ToastUtil.showToast(mContext, "无法读取卡类型");
                                    LogUtil.i(TAG, "@@@@@卡类型未知@@@@@");
                                } else {
                                    readCard102(mContext);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    String result = Dump.getHexDump(controller.powerOn(ICCardSlot.IC1, ICCardType.SLE44X2));
                                    LogUtil.i(TAG, "上电结果" + result);
                                    if (result.equals("A2 13 10 91 90 00")) {
                                        cardType = 4442;
                                        mConnected = true;
                                        LogUtil.i(TAG, "@@@@@卡类型为4442@@@@@");
                                        readCard4442(mContext);
                                    } else {
                                        LogUtil.i(TAG, "上电失败" + e.getMessage());
                                    }
                                } catch (Exception e1) {
                                    LogUtil.i(TAG, "上电失败" + e1.getMessage());
                                }
                            }
                        }
                    }).start();
                    break;
                case REQUEST_GET_GASRECORD_LIST:
                    // Loads the first page of gas records for the bound device and appends them
                    // below the header cell.
                    getGasRecordList(mContext, mInfo.id, "1");
                    break;
            }
        }
    };
    /**
     * Handles ACTION_FOUND broadcasts: a device already in the list by address is ignored, an
     * unnamed device is named by its address, and only the first reader whose name starts with
     * "C-ME15C" is used.
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                for (BluetoothDeviceContext discovered : discoveredDevices) {
                    if (device.getAddress().equals(discovered.address))
                        return;
                }

                BluetoothDeviceContext btContext = new BluetoothDeviceContext(device.getName() == null ? device.getAddress() : device.getName(), device.getAddress());
                if (btContext.name.startsWith("")) {

                }
                if (btContext.name.startsWith("C-ME15C")) {
                    if (discoveredDevices.isEmpty()) {
                        discoveredDevices.add(btContext);
                        LogUtil.i(TAG, "搜索到新设备:" + btContext.name);
                        try {
                            // The controller is pointed at the reader's address. The card-type
                            // request in finally is sent even when this setup throws, and the
                            // probe thread then reports the failure through its own catch blocks.
                            initMe3xDeviceController(mContext, new BlueToothV100ConnParams(btContext.address));
                            LogUtil.i(TAG, "@@@@@控制器已初始化!@@@@@");
                        } catch (Exception e) {
                            LogUtil.i(TAG, "@@@@@控制器初始化失败!@@@@@");
                        } finally {
                            mHandler.sendEmptyMessage(REQUEST_GET_CARD_TYPE);
                        }

                    }
                }
            }
        }
    };
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired when the payment result broadcast arrives; it queries the server with the
            // current dosageCharge and outTradeNo, so both must still hold the values of the order
            // just paid.
            if (intent != null && intent.getAction().equals(AppConstants.ACTION_PAY_RESULT_CARD)) {
                getPayResult(context, dosageCharge, outTradeNo);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_meter_add_gas);
        mContext = this;
        //注册蓝牙搜索广播接收者
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReciever, bluetoothFilter);
        //注册充值广播接收者
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction(AppConstants.ACTION_PAY_RESULT_CARD);
        payFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(payReceiver, payFilter);
        // mInfo may be null here; the try covers only these copies. Later code such as the gas
        // record request reads mInfo.id directly.
        mInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
        try {
            if (mInfo != null) {
                deviceNumber = mInfo.deviceNumber;
                // Padded to 8 characters so that it can be compared as a string with the hex text
                // of the 4-byte card number that readCard4442 reads.
                cardNumNet = NumUtil.addZeroForNum(mInfo.cardNumber, 8);
                icType = mInfo.icType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initLayout();
    }

    /**
     * Sets up the toolbar (back finishes the screen, the menu item opens the top-up dialog), the
     * scan button, the record list, the looping heartbeat, and the dialog whose callbacks come
     * back to this activity.
     */
    private void initLayout() {
        mToolBar = findViewById(R.id.toolbar_add_gas);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.toolbar_add_gas) {
                    // Top-up is allowed only after a card has been read (mConnected) and only when
                    // it holds no gas. The dialog's progress and inputs are reset each time before
                    // it is shown.
                    if(mConnected) {
                        if (dosageOld != 0) {
                            ToastUtil.showToast(mContext, "请先用完卡内气量再充值");
                        }else{
                            payDialog.setProgress(0);
                            payDialog.reset();
                            payDialog.show();
                        }
                    }else{
                        ToastUtil.showToast(mContext,"请先连接设备");
                    }
                }
                return true;
            }
        });
        mFloatingButton = findViewById(R.id.fab_blue_scan);
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan goes through the handler, so REQUEST_START_SCAN runs the whole scan
                // start on the main thread.
                mHandler.sendEmptyMessage(REQUEST_START_SCAN);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_add_gas);
        rvSimpleAdapter = new RVSimpleAdapter();
        mRecyclerView.setAdapter(rvSimpleAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mHeartbeatView = findViewById(R.id.heartbeat);
        mDigiResult = findViewById(R.id.digi_heartbeat_result);
        mTextUnit = findViewById(R.id.text_unit);

        // Each finished heartbeat cycle starts the next one until mTimeOut is set, which keeps the
        // animation running through the whole scan.
        mHeartbeatView.setHeartBeatAnimListener(new HeartbeatView.HeartBeatAnimImpl() {
            @Override
            public void onAnimFinished() {
                if (!mTimeOut) {
                    mHeartbeatView.startAnim();
                }
            }
        });

        // The dialog gets this activity as its CardMeterActionInterface, so its input, pay and
        // error events come back to onDosageEntered, pay and onError, along with the bound account
        // data.
        payDialog = new CardMeterPayDialog(mContext, this, mInfo);
        getData();
    }

    private void getData() {
        // The header cell is added first, so records loaded later by getGasRecordList appear below
        // it.
        CardMeterPayHeaderCell headerCell = new CardMeterPayHeaderCell(mContext, null);
        rvSimpleAdapter.add(headerCell);
        rvSimpleAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessage(REQUEST_GET_GASRECORD_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_meter_pay, menu);
        return true;
    }

    /**
     * Fades the gas digits and unit out over 400 ms and then removes them from the layout (GONE)
     * until showResult.
     */
    private void hideResult() {
        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAction.setDuration(400);
        mTextUnit.setAnimation(mHiddenAction);
        mDigiResult.setAnimation(mHiddenAction);
        mTextUnit.setVisibility(View.GONE);
        mDigiResult.setVisibility(View.GONE);
    }

    private void showResult() {
        mTextUnit.setVisibility(View.VISIBLE);
        mDigiResult.setVisibility(View.VISIBLE);
    }

    //开始扫描附近设备
    private void startDiscovery(Context ctx) {
        if (controller != null && controller.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED) {
            controller.disConnect();
        }
        // When Bluetooth is off this only turns it on and starts no discovery, so another press of
        // the scan button is needed once the adapter is on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            if (!bluetoothAdapter.isDiscovering()) {
                if (discoveredDevices != null) {
                    discoveredDevices.clear();
                }
                bStopFlag = false;
                bluetoothAdapter.startDiscovery();
                // Watchdog thread: after 6000 ms (600 × 10) it cancels discovery, which is 1
                // second earlier than the 7000 ms UI timeout in REQUEST_START_SCAN.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(600 * 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (this) {
                            if (!bStopFlag) {
                                LogUtil.i(TAG, "@@@@@已停止搜索设备@@@@@");
                                mFloatingButton.setClickable(true);
                                bluetoothAdapter.cancelDiscovery();
                                bStopFlag = true;
                            }
                        }
                    }
                }).start();
            }
        }

    }

    //初始化蓝牙设备控制器
    private void initMe3xDeviceController(Context ctx, DeviceConnParams params) {
        // Registers the ME3X driver with the reader's connection parameters. The listener only
        // logs close events, telling a user disconnect (isSuccess) apart from a failure (isFailed,
        // which logs the exception message).
        controller.init(ctx, AppConstants.ME3X_DRIVER_NAME, params, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
                if (event.isSuccess()) {
                    LogUtil.i(TAG, "@@@@@设备被用户主动断开@@@@@");
                }
                if (event.isFailed()) {
                    LogUtil.i(TAG, "@@@@@设备连接断开@@@@@");
                    LogUtil.i(TAG, event.getException().getMessage());
                }
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
        LogUtil.i(TAG, "驱动版本号：" + controller.getCurrentDriverVersion());
    }

    //连接蓝牙设备
    public void connectDevice(Context ctx) {
        try {
            controller.connect();
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.i(TAG, "@@@@@设备连接异常断开@@@@@");
            throw new RuntimeException(e1.getMessage(), e1);
        }
    }

    @Override
    public void onError(String errorMsg) {
        payDialog.setProgress(-1);
        payDialog.reset();
    }

    @Override
    public void onDosageEntered(String dosage) {
        dosageCharge = dosage;
    }

    @Override
    public void pay(String money) {
        // The limit applies to the total the card will hold, new plus old, although the menu only
        // opens the dialog when dosageOld is 0. Limits are checked here only for 102 cards; 4442
        // cards go straight to the order.
        int writeDosage = Integer.parseInt(dosageCharge) + dosageOld;
        if (cardType != 0 && cardType == 102) {
            if (cardNumberRange == CARD_TYPE_102_5000) {
                // In the 0-5000 band only icType 6 and 7 are checked. Example for icType 7:
                // entering 35 gives 35 % 10 = 5, so the order is refused and the user must enter a
                // multiple of 10.
                if (icType == 6 && writeDosage > 500) {
                    ToastUtil.showToast(mContext, "此卡最多只能存储500方气,请重试");
                    return;
                } else if (icType == 7 && writeDosage > 5000) {
                    ToastUtil.showToast(mContext, "此卡最多只能存储5000方气,请重试");
                    return;
                } else if (icType == 7 && writeDosage % 10 != 0) {
                    ToastUtil.showToast(mContext, "工业用户请输入10的整倍数气量");
                    return;
                }
            } else if (cardNumberRange == CARD_TYPE_102_7000 && writeDosage > 200) {
                ToastUtil.showToast(mContext, "此卡最多只能存储200方气,请重试");
                return;
            } else if (cardNumberRange == CARD_TYPE_102_20000 && writeDosage > 480) {
                ToastUtil.showToast(mContext, "此卡最多只能存储480方气,请重试");
                return;
            } else if (cardNumberRange == CARD_TYPE_102_20000_PLUS && writeDosage > 999999) {
                ToastUtil.showToast(mContext, "此卡最多只能存储999999方气,请重试");
                return;
            }
        }
        // Converts yuan to fen with rounding. "12.34" gives 1234.0 and then 1234; rounding also
        // absorbs float error such as 0.1 × 100 = 10.000000000000002, which becomes 10.
        moneyFen = (int) Math.round(Double.parseDouble(money) * 100);
        // The order carries only the newly entered gas (dosageCharge), not the total that will be
        // written to the card.
        createOrder(mContext, AppConstants.TRADE_TYPE_WX_PAY, moneyFen, 0, dosageCharge);
    }

    /**
     * 读4442卡
     */
    public void readCard4442(Context ctx) {

        if (mConnected) {
            try {
                LogUtil.d(TAG, "cardType:" + "4442");
                byte[] readMM = {0, -80, 0, 0, -19};//读主存储器
                byte[] readCardNum = {0, -80, 0, 36, 4};//读卡号
                byte[] readGasDosage = {0, -80, 0, 44, 4};//读气量

                cardDataBytes = controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, readMM, 30, TimeUnit.SECONDS);
                byte[] cardNums = controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, readCardNum, 30, TimeUnit.SECONDS);
                // The hex text of the reply ends in the status "9000", which is stripped only at
                // the end of the string; what remains is compared with cardNumNet.
                cardNumRead = ByteUtil.hexToStr(cardNums).replaceAll("9000$", "");
                if (!(cardNumRead.equals(cardNumNet))) {
                    // On a mismatch the reader is disconnected and dosageOld is cleared, so the
                    // menu reports "please connect the device" until a new scan reads a matching
                    // card.
                    controller.disConnect();
                    mConnected = false;
                    dosageOld = 0;
                    errorMsg = "卡号与账户不对应,无法充值";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                }else{
                latestBuyBytes = controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, readGasDosage, 30, TimeUnit.SECONDS);
                // The 4 gas bytes are reversed (b0 b1 b2 b3 becomes b3 b2 b1 b0) before hexToInt.
                // The card holds tenths, so a stored 235 becomes 23 after integer division by 10.
                byte[] latestBuyBytesTemp = new byte[4];
                latestBuyBytesTemp[0] = latestBuyBytes[3];
                latestBuyBytesTemp[1] = latestBuyBytes[2];
                latestBuyBytesTemp[2] = latestBuyBytes[1];
                latestBuyBytesTemp[3] = latestBuyBytes[0];
                dosageOld = ByteUtil.hexToInt(latestBuyBytesTemp) / 10;


                LogUtil.i(TAG, "读主存储器" + Dump.getHexDump(cardDataBytes));
                LogUtil.i(TAG, "读卡号" + cardNumRead);
                LogUtil.i(TAG, "读气量" + dosageOld);
                try {
                    // Setting mTimeOut before the message stops the heartbeat loop after its
                    // current cycle, so the value read can be displayed.
                    mTimeOut = true;
                    mHandler.sendEmptyMessage(REQUEST_UPDATE_SCAN_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cardDataBytes != null) {
                    LogUtil.i(TAG, "卡片数据：" + ByteUtil.hexToStr(cardDataBytes));

                    // latestBuyBytes is replaced by image bytes 47 down to 44, in reversed order.
                    // These slices, like the others below, feed only the log line.
                    byte[] latestBuyTemp = {cardDataBytes[47], cardDataBytes[46], cardDataBytes[45], cardDataBytes[44]};
                    latestBuyBytes = latestBuyTemp;
                    byte[] surplusTemp = {cardDataBytes[48], cardDataBytes[49], cardDataBytes[50], cardDataBytes[51]};
                    byte[] cumulantTemp = {cardDataBytes[52], cardDataBytes[53], cardDataBytes[54], cardDataBytes[55]};
                    byte[] timeTemp = {cardDataBytes[58], cardDataBytes[59], cardDataBytes[60], cardDataBytes[61]};
                    byte[] countTemp = {cardDataBytes[62], cardDataBytes[63]};
                    LogUtil.i(TAG, "最近购气量：" + ByteUtil.hexToStr(latestBuyTemp) + "剩余量：" + ByteUtil.hexToStr(surplusTemp) + "累积量：" + ByteUtil.hexToStr(cumulantTemp) + "购气日期：" + ByteUtil.hexToStr(timeTemp) + "购气次数：" + ByteUtil.hexToStr(countTemp));
                }
                // The check result is only logged when it fails; it does not block the read or a
                // later top-up.
                if (!TextUtils.isEmpty(cardNumRead) && !cardNumRead.startsWith("f")) {
                    boolean result = CardUtil.isXorSuccess(cardDataBytes);
                    if (result == false) {
                        LogUtil.d(TAG, "异或校验未通过" + result);
                    }
                }
            }
            }catch(Exception e){
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * 读102卡
     */
    private void readCard102(final Context ctx) {

        if (cardType == 102) {
            LogUtil.i(TAG, "@@@@@cardType:102@@@@@");
            String result = Dump.getHexDump(controller.powerOn(ICCardSlot.IC1, ICCardType.AT88SC102));
            LogUtil.i(TAG, "上电结果" + result);
            cardPass = mInfo.cardPassword;
            if (TextUtils.isEmpty(cardPass)) {
                LogUtil.i(TAG, "@@@@@卡密码为空@@@@@");
            }
            // The account password is turned from hex text into bytes and appended to the 5-byte
            // verify header, so its length decides the length of the command.
            byte[] userKey = ByteUtil.hexStr2Byte(cardPass);
            byte[] checkSCKey = new byte[]{0, 32, 0, 0, 2};
            byte[] apdu_checkSCKey = NumUtil.addBytes(checkSCKey, userKey);
            String scResult = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, apdu_checkSCKey, 30, TimeUnit.SECONDS));
            LogUtil.i(TAG, "@@@@@校验SC秘钥" + scResult);
            // If the account password is rejected, a second fixed verify command is tried; if that
            // also fails the read stops with "wrong password", and if it succeeds mCardPassZero is
            // set for writeCard.
            if (!scResult.equals("90 00")) {
                byte[] checkSCKey1 = new byte[]{0, 32, 0, 0, 2, 0, 0};
                String scResult1 = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, checkSCKey1, 30, TimeUnit.SECONDS));
                LogUtil.i(TAG, "@@@@@校验SC秘钥" + scResult1);
                if (!scResult1.equals("90 00")) {
                    errorMsg = "密码错误";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                    return;
                } else {
                    mCardPassZero = true;
                }
            }
            byte[] readCardNum = {0, -80, 0, 14, 4};//读卡号
            byte[] cardNumBytes = controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, readCardNum, 30, TimeUnit.SECONDS);
            // Spaces and the trailing "9000" status are removed, so for example a reply reading
            // "000012349000" becomes "00001234".
            cardNumRead = ByteUtil.hexToStr(cardNumBytes).replace(" ", "").replaceAll("9000$", "");
            LogUtil.i(TAG, "读卡号:" + cardNumRead);
            try {
                // The hex digits are parsed as a decimal number. A number that contains a-f digits
                // therefore throws, and both that case and a number of 0 end the read silently.
                int cardNumInt = Integer.parseInt(cardNumRead);
                if (cardNumInt == 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The numbers are compared as integers, so leading zeros make no difference:
            // "00001234" matches an account number of "1234".
            if (!TextUtils.isEmpty(cardNumRead) && !TextUtils.isEmpty(cardNumNet)) {
                int cardNumberReadInt = Integer.parseInt(cardNumRead);
                int cardNumberNetInt = Integer.parseInt(cardNumNet);
                if (cardNumberReadInt != cardNumberNetInt) {
                    controller.disConnect();
                    mConnected = false;
                    dosageOld = 0;
                    errorMsg = "卡号与账户不对应,无法充值";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                    return;
                }
            }


            //读气量
            LogUtil.i(TAG, "102卡开始读取气量：");

            // Bands are [0, 5000), [5000, 7000), [7000, 20000) and 20000 or more; for example,
            // card 6500 falls in the 7000 band. Each band reads a different area of the card.
            int cardNo = Integer.parseInt(cardNumRead);
            if (cardNo < 5000) {
                cardNumberRange = CARD_TYPE_102_5000;
                byte[] readGasDosage = {0, -80, 0, 23, 63};//读气量区
                readCard102GasDosage(ctx, readGasDosage, cardNo);
            } else if (cardNo >= 5000 && cardNo < 7000) {
                cardNumberRange = CARD_TYPE_102_7000;
                LogUtil.i("SDNN102read 7000:", "读卡数据(最近购气量)@@@@@");
                byte[] readGasDosage = {0, -80, 0, 26, 25};//读气量区
                readCard102GasDosage(ctx, readGasDosage, cardNo);

            } else if (cardNo >= 7000 && cardNo < 20000) {
                cardNumberRange = CARD_TYPE_102_20000;
                LogUtil.i("SDNN102read 20000:", "读卡数据(最近购气量)@@@@@");
                byte[] readGasDosage = {0, -80, 0, 26, 60};//读气量区
                readCard102GasDosage(ctx, readGasDosage, cardNo);

            } else if (cardNo >= 20000) {
                cardNumberRange = CARD_TYPE_102_20000_PLUS;
                LogUtil.i("SDNN102read 20000+:", "读卡数据(最近购气量)@@@@@");
                byte[] readGasDosage = {0, -80, 0, 26, 4};//读气量区
                readCard102GasDosage(ctx, readGasDosage, cardNo);
            }
        }
    }

    /**
     * Writes the total gas (paid amount plus dosageOld) to the card on a worker thread. It then
     * powers the card off, disconnects, and posts either the success jump or an error toast. 4442
     * cards are patched inside the stored memory image, while 102 cards have their gas area erased
     * and rewritten in the band's format.
     */
    private void writeCard(Context ctx, String dosage, int oldDosage, String deviceNumber, String cardPass) {

        int writeDos = Integer.parseInt(dosage) + oldDosage;
        // A total of 0 or less writes nothing and posts no message, so the screen stays as it is.
        if (writeDos <= 0) {
            LogUtil.d(TAG, "请输入大于0的气量");
            return;
        }
        if (TextUtils.isEmpty(dosage) || TextUtils.isEmpty(deviceNumber)) {
            return;
        }
        byte[] apdu_ez1 = null;
        if (cardType == 4442) {
            String temp = Dump.getHexDump(controller.powerOn(ICCardSlot.IC1, ICCardType.SLE44X2));
            LogUtil.i(TAG, temp);

            // The stored key field is read and turned into the verify key by CardUtil; the verify
            // reply is only logged before the writes.
            byte[] apdu_read_des_key = {0, -80, 0, 40, 3};//读des密钥
            String des = ByteUtil.hexToStr(controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, apdu_read_des_key, 30, TimeUnit.SECONDS));
            byte[] desRealKeyBytes = CardUtil.getCard4442RealKeyBytes(des);

            if (TextUtils.isEmpty(des)) {
                LogUtil.i(TAG, "密钥为空");
            } else {
                //校验密钥
                byte[] checKey_gas_add_head = {0, 32, 0, 0, 3};
                byte[] checKey_gas_add = NumUtil.addBytes(checKey_gas_add_head, desRealKeyBytes);
                temp = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, checKey_gas_add, 30, TimeUnit.SECONDS));
                LogUtil.i(TAG, "@@@@@购气校验秘钥 " + temp);

                //写入气量
                writeDos = writeDos * 10;
                byte[] writeDosageFinalBytes = new byte[4];
                byte[] writeDosBytes = ByteUtil.intToHex(writeDos, 4);
                writeDosageFinalBytes[3] = writeDosBytes[0];
                writeDosageFinalBytes[2] = writeDosBytes[1];
                writeDosageFinalBytes[1] = writeDosBytes[2];
                writeDosageFinalBytes[0] = writeDosBytes[3];
                if (writeDosBytes != null) {
                    cardDataBytes[44] = writeDosBytes[3];
                    cardDataBytes[45] = writeDosBytes[2];
                    cardDataBytes[46] = writeDosBytes[1];
                    cardDataBytes[47] = writeDosBytes[0];
                }

                //写入时间
                String time = DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd");
                byte[] timeTempBytes = ByteUtil.hexStr2Byte(time);
                if (timeTempBytes != null) {
                    cardDataBytes[58] = timeTempBytes[0];
                    cardDataBytes[59] = timeTempBytes[1];
                    cardDataBytes[60] = timeTempBytes[2];
                    cardDataBytes[61] = timeTempBytes[3];
                }
                System.out.println("时间：" + time + "bytes: " + ByteUtil.hexToStr(ByteUtil.hexStr2Byte(time)));
                System.out.println("写入气量：" + ByteUtil.hexToInt(writeDosBytes, 0, 4));
                //存异或数据
                cardDataBytes[88] = CardUtil.getEvenXor(cardDataBytes);
                cardDataBytes[89] = CardUtil.getNotEvenXor(cardDataBytes);
                byte[] xorBytes = new byte[2];
                xorBytes[0] = cardDataBytes[88];
                xorBytes[1] = cardDataBytes[89];
                //存读出来的byte数据
                byte[] writeBytesFinal = new byte[cardDataBytes.length - 2];
                for (int i = 0; i < writeBytesFinal.length; i++) {
                    writeBytesFinal[i] = cardDataBytes[i];
                }
                //写入气量数据
                byte[] dosageWrite = {0, (byte) 0xD0, 0, 0x2C, 4, writeDosageFinalBytes[0], writeDosageFinalBytes[1], writeDosageFinalBytes[2], writeDosageFinalBytes[3]};
                //写入异或数据
                byte[] xorWrite = {0, (byte) 0xD0, 0, 88, 2, xorBytes[0], xorBytes[1]};
                //写入购气日期
                byte[] timeWrite = {0, (byte) 0xD0, 0, 58, 4, timeTempBytes[0], timeTempBytes[1], timeTempBytes[2], timeTempBytes[3]};
                // The gas, check and date writes run in that order and each is attempted whatever
                // the result of the previous one. Success is reported only when all three return
                // true, and the card is powered off and disconnected in either case.
                boolean isWriteDosSuccess = CardUtil.writeCard(ctx, dosageWrite, controller);
                boolean isWriteXorSuccess = CardUtil.writeCard(ctx, xorWrite, controller);
                boolean isWriteTimeSuccess = CardUtil.writeCard(ctx, timeWrite, controller);
                this.controller.powerOff(ICCardSlot.IC1, ICCardType.SLE44X2);
                controller.disConnect();
                mConnected = false;
                if (isWriteDosSuccess && isWriteXorSuccess && isWriteTimeSuccess) {
                    Message msg = Message.obtain();
                    msg.what = REQUEST_PAY_SUCCESS_JUMP;
                    msg.arg1 = writeDos;
                    mHandler.sendMessage(msg);
                } else {
                    errorMsg = "写卡失败";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                }
            }
        } else if (cardType == 102) {
            String temp = Dump.getHexDump(controller.powerOn(ICCardSlot.IC1, ICCardType.AT88SC102));
            LogUtil.i(TAG, temp);
            String cardPassword;
            // The fallback "0000" applies only when readCard102 needed the fallback verify; the
            // 0-5000 band always uses the account password passed in.
            if (!mCardPassZero) {
                cardPassword = cardPass;
            } else {
                cardPassword = "0000";
            }
            if (cardNumberRange == CARD_TYPE_102_5000) {
                cardPassword = cardPass;
            }
            byte[] userKey = ByteUtil.hexStr2Byte(cardPassword);
            byte[] checkSCKey_head = new byte[]{0, 32, 0, 0, 2};
            byte[] apdu_checkSCKey = NumUtil.addBytes(checkSCKey_head, userKey);
            // After the password verify succeeds, this second command is sent to erase the gas
            // area; a non-"90 00" reply or an exception at either step aborts with "write failed"
            // before anything is written.
            byte[] checkEZ1Key = new byte[]{0, 32, 1, 1, 6, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
            String checkSCKeyResult = "";
            try {
                checkSCKeyResult = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, apdu_checkSCKey, 30, TimeUnit.SECONDS));
                LogUtil.i(TAG, "@@@@@验证密钥 " + checkSCKeyResult);
                if (!checkSCKeyResult.equals("90 00")) {
                    errorMsg = "写卡失败";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "写卡失败";
                mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                return;
            }
            try {
                String removeResult = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, checkEZ1Key, 30, TimeUnit.SECONDS));
                LogUtil.i(TAG, "@@@@@擦除气量区 " + removeResult);
                if (!removeResult.equals("90 00")) {
                    errorMsg = "写卡失败";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "写卡失败";
                mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                return;
            }

            if (cardNumberRange == CARD_TYPE_102_5000) {
                if (icType == 6) {
                    LogUtil.i("SDNN102 0-5000 民用:", "写卡@@@@@");
                    if (writeDos > 500) {
                        ToastUtil.showToast(ctx, "此卡最多只能存储500方气,请重新输入气量");
                        return;
                    }
                    String write = "";
                    // Gas is encoded as hex digits: each full group of 4 units is one "f", and a
                    // remainder of 1, 2 or 3 becomes a leading "1", "3" or "7". Example: 10 gives
                    // "ff" plus a leading "3", so "3ff"; the text is padded to 126 digits and
                    // prefixed with "80".
                    int count = writeDos / 4;
                    int remainder = writeDos % 4;
                    for (int i = 0; i < count; i++) {
                        write = write + "f";
                    }
                    if (remainder == 1) {
                        write = "1" + write;
                    } else if (remainder == 2) {
                        write = "3" + write;
                    } else if (remainder == 3) {
                        write = "7" + write;
                    }
                    write = NumUtil.addZeroForNum(write, 126);
                    byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x40};
                    write = "80" + write;
                    LogUtil.i("writeDos:", write);
                    apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
                } else if (icType == 7) {
                    LogUtil.i("SDNN102 0-5000 工业用:", "写卡@@@@@");
                    if (writeDos > 5000) {
                        ToastUtil.showToast(ctx, "此卡最多只能存储5000方气,请重新充值气量");
                        return;
                    }
                    String write = "";
                    // icType 7 stores tenths: 350 becomes 35, which is 8 "f" digits with a leading
                    // "7". A total of exactly 5000 becomes 125 "f" digits, padded to 125 and
                    // prefixed with "834"; other totals are padded to 126 and prefixed with "83",
                    // so both give 128 digits.
                    int writeDosIndustry = writeDos / 10;
                    int count = writeDosIndustry / 4;
                    int remainder = writeDosIndustry % 4;
                    for (int i = 0; i < count; i++) {
                        write = write + "f";
                    }
                    if (remainder == 1) {
                        write = "1" + write;
                    } else if (remainder == 2) {
                        write = "3" + write;
                    } else if (remainder == 3) {
                        write = "7" + write;
                    }
                    if (writeDos == 5000) {
                        byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x40};
                        write = NumUtil.addZeroForNum(write, 125);
                        write = "834" + write;
                        apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
                    } else {
                        byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x40};
                        write = NumUtil.addZeroForNum(write, 126);
                        write = "83" + write;
                        apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
                    }
                    LogUtil.i("writeDos:", write);
                }
            } else if (cardNumberRange == CARD_TYPE_102_7000) {
                LogUtil.i("SDNN102 5000-7000:", "写卡@@@@@");
                if (writeDos > 200) {
                    ToastUtil.showToast(ctx, "此卡最多只能存储200方气,请重新输入气量");
                    return;
                }
                String write = "";
                // Same f/1/3/7 encoding as the 0-5000 band, padded to only 50 digits and preceded
                // by "8000" and the card password; with a 4-digit password the text has 58 hex
                // digits.
                int count = writeDos / 4;
                int remainder = writeDos % 4;
                for (int i = 0; i < count; i++) {
                    write = write + "f";
                }
                if (remainder == 1) {
                    write = "1" + write;
                } else if (remainder == 2) {
                    write = "3" + write;
                } else if (remainder == 3) {
                    write = "7" + write;
                }
                byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x1D};
                write = NumUtil.addZeroForNum(write, 50);
                write = "8000" + cardPass + write;
                LogUtil.i("writeDos:", write);
                apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
            } else if (cardNumberRange == CARD_TYPE_102_20000) {
                LogUtil.i("SDNN102 7000-20000:", "写卡@@@@@");
                if (writeDos > 480) {
                    ToastUtil.showToast(ctx, "此卡最多只能存储480方气,请重新输入气量");
                    return;
                }
                String write = "";
                // Same encoding with a limit of 480, padded to 120 digits and preceded by "8000"
                // and the card password.
                int count = writeDos / 4;
                int remainder = writeDos % 4;
                for (int i = 0; i < count; i++) {
                    write = write + "f";
                }
                if (remainder == 1) {
                    write = "1" + write;
                } else if (remainder == 2) {
                    write = "3" + write;
                } else if (remainder == 3) {
                    write = "7" + write;
                }
                byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x40};
                write = NumUtil.addZeroForNum(write, 120);
                write = "8000" + cardPass + write;
                LogUtil.i("writeDos:", write);
                apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
            } else if (cardNumberRange == CARD_TYPE_102_20000_PLUS) {
                LogUtil.i("SDNN102 20000+:", "写卡。。。");
                if (writeDos > 999999) {
                    errorMsg = "充值气量已超上限,请重新输入气量";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                    return;
                }
                byte[] apdu_write = new byte[]{0, (byte) 0xD0, 0, 0x16, 0x08};
                // This band stores the total as decimal digits instead: 1234 becomes "001234",
                // written after "8000", the password and "00". readCard102GasDosage parses it back
                // with Integer.parseInt.
                String write = NumUtil.addZeroForNum(String.valueOf(writeDos), 6);
                write = "8000" + cardPass + "00" + write;
                LogUtil.i("writeDos:", write);
                apdu_ez1 = NumUtil.addBytes(apdu_write, ByteUtil.hexStr2Byte(write));
            }

            try {
                LogUtil.i(TAG, "@@@@@写入数据: " + Dump.getHexDump(apdu_ez1));
                // The card is powered off and the reader disconnected whatever the reply. On "90
                // 00" the success jump carries the unscaled total, which is displayed as is
                // because cardType is 102.
                String result = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, apdu_ez1, 30, TimeUnit.SECONDS));
                this.controller.powerOff(ICCardSlot.IC1, ICCardType.AT88SC102);
                controller.disConnect();
                mConnected = false;
                if (result.equals("90 00")) {
                    mHandler.sendEmptyMessageDelayed(REQUEST_WRITE_CARD_102_SUCCESS, 2000);
                    Message msg = Message.obtain();
                    msg.what = REQUEST_PAY_SUCCESS_JUMP;
                    msg.arg1 = writeDos;
                    mHandler.sendMessage(msg);
                } else {
                    errorMsg = "写卡失败";
                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "@@@@@102写卡异常@@@@@" + e.getMessage());
                errorMsg = "写卡失败";
                mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
            }
        }
    }

    /**
     * Decodes the gas area of a 102 card into dosageOld and signals the UI. A null reply is only
     * logged, so the display then waits for the scan timeout.
     */
    private void readCard102GasDosage(Context ctx, byte[] apdu, int cardNo) {
        byte[] readData = controller.call(ICCardSlot.IC1, ICCardType.AT88SC102, apdu, 30, TimeUnit.SECONDS);
        if (readData == null) {
            LogUtil.i(TAG, "read card data error");
        } else {
            LogUtil.i(TAG, "read card data success");
            // After the trailing "9000" is removed, cards under 5000 also drop their first hex
            // digit before decoding.
            String gasDosage = ByteUtil.hexToStr(readData).replaceAll("9000$", "").substring(cardNo < 5000 ? 1 : 0);
            LogUtil.i(TAG, "@@@@@原始购气量数据：" + gasDosage);
            if (cardNo < 20000) {
                // Reverses writeCard's encoding: the number of "f" digits times 4 plus the leading
                // digit mapped 1→1, 3→2, 7→3, and any other value is kept as getTargetInt returned
                // it. Example: "3ff" gives 2 × 4 + 2 = 10.
                int count = NumUtil.getCount(gasDosage, 'f');
                int tempGasDosage = count * 4;
                int gasDosageInt = NumUtil.getTargetInt(gasDosage);
                if (gasDosageInt == 1) {
                    gasDosageInt = 1;
                } else if (gasDosageInt == 3) {
                    gasDosageInt = 2;
                } else if (gasDosageInt == 7) {
                    gasDosageInt = 3;
                }
                int gasDosageFinal = tempGasDosage + gasDosageInt;
                // icType 7 counts in tens, so a decoded 35 becomes 350 in dosageOld.
                if (icType == 7) {
                    dosageOld = gasDosageFinal * 10;
                } else {
                    dosageOld = gasDosageFinal;
                }
            } else {
                // From card 20000 upward the digits are read as a decimal number; a value starting
                // with "f" leaves dosageOld as it was.
                if (!gasDosage.startsWith("f")) {
                    dosageOld = Integer.parseInt(gasDosage);
                }
            }
            mTimeOut = true;
            mHandler.sendEmptyMessage(REQUEST_UPDATE_SCAN_DATA);

            LogUtil.i(TAG, "最终读出气量：" + String.valueOf(dosageOld));
            // Power-off comes only after the UI message, and only on the branch where data was
            // read.
            this.controller.powerOff(ICCardSlot.IC1, ICCardType.AT88SC102);
        }
    }

    /**
     * Fetches one page of gas records. The body text is parsed with Gson and one GasRecordCell per
     * record is appended to the list; an empty list or a non-OK result code shows a toast instead.
     */
    private void getGasRecordList(Context ctx, String devId, String pageCode) {
        GasRecordRequestBody requestBody = new GasRecordRequestBody();
        requestBody.appDeviceBindId = devId;
        requestBody.page = pageCode;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                Gson gson = new Gson();
                ResponseObject responseObject = (ResponseObject) response;
                GasRecordResponseBody responseBody = gson.fromJson(String.valueOf(responseObject.body), GasRecordResponseBody.class);
                ResponseHeader header = responseObject.header;
                if (header.resCode.equals(AppConstants.RET_OK)) {
                    if (responseBody.appGasRecord != null && responseBody.appGasRecord.size() > 0) {
                        for (GasRecordInfo info : responseBody.appGasRecord) {
                            GasRecordCell recordCell = new GasRecordCell(info);
                            rvSimpleAdapter.add(recordCell);
                        }
                        rvSimpleAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(ctx, "暂无记录");
                    }
                } else {
                    ToastUtil.showToast(ctx, header.resMsg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(ctx, "网络错误");
                error.printStackTrace();
            }
        };
        WebServiceIf.getGasRecordList(ctx, requestBody, callback);
    }

    /**
     * Creates the payment order from the bound account and the amounts. setRequestState(true)
     * marks the dialog as waiting until a callback clears it. On success the payment fields travel
     * in a Bundle to REQUEST_START_PAY, and outTradeNo is kept for the later status query.
     */
    private void createOrder(Context ctx, int tradeType, int money, int payType, String dosage) {
        ToastUtil.showToast(ctx, "订单获取中,请稍后...");
        payDialog.setRequestState(true);
        CreateOrderRequestBody requestBody = new CreateOrderRequestBody();
        requestBody.deviceId = mInfo.deviceInformationId;
        requestBody.deviceCategory = mInfo.deviceCategory;
        requestBody.userId = mInfo.userId;
        requestBody.userName = mInfo.userName;
        requestBody.userNumber = mInfo.userNumber;
        requestBody.tradeType = tradeType;
        requestBody.money = money;
        requestBody.theCompanyID = mInfo.theCompanyId;
        requestBody.cardNumber = mInfo.cardNumber;
        requestBody.gasDosage = Integer.parseInt(dosage);
        requestBody.rechargeType = payType;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                payDialog.setRequestState(false);
                Gson gson = new Gson();
                ResponseObject responseObject = (ResponseObject) response;
                ResponseHeader header = responseObject.header;
                if (header.resCode.equals(AppConstants.RET_OK)) {
                    // The whole response is serialized back to JSON and parsed again as
                    // CreateOrderResponseObject, which gives a typed body holding the order number
                    // and the payment signature fields.
                    CreateOrderResponseObject responseObj = gson.fromJson(gson.toJson(response), CreateOrderResponseObject.class);
                    outTradeNo = responseObj.body.outTradeNo;
                    Message msg = Message.obtain();
                    msg.what = REQUEST_START_PAY;
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", responseObj.body.sign);
                    bundle.putString("noncestr", responseObj.body.noncestr);
                    bundle.putString("timestamp", responseObj.body.timestamp);
                    bundle.putString("prepayid", responseObj.body.prepayid);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(ctx, header.resMsg);
                    // A server-side refusal shows the failed progress state (-1) for 2 seconds
                    // before the dialog is reset; a network error only clears the waiting state
                    // and logs.
                    payDialog.setProgress(-1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payDialog.reset();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                payDialog.setRequestState(false);
                error.printStackTrace();
                LogUtil.d(TAG, "网络错误");
            }
        };
        WebServiceIf.getOrderTokenId(ctx, requestBody, callback);
    }

    /**
     * Asks the server for the order state after payment, with a loading dialog. State 1 starts the
     * card write on a new thread using dosageOld and the account card password; any other state
     * reports failure and disconnects the reader.
     */
    private void getPayResult(final Context ctx, final String dosage, String outtradeno) {
        final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
        dialog.show();
        PayResultRequestBody requestBody = new PayResultRequestBody();
        requestBody.outTradeNo = outtradeno;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                dialog.dismiss();
                // The loading dialog is dismissed before the null check, so it closes even when
                // there is no response.
                if (response == null) {
                    return;
                }
                ResponseObject responseObject = (ResponseObject) response;
                ResponseHeader header = responseObject.header;
                if (header.resCode.equals(AppConstants.RET_OK)) {
                    Gson gson = new Gson();
                    PayResultResponseBody responseBody = gson.fromJson(String.valueOf(responseObject.body), PayResultResponseBody.class);
                    if (responseBody.state == 1) {
                        ToastUtil.showToast(ctx, "写卡中,请稍后...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // writeCard can throw, for example on unparsable text or a
                                    // reader error, and any such exception becomes the "write
                                    // failed" toast through the handler.
                                    writeCard(ctx, dosage, dosageOld, deviceNumber, mInfo.cardPassword);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errorMsg = "写卡失败";
                                    mHandler.sendEmptyMessage(REQUEST_SHOW_ERROR_MSG);
                                }
                            }
                        }).start();
                    } else {
                        ToastUtil.showToast(ctx, "充值失败");
                        mConnected = false;
                        if (controller.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED) {
                            controller.disConnect();
                        }
                    }
                } else {
                    ToastUtil.showToast(ctx, header.resMsg);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here closes the screen after the toast, so no write is attempted
                // for this payment from this screen.
                dialog.dismiss();
                error.printStackTrace();
                ToastUtil.showToast(ctx, "网络错误");
                finish();
            }
        };
        WebServiceIf.getPayResult(ctx, requestBody, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(discoveryReciever);
        unregisterReceiver(payReceiver);
        if (controller != null && this.controller.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED) {
            this.controller.disConnect();
        }
        if (controller != null) {
            this.controller.destroy();
        }
        if(bluetoothAdapter!=null&&bluetoothAdapter.isDiscovering()){
            bluetoothAdapter.cancelDiscovery();
        }
    }

}
