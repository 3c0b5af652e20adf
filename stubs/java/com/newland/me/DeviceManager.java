// Stand-in for the Newland card reader SDK (not the real one): one Bluetooth IC-card reader with at most one card.
package com.newland.me;

import android.content.Context;
import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;

import java.util.concurrent.TimeUnit;

/**
 * The reader. Device side: init / connect / powerOn / call / powerOff / disconnect / destroy.
 * Test side (static): {@link #insertCard(Card)}, {@link #removeCard()}, {@link #getCard()}, {@link #reset()}.
 * Reader-level problems (not initialised, not connected, no card, card not powered in that mode) throw;
 * card-level refusals come back as status words from {@link #call}.
 */
public final class DeviceManager {
    public enum DeviceConnState { CONNECTED, DISCONNECTED }

    private static final DeviceManager INSTANCE = new DeviceManager();
    private static final Object LOCK = new Object();

    private static String driverName;
    private static DeviceConnParams params;
    private static DeviceEventListener<ConnectionCloseEvent> listener;
    private static boolean connected;
    private static Card card;
    private static ICCardType poweredAs;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    // ---- test side ----

    /** Puts a card into the reader (replacing any card there); it starts unpowered. */
    public static void insertCard(Card newCard) {
        synchronized (LOCK) {
            card = newCard;
            poweredAs = null;
        }
    }

    /** Takes the card out; returns it (null if there was none). */
    public static Card removeCard() {
        synchronized (LOCK) {
            Card old = card;
            card = null;
            poweredAs = null;
            return old;
        }
    }

    public static Card getCard() {
        synchronized (LOCK) {
            return card;
        }
    }

    /** Back to the factory state: no card, not initialised, disconnected, no event fired. */
    public static void reset() {
        synchronized (LOCK) {
            card = null;
            poweredAs = null;
            connected = false;
            driverName = null;
            params = null;
            listener = null;
        }
    }

    // ---- device side ----

    public void init(Context context, String driver, DeviceConnParams connParams,
                     DeviceEventListener<ConnectionCloseEvent> closeListener) {
        if (connParams == null) {
            throw new IllegalArgumentException("connection params required");
        }
        disconnect();
        synchronized (LOCK) {
            driverName = driver;
            params = connParams;
            listener = closeListener;
        }
    }

    public String getDriverVersion() {
        synchronized (LOCK) {
            return driverName == null ? null : "1.0.0-standin";
        }
    }

    public void connect() {
        synchronized (LOCK) {
            if (params == null) {
                throw new IllegalStateException("device not initialised");
            }
            connected = true;
        }
    }

    /** Closes the connection and fires a successful ConnectionCloseEvent (no-op if not connected). */
    public void disconnect() {
        final DeviceEventListener<ConnectionCloseEvent> l;
        synchronized (LOCK) {
            if (!connected) {
                return;
            }
            connected = false;
            powerOffLocked();
            l = listener;
        }
        if (l != null) {
            final ConnectionCloseEvent event = new ConnectionCloseEvent();
            final Handler handler = l.getUIHandler();
            if (handler == null) {
                l.onEvent(event, null);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onEvent(event, handler);
                    }
                });
            }
        }
    }

    public void destroy() {
        disconnect();
        synchronized (LOCK) {
            driverName = null;
            params = null;
            listener = null;
        }
    }

    public DeviceConnState getDeviceConnState() {
        synchronized (LOCK) {
            return connected ? DeviceConnState.CONNECTED : DeviceConnState.DISCONNECTED;
        }
    }

    /** Powers the card on as {@code type}; returns ATR + 90 00. Throws if the card does not answer as that type. */
    public byte[] powerOn(ICCardSlot slot, ICCardType type) {
        synchronized (LOCK) {
            checkCard(slot);
            poweredAs = null;
            byte[] atr = card.powerOn(type);
            poweredAs = type;
            return atr;
        }
    }

    /** Powers the card off (clears verification state); lenient when there is nothing to power off. */
    public void powerOff(ICCardSlot slot, ICCardType type) {
        synchronized (LOCK) {
            powerOffLocked();
        }
    }

    /** Sends an APDU to the powered card; the answer is data + 90 00, or just an error status word. */
    public byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit) {
        synchronized (LOCK) {
            checkCard(slot);
            if (poweredAs == null || poweredAs != type) {
                throw new IllegalStateException("card not powered on as " + type);
            }
            return card.process(apdu);
        }
    }

    private static void checkCard(ICCardSlot slot) {
        if (!connected) {
            throw new IllegalStateException("device not connected");
        }
        if (slot != ICCardSlot.IC1) {
            throw new IllegalArgumentException("no such slot: " + slot);
        }
        if (card == null) {
            throw new IllegalStateException("no card in the reader");
        }
    }

    private static void powerOffLocked() {
        if (card != null && poweredAs != null) {
            card.powerOff();
        }
        poweredAs = null;
    }
}
