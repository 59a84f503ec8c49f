package com.milevo.SKPANSAM;

import android.content.Context;

import com.AdX.tag.AdXConnect;

// AdX tracking: the game's launch is reported when MainActivity starts.
public class ADXManager {

	//초기화
	public void Init(Context context) {
		AdXConnect.getAdXConnectEventInstance(context, "Launch", "", "");
		Debug.Log("ADXManager : Init");
	}
}
