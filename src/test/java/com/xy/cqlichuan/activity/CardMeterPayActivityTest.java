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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardMeterPayActivityTest extends TestSupport {
    private static final String READ = "读卡成功";
    private ActivityController<CardMeterPayActivity> screen;

    @Before
    public void loginWithEmptyReader() {
        DeviceManager.reset();
        login(PHONE, PASSWORD);
    }

    /** J19: the reader found, the 102 card's gas and the records shown, gas bought, the card read back. */
    @Test
    public void recharge102Card() {
        insert("00001234", "5468", 85, 0x0F); // 4 m³
        CardMeterPayActivity a = openCard("3001");
        assertEquals("4", scan(a, READ));
        RecyclerView list = a.findViewById(R.id.recycler_add_gas);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("15m³", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_normal_dosage)).getText().toString());
        PayResultActivity result = open(pay(a, 7));
        assertEquals("充值气量: 11m³", ((TextView) result.findViewById(R.id.tv_pay_result_dosage)).getText().toString());
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(latestToast()); // no stale 读卡成功 over the result page
        assertEquals("11", scan(openCard("3001"), READ));
    }

    /** J20: the header's link shows how to connect the reader. */
    @Test
    public void headerLinkShowsHowToConnect() {
        RecyclerView list = openCard("3001").findViewById(R.id.recycler_add_gas);
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_device_connect_detail).performClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BTConnectHintDialog && d.isShowing());
        d.findViewById(R.id.bt_bt_hint_ok).performClick();
        assertFalse(d.isShowing());
    }

    /** Each 102 range and the SLE4442 card: the card written holds the sum, as the result page and a new read say. */
    @Test
    public void writeThenReadGivesTheSum() {
        Object[][] cases = {
                {"3006", "00001235", "5468", 85, 0x0F, "40", 4960, 5000}, // industrial, tens of m³, a full zone
                {"3002", "00006001", "1A2B", 50, 0x0F, "4", 196, 200},    // full zones
                {"3003", "00019000", "1A2B", 85, 0x0F, "4", 476, 480},    // card numbers holding 9000
                {"3004", "00020001", "1A2B", 29, 0x04, "4", 18996, 19000},
                {"3005", "12349000", null, 0, 0, "4", 300, 304},
        };
        for (Object[] c : cases) {
            String account = (String) c[0];
            Card card = insert((String) c[1], (String) c[2], (int) c[3], (int) c[4]);
            CardMeterPayActivity a = openCard(account);
            assertEquals(account, c[5], scan(a, READ));
            assertEquals(account, c[7], pay(a, c[6]).getIntExtra("dosageCharge", 0));
            assertEquals(account, String.valueOf(c[7]), scan(openCard(account), READ));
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
        for (String[] c : new String[][]{{"3001", "00001234", "00001235", "5468"}, {"3005", "12349000", "12345679", null}}) {
            insert(c[1], c[3], 85, 0x0F);
            CardMeterPayActivity a = openCard(c[0]);
            scan(a, READ);
            insert(c[2], c[3], 85, 0x0F);
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery(); // the first search has ended
            scan(a, "卡号与账户不对应,无法充值");
            assertEquals(DeviceManager.DeviceConnState.DISCONNECTED, DeviceManager.getInstance().getDeviceConnState());
            StubServer.Order before = server.lastOrder();
            ((Toolbar) a.findViewById(R.id.toolbar_add_gas)).getMenu().performIdentifierAction(R.id.toolbar_add_gas, 0);
            assertEquals("请先连接设备", latestToast());
            assertSame(before, server.lastOrder());
        }
    }

    /** Past a range's capacity the purchase is refused with its message; up to it an order is made. */
    @Test
    public void capacityLimits() {
        Object[][] cases = {
                {"3001", "00001234", "5468", 85, 0x0F, 497, "此卡最多只能存储500方气,请重试", 496},
                {"3006", "00001235", "5468", 85, 0x0F, 4970, "此卡最多只能存储5000方气,请重试", 4960},
                {"3006", "00001235", "5468", 85, 0x0F, 15, "工业用户请输入10的整倍数气量", 10},
                {"3002", "00006001", "1A2B", 50, 0x0F, 197, "此卡最多只能存储200方气,请重试", 196},
                {"3003", "00019000", "1A2B", 85, 0x0F, 477, "此卡最多只能存储480方气,请重试", 476},
                {"3004", "00020001", "1A2B", 29, 0x04, 999996, "此卡最多只能存储999999方气,请重试", 999995},
        };
        for (Object[] c : cases) {
            insert((String) c[1], (String) c[2], (int) c[3], (int) c[4]);
            CardMeterPayActivity a = openCard((String) c[0]);
            scan(a, READ);
            StubServer.Order before = server.lastOrder();
            dialog(a, c[5]);
            waitForToast((String) c[6]);
            assertSame(before, server.lastOrder());
            dialog(a, c[7]);
            waitFor(() -> server.lastOrder() != before);
            assertEquals(c[7], server.lastOrder().gasDosage);
        }
    }

    /** The order asks the money the dialog shows, in fen (company 1: 255 fen per m³). */
    @Test
    public void orderCarriesTheDialogsMoney() {
        insert("00001234", "5468", 85, 0x0F);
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
        Card card = insert("00001234", "5468", 85, 0x0F);
        CardMeterPayActivity a = openCard("3001");
        scan(a, READ);
        byte[] before = card.read(0, card.size());
        Dialog d = dialog(a, 7);
        waitFor(() -> !d.isShowing());
        weChatAnswers(0);
        waitForToast("充值失败");
        assertArrayEquals(before, card.read(0, card.size()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An AT88SC102 card (or an SLE4442 one when sc is null) with gas byte b at offset at, put into the reader. */
    private static Card insert(String number, String sc, int at, int b) {
        Card card = sc == null ? Card.sle4442(number, "A1B2C3", 40) : Card.at88sc102(number, sc);
        if (sc != null) card.write(at, new byte[]{(byte) b});
        DeviceManager.insertCard(card);
        return card;
    }

    private CardMeterPayActivity openCard(String userNumber) {
        Context ctx = RuntimeEnvironment.getApplication();
        if (!userNumber.equals("3001")) {
            bind(1, userNumber);
        }
        DeviceBindInfo info = boundDevice(userNumber);
        Globals.payDeviceType = 131412; // as DevsListItemCell sets it
        if (screen != null) screen.pause().stop().destroy(); // one screen at a time
        screen = Robolectric.buildActivity(CardMeterPayActivity.class,
                new Intent(ctx, CardMeterPayActivity.class).putExtra("DeviceInfo", info)).setup();
        return screen.get();
    }

    /** Taps the scan button, plays the reader being found, waits for the toast and returns the digits shown. */
    private static String scan(CardMeterPayActivity a, String toast) {
        ShadowToast.reset();
        click(a, R.id.fab_blue_scan);
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("C-ME15C-0001");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        waitForToast(toast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        ViewGroup digits = a.findViewById(R.id.digi_heartbeat_result);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) s.append(((TextView) digits.getChildAt(i)).getText());
        return s.toString();
    }

    /** Buys gas through the pay dialog, plays WeChat paying, and returns the screen started after. */
    private Intent pay(CardMeterPayActivity a, Object gas) {
        Dialog d = dialog(a, gas);
        waitFor(() -> !d.isShowing());
        server.markPaid(server.lastOrder().outTradeNo);
        weChatAnswers(0);
        return nextStarted(a);
    }

    /** Taps 充值, types the gas and taps pay. */
    private static Dialog dialog(CardMeterPayActivity a, Object gas) {
        ((Toolbar) a.findViewById(R.id.toolbar_add_gas)).getMenu().performIdentifierAction(R.id.toolbar_add_gas, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_card_pay_dosage)).setText(String.valueOf(gas));
        d.findViewById(R.id.bt_card_pay).performClick();
        return d;
    }
}
