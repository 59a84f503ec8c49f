package com.ixrorio.hsp.push;

import android.content.Context;

import com.nhn.nni.NNIBroadcastReceiver;

/**
 * GCMBroker 와 GCMIntentService의 Public 인자들을 위한 Receiver
 * Receiver의 실구현은 NNIBroadcastReceiver 에 구현
 * 
 *
 */
public class NPushBroadcastReceiver extends NNIBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
	    return NPushIntentService.class.getName();
	}

}
