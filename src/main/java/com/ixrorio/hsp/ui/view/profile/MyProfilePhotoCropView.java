/*
 * Content view that loads the picked image named by its imageUrl parameter, cuts the centered
 * square out of a subsampled copy, shows it above a confirm button and stores it in AppBundle
 * under "_crop_image" when confirmed. Loading happens in the constructor; onCreate closes the view
 * when it produced nothing.
 */
package com.ixrorio.hsp.ui.view.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.InputStream;

/**
 * 고른 사진(imageUrl)의 가운데 정사각형을 잘라 보여주고, 확인하면 "_crop_image" 로 넘긴 뒤 UI 를 닫는다.
 */
public class MyProfilePhotoCropView extends ContentViewContainer {

	private static final String TAG = "MyProfilePhotoCropView";

	/**
	 * Upper bound for both sides of the decoded image; larger images are subsampled by powers of
	 * two.
	 */
	private static final int MAX_IMAGE_SIZE = 1024;

	/**
	 * Null when the URL was missing or decoding failed.
	 */
	private final Bitmap mCropImage;

	public MyProfilePhotoCropView(HSPUiUri uri) {
		super(uri);
		mCropImage = loadCropImage(uri.getParameter("imageUrl"));

		Activity activity = ResourceUtil.getActivity();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(mCropImage);
		layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button okButton = new Button(activity);
		okButton.setText(ResourceUtil.getString("hsp.common.alert.positive.button"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap stays in AppBundle for whoever reads "_crop_image" after the views
				// close, until someone replaces or removes it.
				AppBundle.setBundle("_crop_image", mCropImage);
				closeAllView();
			}
		});
		layout.addView(okButton);
		setView(layout);
	}

	@Override
	protected void onCreate() {
		if (mCropImage == null) {
			closeView();
		}
	}

	private static Bitmap loadCropImage(String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		try {
			Uri uri = Uri.parse(imageUrl);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			int sampleSize = 1;
			// Example: 3000x2000 gives sampleSize 1→2→4, since 1500 still exceeds 1024 but 750 and
			// 500 fit; failed bounds decoding leaves outWidth at -1, so the loop does not run.
			while (options.outWidth / sampleSize > MAX_IMAGE_SIZE || options.outHeight / sampleSize > MAX_IMAGE_SIZE) {
				sampleSize *= 2;
			}
			// A fresh Options object turns bounds-only decoding off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap image = decode(uri, options);
			if (image == null) {
				return null;
			}
			int size = Math.min(image.getWidth(), image.getHeight());
			// For a 750x500 decode, size is 500 and the crop starts at (125, 0).
			return Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size);
		} catch (Exception e) {
			Log.e(TAG, "loadCropImage: " + imageUrl, e);
			return null;
		}
	}

	private static Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = ResourceUtil.getContext().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
