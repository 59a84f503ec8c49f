// Stand-in for the 91 (Jiuhao) platform SDK's NdMiscCallbackListener: the holder of its callback interfaces;
// OnPayProcessListener gets the end of a NdCommplatform.ndUniPay payment (0 paid, -18003 failed, -18004 canceled).
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
