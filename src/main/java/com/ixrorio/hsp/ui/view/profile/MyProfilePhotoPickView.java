/*
 * Content view with an empty layout that asks the system gallery for an image on creation and,
 * once one is picked, launches the crop view with its URI; a cancel or empty result closes this
 * view.
 */
package com.ixrorio.hsp.ui.view.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 갤러리에서 사진을 고르고 자르기 화면(profile.myprofile.photocrop)을 연다.
 */
public class MyProfilePhotoPickView extends ContentViewContainer {

	private static final String TAG = "MyProfilePhotoPickView";

	/**
	 * Matched in onActivityResult so results of other requests are ignored.
	 */
	private static final int REQUEST_PICK_IMAGE = 100;

	public MyProfilePhotoPickView(HSPUiUri uri) {
		super(uri);
		setView(new FrameLayout(ResourceUtil.getActivity()));
	}

	@Override
	protected void onCreate() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
		if (requestCode != REQUEST_PICK_IMAGE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// getUiUri returns null unless the crop action was registered with HSPUiFactory
			// beforehand.
			HSPUiUri cropUri = HSPUiFactory.getUiUri("profile.myprofile.photocrop");
			cropUri.setParameter("imageUrl", data.getData().toString());
			HSPUiLauncher.getInstance().launch(cropUri);
		} else {
			closeView();
		}
	}
}
