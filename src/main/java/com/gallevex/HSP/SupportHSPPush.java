/*
 * Reads and sets the push-notification setting by passing each call straight through to the static
 * HSPMessage methods.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPMessage;

public class SupportHSPPush {
	
	public boolean GetPushStatus(){
		boolean ret = HSPMessage.isEnablePushNotification();

		return ret;
	}
	
	public void SetPushStatus(boolean onOff){
		HSPMessage.setPushNotification(onOff);
	}
}
