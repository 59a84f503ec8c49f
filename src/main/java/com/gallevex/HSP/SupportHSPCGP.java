/*
 * Asks the HSP CGP service for the current activity's promotion state and launches the promotion
 * from the callback when the check succeeds; a failed check is only logged.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.MainActivity;

public class SupportHSPCGP {
    public void CheckPromotion() {
		HSPCGP.checkPromotion(MainActivity.actInstance, new HSPCGP.CheckPromotionCB() {

			@Override
			public void onCheckPromotion(HSPResult result, Object context, PromotionState promoStatus) {
				if (result.isSuccess()) {
					Debug.Log("CheckPromotion : " + promoStatus);
					// Runs only after a successful check, whatever promotion state came back.
					HSPCGP.launchPromotion(MainActivity.actInstance);
				} else {
					Debug.Log("CheckPromotion Fail : " + result);
				}
			}
		});
	}
}
