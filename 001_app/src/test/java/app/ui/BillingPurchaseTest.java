package app.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

/**
 * Store billing: the billing service loads the store by name when it comes up, and only a purchase
 * the store reports as paid is ordered on the server. This machine's store ends every purchase unpaid.
 */
public class BillingPurchaseTest {

    /** Keeps what the billing service sends to the server. */
    static final class Outbox implements MessageDispatcher {
        final Vector sent = new Vector();

        public void registerHandler(int messageId, ByteConsumer handler) {
        }

        public void setDefaultHandler(ByteConsumer handler) {
        }

        public void dispatch(ByteConsumer handler, byte[] value) {
            sent.addElement(value);
        }

        public void parse(byte[] request) {
        }
    }

    @Test
    public void anUnpaidStorePurchaseOrdersNothingOnTheServer() throws Exception {
        UiHarness.start();
        BillingModule billing = BillingModule.getInstance();
        ByteConsumer sender = billing.sender;
        boolean active = billing.active;
        Outbox outbox = new Outbox();
        billing.sender = new ResponseParser(outbox, billing);
        billing.active = true;
        try {
            billing.onActiveChanged(true);
            assertNotNull(BillingHelper.bridge);
            assertEquals("googleplay", AppSettings.getPaymentSystemName());

            GameRecord price = new GameRecord();
            price.start = new Integer(7);
            price.label = "chips_1000";
            BillingHelper.requestContentPurchase("chips", price);
            assertEquals(0, outbox.sent.size());

            Purchase paid = new Purchase();
            paid.contentName = "chips";
            paid.priceId = 7;
            paid.mOriginalJson = "{}";
            new ContentPurchaseListener().onPurchaseFinished(true, paid);
            assertEquals(1, outbox.sent.size());
        } finally {
            billing.removeOperation(ItemListener2.class);
            billing.sender = sender;
            billing.active = active;
            BillingHelper.bridge = null;
        }
    }
}
