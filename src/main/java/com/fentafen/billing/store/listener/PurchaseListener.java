package com.fentafen.billing.store.listener;

import com.fentafen.billing.sku.PurchaseReceipt;

/**
 * Outcomes a PurchaseManager reports, always on the main thread.
 */
public interface PurchaseListener {

	/** The store completed the purchase. */
	void onPurchaseSuccess(PurchaseReceipt receipt);

	/** The purchase did not complete; the text says why. */
	void onPurchaseFailed(String error);

	/** The SKUs the user already owns. */
	void onItemsReceived(String[] skus);

	/** The store is ready, so a purchase may be (re)started now. */
	void onRetryRequested();
}
