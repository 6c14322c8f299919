/*
 * A stand-in for the app store's billing. The store is not rebuilt: every purchase answers unpaid
 * (it does not complete). Only a test may switch it to paid, through the package-private field.
 */
package standin;

import java.util.UUID;

public final class StoreBilling {

	/** Set by tests alone; nothing in the app sets it. */
	static boolean paid;

	private static int orders;

	private StoreBilling() {
	}

	/** Returns {orderId, purchaseToken} of the completed order, or null: not paid. */
	public static synchronized String[] purchase(String sku, String payload) {
		if (!paid) {
			return null;
		}
		orders++;
		return new String[] { "standin-order-" + orders, sku + ":" + payload + ":" + UUID.randomUUID() };
	}
}
