package com.gallevex.HSP;

public class SupportHSPCGP {
    public void CheckPromotion() {
		
	}
}
