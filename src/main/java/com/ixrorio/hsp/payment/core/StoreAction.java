package com.ixrorio.hsp.payment.core;

import android.app.Activity;

/** A store's purchase: every *Purchase class of a store is one; PaymentService picks the configured store's. */
public interface StoreAction {
	/** Starts the purchase of the current payment header's product. */
	boolean purchase(Activity activity);

	/** Releases what the store holds. */
	boolean closePaymentService();
}
