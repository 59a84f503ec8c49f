/*
 * Opens HSP screens and sends a Facebook app request. Each screen method builds an HSPUiUri by
 * name, may add a parameter, and passes it to UiLauncher, which launches it through the shared
 * launcher instance. The Facebook request reports its outcome back to native code.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.milevo.SKPANSAM.Debug;

import java.util.ArrayList;
import java.util.List;

public class SupportHSPUi {
	
	public void GetNotice(){
		HSPUiUri uri = HSPUiFactory.getUiUri("supports.notice");
		UiLauncher(uri);
    }
	
	public void GetCSCenter(String Locale){
		HSPUiUri uri = HSPUiFactory.getUiUri("webview");
		// The caller's locale string is appended without encoding as the last query parameter of
		// the page address.
		uri.setParameter("weburl", "http://cs.pridalio.com/ver3/hsp/index.nhn?alias=SKPANSAM&_adminLocale="+Locale);
		UiLauncher(uri);
    }
	
	public void GetForum(){
		HSPUiUri uri = HSPUiFactory.getUiUri("gameplus");
		UiLauncher(uri);
    }
	
	public void UiLauncher(HSPUiUri uri){
		HSPUiLauncher.getInstance().launch(uri);
	}
	
	public void FacebookInvite(){
		List<String> friendsMemberNoList = new ArrayList<String>();
		// On success nativeSetHSPProcessEnd is called and on failure nativeSetHSPProcessFail, so
		// native code gets exactly one outcome per callback.
		HSPFacebook.sendAppRequest(friendsMemberNoList, "Facebook test feed message", new HSPFacebook.HSPFacebookFeedCB() {

			@Override
			public void onFeed(HSPResult result) {
				if (result.isSuccess()) {
					Debug.Log("Facebook feed SUCCESS!!!");
					nativeSetHSPProcessEnd();
				} else {
					Debug.Log("Facebook feed Fail!!!");
					nativeSetHSPProcessFail();
				}
			}
		});
		
	}
	
    private native void nativeSetHSPProcessEnd();
	private native void nativeSetHSPProcessFail();

}
