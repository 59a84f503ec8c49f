/*
 * Exposes an Init method taking a Context whose body is empty.
 */
package com.milevo.SKPANSAM;

import android.content.Context;

public class UpsightManager {

	//초기화
	public void Init(Context context) {
	}

}
