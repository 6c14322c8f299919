/*
 * A stand-in for the app store's billing. The store is not rebuilt: every purchase answers unpaid
 * (it does not complete). Only a test may switch it to paid, through the package-private field.
 */
package standin;

import java.util.HashSet;
import java.util.UUID;

public final class StoreBilling {

    /** Set by tests alone; nothing in the app sets it. */
    static boolean paid;

    private static int orders;
    private static final HashSet<String> issued = new HashSet<>();

    private StoreBilling() {
    }

    /** Returns {orderId, purchaseToken} of the completed order, or null: not paid. */
    public static synchronized String[] purchase(String sku, String payload) {
        if (!paid) {
            return null;
        }
        orders++;
        String[] order = { "standin-order-" + orders, sku + ":" + payload + ":" + UUID.randomUUID() };
        issued.add(order[0] + " " + order[1]);
        return order;
    }

    /** Whether this store completed the order with this token (a service asks it to verify a receipt). */
    public static synchronized boolean issued(String orderId, String purchaseToken) {
        return issued.contains(orderId + " " + purchaseToken);
    }
}
