package com.fentafen.billing.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentafen.billing.sku.PurchaseReceipt;
import com.fentafen.billing.store.listener.PurchaseListener;

import standin.StoreBilling;

/**
 * Connects to the app store's billing on creation and runs purchases for one screen, reporting
 * each outcome to its listener on the main thread.
 */
public class PurchaseManager {

	private final PurchaseListener listener;

	/**
	 * The base64 key is the one the store's signed receipts would be checked against; the store
	 * stand-in signs nothing, so no receipt is checked with it here.
	 */
	public PurchaseManager(Activity activity, String base64PublicKey, PurchaseListener listener) {
		this.listener = listener;
		// Setup finishes after the caller has kept this manager, then the listener may buy.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PurchaseManager.this.listener.onRetryRequested();
			}
		});
	}

	/**
	 * Asks the store to buy the SKU; the payload travels with the order. The answer comes to the
	 * listener: a receipt when the store completed the purchase, a failure otherwise.
	 */
	public void launchPurchase(String sku, String payload) {
		String[] order = StoreBilling.purchase(sku, payload);
		if (order == null) {
			listener.onPurchaseFailed("purchase not completed (" + sku + ")");
		} else {
			listener.onPurchaseSuccess(new PurchaseReceipt(order[0], order[1]));
		}
	}

	/**
	 * Passes on an activity result of the store's purchase screen; true when it was one. The
	 * store stand-in answers without a screen, so none is.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
