package com.xy.cqlichuan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.newland.me.Card;
import com.newland.me.DeviceManager;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.view.BTConnectHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardMeterPayActivityTest extends TestSupport {
    private static final String READ = "读卡成功";
    private static final String KEY_3001 = "3F1C"; // the card key the server gives account 3001
    private ActivityController<CardMeterPayActivity> screen;

    @Before
    public void loginWithEmptyReader() {
        DeviceManager.reset();
        login(PHONE, PASSWORD);
    }

    /** The reader found, the empty 102 card and the records shown, gas bought, the card read back. */
    @Test
    public void recharge102Card() {
        insert("00001234", KEY_3001);
        CardMeterPayActivity a = openCard("3001");
        assertEquals("0", scan(a, READ));
        RecyclerView list = a.findViewById(R.id.recycler_add_gas);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("15m³", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_normal_dosage)).getText().toString());
        PayResultActivity result = open(pay(a, 7));
        assertEquals("充值气量: 7m³", ((TextView) result.findViewById(R.id.tv_pay_result_dosage)).getText().toString());
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(latestToast()); // no stale 读卡成功 over the result page
        assertEquals("7", scan(openCard("3001"), READ));
    }

    /** A reader with no card, or one that won't take the key, is reported and the app goes on. */
    @Test
    public void readerFailuresAreShownNotCrashes() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            CardMeterPayActivity a = openCard("3001");
            click(a, R.id.fab_blue_scan); // no card in the reader
            found(a);
            waitFor(() -> crash[0] != null || ShadowLog.getLogsForTag("CardMeterPayActivity").stream()
                    .anyMatch(l -> l.msg.startsWith("上电失败")));
            assertNull(crash[0]);
            Card card = insert("00001234", "0000"); // read with the zero key, then written with the account's
            assertEquals("0", scan(openCard("3001"), READ));
            byte[] before = card.read(0, card.size());
            pay(screen.get(), 7, "写卡失败");
            assertArrayEquals(before, card.read(0, card.size()));
            insert("00001234", KEY_3001);
            scan(openCard("3001"), READ);
            DeviceManager.removeCard(); // taken out while paying
            pay(screen.get(), 7, "写卡失败");
            assertNull(crash[0]);
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** A card still holding gas (4 m³) is told to use it first: no dialog, no order. */
    @Test
    public void cardHoldingGasIsToldToUseItFirst() {
        insert("00001234", KEY_3001).write(85, new byte[]{0x0F});
        CardMeterPayActivity a = openCard("3001");
        assertEquals("4", scan(a, READ));
        StubServer.Order before = server.lastOrder();
        tapRecharge(a);
        assertEquals("请先用完卡内气量再充值", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the pay dialog stays shut
        assertSame(before, server.lastOrder());
    }

    /** The header's link shows how to connect the reader. */
    @Test
    public void headerLinkShowsHowToConnect() {
        RecyclerView list = openCard("3001").findViewById(R.id.recycler_add_gas);
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_device_connect_detail).performClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BTConnectHintDialog && d.isShowing());
        d.findViewById(R.id.bt_bt_hint_ok).performClick();
        assertFalse(d.isShowing());
    }

    /** Each empty 102 range and SLE4442 card: the card written holds what was bought, as the result page and a new read say. */
    @Test
    public void writeThenReadGivesWhatWasBought() {
        Object[][] cases = {
                {"3006", "00001235", "5468", 5000}, // industrial, tens of m³, a full zone
                {"3002", "00006001", "1A2B", 200},  // full zones
                {"3003", "00019000", "1A2B", 480},  // card numbers holding 9000
                {"3004", "00020001", "1A2B", 19000},
                {"3005", "12349000", null, 304},
        };
        for (Object[] c : cases) {
            String account = (String) c[0];
            Card card = insert((String) c[1], (String) c[2]);
            CardMeterPayActivity a = openCard(account);
            assertEquals(account, "0", scan(a, READ));
            assertEquals(account, c[3], pay(a, c[3]).getIntExtra("dosageCharge", 0));
            assertEquals(account, String.valueOf(c[3]), scan(openCard(account), READ));
            if (c[2] == null) {
                byte[] xor = card.read(88, 2);
                card.fillXor();
                assertArrayEquals(xor, card.read(88, 2));
            }
        }
    }

    /** After the account's own card, one of another account is refused, 102 and SLE4442 alike, and can't be paid for. */
    @Test
    public void cardOfAnotherAccountIsRefused() {
        for (String[] c : new String[][]{{"3001", "00001234", "00001235", KEY_3001}, {"3005", "12349000", "12345679", null}}) {
            insert(c[1], c[3]);
            CardMeterPayActivity a = openCard(c[0]);
            scan(a, READ);
            insert(c[2], c[3]);
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery(); // the first search has ended
            scan(a, "卡号与账户不对应,无法充值");
            assertEquals(DeviceManager.DeviceConnState.DISCONNECTED, DeviceManager.getInstance().getDeviceConnState());
            StubServer.Order before = server.lastOrder();
            tapRecharge(a);
            assertEquals("请先连接设备", latestToast());
            assertSame(before, server.lastOrder());
        }
    }

    /** Past a range's capacity the purchase is refused with its message; up to it an order is made. */
    @Test
    public void capacityLimits() {
        Object[][] cases = {
                {"3001", "00001234", KEY_3001, 501, "此卡最多只能存储500方气,请重试", 500},
                {"3006", "00001235", "5468", 5010, "此卡最多只能存储5000方气,请重试", 5000},
                {"3006", "00001235", "5468", 15, "工业用户请输入10的整倍数气量", 10},
                {"3002", "00006001", "1A2B", 201, "此卡最多只能存储200方气,请重试", 200},
                {"3003", "00019000", "1A2B", 481, "此卡最多只能存储480方气,请重试", 480},
                {"3004", "00020001", "1A2B", 1000000, "此卡最多只能存储999999方气,请重试", 999999},
        };
        for (Object[] c : cases) {
            insert((String) c[1], (String) c[2]);
            CardMeterPayActivity a = openCard((String) c[0]);
            scan(a, READ);
            StubServer.Order before = server.lastOrder();
            dialog(a, c[3]);
            waitForToast((String) c[4]);
            assertSame(before, server.lastOrder());
            dialog(a, c[5]);
            waitFor(() -> server.lastOrder() != before);
            assertEquals(c[5], server.lastOrder().gasDosage);
        }
    }

    /** The order asks the money the dialog shows, in fen (company 1: 255 fen per m³). */
    @Test
    public void orderCarriesTheDialogsMoney() {
        insert("00001234", KEY_3001);
        CardMeterPayActivity a = openCard("3001");
        scan(a, READ);
        for (String[] c : new String[][]{{"1", "2.55"}, {"57", "145.35"}}) {
            Dialog d = dialog(a, c[0]);
            waitFor(() -> !d.isShowing());
            assertEquals("应付金额: " + c[1] + "元", ((TextView) d.findViewById(R.id.tv_card_pay_money)).getText().toString());
            assertEquals(Integer.parseInt(c[0]) * 255, server.lastOrder().money);
        }
    }

    @Test
    public void noReaderFound() {
        CardMeterPayActivity a = openCard("3001");
        click(a, R.id.fab_blue_scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals("未发现可用设备", latestToast());
    }

    /** WeChat answers but the order is unpaid: the card is left as it was. */
    @Test
    public void unpaidOrderLeavesTheCard() {
        Card card = insert("00001234", KEY_3001);
        CardMeterPayActivity a = openCard("3001");
        scan(a, READ);
        byte[] before = card.read(0, card.size());
        Dialog d = dialog(a, 7);
        waitFor(() -> !d.isShowing());
        weChatAnswers(ErrCode.ERR_OK);
        waitForToast("充值失败");
        assertArrayEquals(before, card.read(0, card.size()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An empty AT88SC102 card (or an SLE4442 one when securityCode is null), put into the reader. */
    private static Card insert(String number, String securityCode) {
        Card card = securityCode == null ? Card.sle4442(number, "A1B2C3", 0) : Card.at88sc102(number, securityCode);
        DeviceManager.insertCard(card);
        return card;
    }

    private CardMeterPayActivity openCard(String userNumber) {
        Context ctx = RuntimeEnvironment.getApplication();
        if (!userNumber.equals("3001")) {
            bind(1, userNumber);
        }
        DeviceBindInfo info = boundDevice(userNumber);
        Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_CARD_METER; // as DevsListItemCell sets it
        if (screen != null) screen.pause().stop().destroy(); // one screen at a time
        screen = Robolectric.buildActivity(CardMeterPayActivity.class,
                new Intent(ctx, CardMeterPayActivity.class).putExtra("DeviceInfo", info)).setup();
        return screen.get();
    }

    /** Taps the scan button, plays the reader being found, waits for the toast and returns the digits shown. */
    private static String scan(CardMeterPayActivity a, String toast) {
        ShadowToast.reset();
        click(a, R.id.fab_blue_scan);
        found(a);
        waitForToast(toast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        ViewGroup digits = a.findViewById(R.id.digi_heartbeat_result);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) s.append(((TextView) digits.getChildAt(i)).getText());
        return s.toString();
    }

    /** Plays the reader being found by the search. */
    private static void found(CardMeterPayActivity a) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("C-ME15C-0001");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
    }

    /** Buys gas through the pay dialog, plays WeChat paying, and returns the screen started after. */
    private Intent pay(CardMeterPayActivity a, Object gas) {
        pay(a, gas, null);
        return nextStarted(a);
    }

    /** Buys gas through the pay dialog and plays WeChat paying; waits for the toast when one is given. */
    private void pay(CardMeterPayActivity a, Object gas, String toast) {
        ShadowToast.reset();
        Dialog d = dialog(a, gas);
        waitFor(() -> !d.isShowing());
        server.markPaid(server.lastOrder().outTradeNo);
        weChatAnswers(ErrCode.ERR_OK);
        if (toast != null) waitForToast(toast);
    }

    /** Taps the toolbar's 充值. */
    private static void tapRecharge(CardMeterPayActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar_add_gas)).getMenu().performIdentifierAction(R.id.toolbar_add_gas, 0);
    }

    /** Taps 充值, types the gas and taps pay. */
    private static Dialog dialog(CardMeterPayActivity a, Object gas) {
        tapRecharge(a);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_card_pay_dosage)).setText(String.valueOf(gas));
        d.findViewById(R.id.bt_card_pay).performClick();
        return d;
    }
}
