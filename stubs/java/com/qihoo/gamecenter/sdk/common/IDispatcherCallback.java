// Stand-in for the Qihoo 360 game SDK's IDispatcherCallback: how Matrix hands back the result of a function
// (JSON text).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
