/*
 * Builds the headers that item delivery messages carry: an empty request header, and a log header
 * that starts at the DL100 step with the SUCCESS code.
 */
package com.ixrorio.hsp.itemdelivery.util;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.xdr.hsp13.request.DeliveryHeader;

/** Makes the headers of an item delivery request. */
public class ItemDeliveryUtil {

	public static DeliveryHeader createDeliveryHeader() {
		return new DeliveryHeader();
	}

	public static DeliveryLogHeader createDeliveryLogHeader(long deliveryTxId) {
		// The member and game numbers are read from HSPCore at call time.
		return new DeliveryLogHeader(deliveryTxId, HSPCore.getInstance().getMemberNo(), HSPCore.getInstance().getGameNo(),
				ClientStatus.DL100_REQUEST_ITEM_DELIVERY.getValue(), ClientStatusCode.SUCCESS.getValue());
	}
}
