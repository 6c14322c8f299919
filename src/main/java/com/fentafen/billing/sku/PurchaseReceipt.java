package com.fentafen.billing.sku;

/**
 * The store's record of one completed purchase, handed to PurchaseListener.onPurchaseSuccess.
 */
public class PurchaseReceipt {

	private final String orderId;
	private final String purchaseToken;

	public PurchaseReceipt(String orderId, String purchaseToken) {
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
