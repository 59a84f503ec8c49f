/*
 * Composes and posts a Twitter or Facebook feed from a screen whose URI parameters are read once
 * in the constructor. Portrait and landscape layouts are both built and initialised up front.
 * onRotate swaps between them and carries the typed text across, and getCurrentView picks the
 * layout that matches the device orientation. A text watcher on each edit box calls setInputText,
 * which enables or disables the top-bar send button. sendFeed posts through HSPTwitter or
 * HSPFacebook, uploading instead when a Bitmap is stored under the AppBundle key "picture".
 * feedResult either closes the view or offers a retry, and results are reported through the
 * AppBundle flags feedSuccess and userCancel.
 */
package com.ixrorio.hsp.sns.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.Log;

public class HSPSnsFeedView extends ContentViewContainer {

	static private final String TAG = "HSPSnsFeedView";

	/**
	 * Twitter text limit used by setInputText when no picture is attached.
	 */
	static private final int TWIT_FEED_MAX_LENGTH = 140;

	/**
	 * Twitter text limit used instead of 140 when a picture is attached.
	 */
	static private final int TWIT_FEED_IMAGE_MAX_LENGTH = 110;

	/**
	 * Passed to DialogManager.showProgressDialog for every send.
	 */
	static private final long PROGRESS_TIMER_DELAY_TIME = 35000;

	// DeviceController.getOrientation() 값
	static private final int ORIENTATION_PORTRAIT = 1;

	static private final int ORIENTATION_LANDSCAPE = 2;

	/**
	 * Both layouts stay alive for the life of the view, so that onRotate can copy text from the
	 * hidden one into the shown one.
	 */
	private View mPortView = null;

	private View mLandView = null;

	/**
	 * Top-bar send button layout. setInputText switches its enable and disable children and its
	 * clickability.
	 */
	private View mSendButtonView = null;

	/**
	 * When true, onCreate logs in before anything else, and the flag is passed to every feed or
	 * upload call.
	 */
	private boolean mDoAuthentication = false;

	/**
	 * Expected to be "twitter" or "facebook". It is compared with equals throughout, so a missing
	 * idpCode parameter throws NullPointerException in the constructor.
	 */
	private String mSnsIdpCode = null;

	/**
	 * Picture URL for the Facebook link preview. When it is null, the preview image is hidden and
	 * it counts toward the no-preview edit height.
	 */
	private String mImageURL = null;

	private String mName = null;

	private String mLink = null;

	private String mCaption = null;

	private String mDescription = null;

	private String mMessage = null;

	public HSPSnsFeedView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "HSPSnsFeedView");
		// parseBoolean yields false for a missing parameter or for any text other than "true"
		// (ignoring case).
		mDoAuthentication = Boolean.parseBoolean(uri
				.getParameter("doAuthentication"));
		mSnsIdpCode = uri.getParameter("idpCode");
		mImageURL = uri.getParameter("picture");
		mName = uri.getParameter("name");
		mLink = uri.getParameter("link");
		mCaption = uri.getParameter("caption");
		mDescription = uri.getParameter("description");
		mMessage = uri.getParameter("message");

		if (LncInfoManager.isToastGame()) {
			mSendButtonView = ResourceUtil
					.getLayout("hsp_toast_topbar_sendbutton");
		} else {
			mSendButtonView = ResourceUtil
					.getLayout("hsp_main_topbar_sendbutton");
		}
		// Both the enabled and the disabled label get the network's send text. For an unknown
		// idpCode the layout's own label is left as it is.
		if (mSnsIdpCode.equals("twitter")) {
			((TextView) mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text"))
					.setText(ResourceUtil.getString("hsp.common.send.twitter"));
			((TextView) mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text.disable"))
					.setText(ResourceUtil.getString("hsp.common.send.twitter"));
		} else if (mSnsIdpCode
				.equals("facebook")) {
			((TextView) mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text"))
					.setText(ResourceUtil
							.getString("hsp.common.send.facebook"));
			((TextView) mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text.disable"))
					.setText(ResourceUtil
							.getString("hsp.common.send.facebook"));
		}

		// The listener sits on the inner "hsp.topbar.sendbutton" child, while setInputText changes
		// clickability on the outer container.
		mSendButtonView.findViewWithTag("hsp.topbar.sendbutton")
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFeed();
					}
				});

		setTopBarButtonView(mSendButtonView);

		mPortView = ResourceUtil.getLayout("hsp_sns_feed_port");
		mLandView = ResourceUtil.getLayout("hsp_sns_feed_land");

		// Both layouts must be initialised before onRotate, because onRotate reads the edit text
		// of both.
		setViewInitialize(mPortView, ORIENTATION_PORTRAIT);
		setViewInitialize(mLandView, ORIENTATION_LANDSCAPE);

		// 초기에 Orientation을 적용한다.
		onRotate(DeviceController.getOrientation());
	}

	/**
	 * With doAuthentication set, the keyboard is hidden and a non-forced login runs. A failed
	 * login shows an alert whose OK closes the view, and a successful one changes nothing here.
	 * Without it, the current layout's edit box takes focus and the keyboard opens.
	 */
	protected void onCreate() {
		super.onCreate();
		if (mSnsIdpCode.equals("twitter")) {
			if (mDoAuthentication) {
				DeviceController.hideKeyboard();
				HSPTwitter.login(false, new HSPTwitter.HSPTwitterLoginCB() {
					public void onLogin(HSPResult result) {
						Log.d(TAG, "mDoAuthentication login ! "
								+ result.getCode());
						if (!result.isSuccess()) {
							DialogManager.showAlertDialogWithOkButton(
									"sns login fail!!! try again",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											closeView();
										}
									});
						}
					}
				});
			} else {
				EditText editText = (EditText) getCurrentView().findViewWithTag(
						"hsp.sns.feed.content.edit");
				editText.requestFocus();
				DeviceController.showKeyboard(editText);
			}
		} else if (mSnsIdpCode
				.equals("facebook")) {
			if (mDoAuthentication) {
				DeviceController.hideKeyboard();
				HSPFacebook.login(false, new HSPFacebook.HSPFacebookLoginCB() {
					public void onLogin(HSPResult result) {
						Log.d(TAG, "mDoAuthentication login ! "
								+ result.getCode());
						if (!result.isSuccess()) {
							DialogManager.showAlertDialogWithOkButton(
									"sns login fail!!! try again",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											closeView();
										}
									});
						}
					}
				});
			} else {
				// The picture entry is read again here rather than reused from construction.
				Object image = AppBundle
						.getBundle("picture");
				// 가로모드에서 첨부 사진이 없고 ImageURL, name, caption, description이
				// 모두 있으면 키보드를 열지 않는다.
				if (DeviceController.getOrientation() != ORIENTATION_LANDSCAPE
						|| image != null || mImageURL == null
						|| mName == null || mCaption == null
						|| mDescription == null) {
					EditText editText = (EditText) getCurrentView()
							.findViewWithTag("hsp.sns.feed.content.edit");
					editText.requestFocus();
					DeviceController.showKeyboard(editText);
				}
			}
		}
	}

	/**
	 * currentEditText comes from getCurrentView, which follows DeviceController rather than the
	 * argument. When the two agree, it is the edit box of the layout about to be shown, and it
	 * receives the text of the other layout. The keyboard is hidden first, so it does not stay
	 * attached to the outgoing layout.
	 */
	protected void onRotate(int orientation) {
		DeviceController.hideKeyboard();
		EditText currentEditText = (EditText) getCurrentView().findViewWithTag(
				"hsp.sns.feed.content.edit");
		if (orientation == ORIENTATION_PORTRAIT) {
			setView(mPortView);
			currentEditText.setText(((EditText) mLandView
					.findViewWithTag("hsp.sns.feed.content.edit"))
					.getText());
		} else {
			setView(mLandView);
			currentEditText.setText(((EditText) mPortView
					.findViewWithTag("hsp.sns.feed.content.edit"))
					.getText());
		}
		// Moves the cursor to the end of the copied text. The setText above has already fired the
		// text watcher, so the counter and send button already match it.
		currentEditText.setSelection(currentEditText.getText().length());
	}

	/**
	 * Any orientation value other than 1 maps to the landscape layout.
	 */
	private View getCurrentView() {
		return DeviceController.getOrientation() == ORIENTATION_PORTRAIT ? mPortView
				: mLandView;
	}

	/**
	 * The counter always shows the raw length, but the enable check uses the trimmed length when
	 * no picture is attached. Example: Twitter, no picture, input "  hi  " shows "6 / 140", and
	 * its trimmed length of 2 enables sending. With a picture, 111 characters show "111 / 110" in
	 * the exceeded colour and disable sending.
	 */
	private void setInputText(String inputText, View view) {
		String textLengthString = String.valueOf(inputText.length());
		boolean isEnable = true;
		int inputLength = inputText.length();
		int maxLength;
		// Image가 없을 때만 앞뒤 공백을 제외한 길이로 판단한다.
		Object image = AppBundle
				.getBundle("picture");
		if (image == null) {
			inputLength = inputText.trim().length();
		}

		// Only the count digits (range 0 to textLengthString.length()) get a colour span. For
		// Facebook there is no upper limit, and for any other idpCode isEnable stays true.
		if (mSnsIdpCode.equals("twitter")) {

			SpannableStringBuilder sps = new SpannableStringBuilder();

			if (image != null) {
				maxLength = TWIT_FEED_IMAGE_MAX_LENGTH;
			} else {
				maxLength = TWIT_FEED_MAX_LENGTH;
			}

			SpannableString ss = new SpannableString(textLengthString + " / "
					+ maxLength);

			ForegroundColorSpan defaultTextColorSpan = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.length.default"));
			ForegroundColorSpan exccedTextColorSpan = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.length.excced"));
			ForegroundColorSpan okTextColorSpan = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.text"));

			if (inputLength == 0) {
				isEnable = false;
				ss.setSpan(defaultTextColorSpan, 0, textLengthString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (inputLength > maxLength) {
				isEnable = false;
				ss.setSpan(exccedTextColorSpan, 0, textLengthString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				isEnable = true;
				ss.setSpan(okTextColorSpan, 0, textLengthString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			sps.append(ss);

			((TextView) view.findViewWithTag("hsp.sns.feed.input.length"))
					.setText(ss);
		} else if (mSnsIdpCode
				.equals("facebook")) {
			if (inputLength == 0) {
				isEnable = false;
			} else {
				isEnable = true;
			}
		}
		// The enable and disable children are swapped rather than restyled, so the layout must
		// contain both tags.
		if (isEnable) {
			mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.enable")
					.setVisibility(View.VISIBLE);
			mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.disable")
					.setVisibility(View.GONE);
			mSendButtonView.setClickable(true);
		} else {
			mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.enable")
					.setVisibility(View.GONE);
			mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.disable")
					.setVisibility(View.VISIBLE);
			mSendButtonView.setClickable(false);
		}
	}

	/**
	 * Runs once per layout. The watcher passes getCurrentView(), not this view, so the counter
	 * that gets updated is always the one on screen.
	 */
	private void setViewInitialize(final View view, int orientation) {
		final EditText editText = (EditText) view
				.findViewWithTag("hsp.sns.feed.content.edit");
		// The "picture" bundle entry must be a Bitmap or null; anything else fails this cast.
		Bitmap image = (Bitmap) AppBundle
				.getBundle("picture");
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setInputText(s.toString(), getCurrentView());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Set after the watcher is added, so the initial message immediately sets the counter and
		// the send button state.
		editText.setText(mMessage);
		if (mSnsIdpCode.equals("twitter")) {
			setTitle(ResourceUtil.getString("hsp.sns.feed.title.twitter"));
			// With no attached picture, the image and its stroke are hidden and the edit box grows
			// to 175.5dp in portrait, or 210.14dp with a 10dp top margin in landscape.
			if (image == null) {
				view.findViewWithTag("hsp.sns.feed.image").setVisibility(
						View.GONE);
				view.findViewWithTag("hsp.sns.feed.image.stroke")
						.setVisibility(View.GONE);
				if (orientation == ORIENTATION_PORTRAIT) {
					editText.setHeight(BitmapUtil.dipToPx(175.5f));
				} else {
					editText.setHeight(BitmapUtil.dipToPx(210.14f));
					// Builds new RelativeLayout params from the current size, adding a 10dp top
					// margin.
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							editText.getLayoutParams());
					margin.setMargins(0, BitmapUtil.dipToPx(10.0f), 0, 0);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							margin);
					editText.setLayoutParams(layoutParams);
				}
			} else {
				((ImageView) view.findViewWithTag("hsp.sns.feed.image"))
						.setImageBitmap(image);
				editText.setHeight(BitmapUtil.dipToPx(120.6f));
			}
		} else if (mSnsIdpCode.equals("facebook")) {
			setTitle(ResourceUtil.getString("hsp.sns.feed.title.facebook"));
			
			// Facebook has no length limit, so the counter is hidden.
			view.findViewWithTag("hsp.sns.feed.input.length").setVisibility(View.GONE);
			// With no attached bitmap, the link preview is shown instead of the picture. Each of
			// its parts (image, name, caption, description) is hidden when its parameter is null.
			if (image == null) {
				
				view.findViewWithTag("hsp.sns.feed.image.layout").setVisibility(
						View.GONE);
				
				view.findViewWithTag("hsp.sns.feed.facebook.layout").setVisibility(
						View.VISIBLE);
				
				if (orientation == ORIENTATION_LANDSCAPE) {
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							editText.getLayoutParams());
					margin.setMargins(0, BitmapUtil.dipToPx(10.0f), 0, 0);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							margin);
					editText.setLayoutParams(layoutParams);
				}
				
				if (mImageURL == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.image.stroke").setVisibility(
							View.GONE);
					view.findViewWithTag("hsp.sns.feed.facebook.image").setVisibility(
							View.GONE);
				} else {
					// The download is asynchronous and runs once per layout. The final view
					// captured here makes each result land in the layout that started it, and a
					// failure is only logged.
					HSPUtil.downloadImage(mImageURL, new HSPUtil.HSPDownloadImageCB() {
						@Override
						public void onImageDownload(Bitmap image,
								HSPResult result) {
							if (result.isSuccess()) {
								((ImageView) view.findViewWithTag("hsp.sns.feed.facebook.image"))
										.setImageBitmap(image);
							} else {
								Log.d(TAG, result.toString());
							}
						}
					});
				}
				
				if (mName == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.name").setVisibility(
							View.GONE);
				} else {
					((TextView) view.findViewWithTag("hsp.sns.feed.facebook.text.name"))
					.setText(mName);
				}
				
				if (mCaption == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.caption").setVisibility(
							View.GONE);
				} else {
					((TextView) view.findViewWithTag("hsp.sns.feed.facebook.text.caption"))
					.setText(mCaption);
				}
				
				if (mDescription == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.decription").setVisibility(
							View.GONE);
				} else {
					((TextView) view.findViewWithTag("hsp.sns.feed.facebook.text.decription"))
					.setText(mDescription);
				}
				
				// The edit box takes 229.14dp when the preview is empty, and 120.6dp when any
				// preview field is present.
				if(mImageURL == null && mName == null && mCaption == null && mDescription == null){
					editText.setHeight(BitmapUtil.dipToPx(229.14f));
				}else{
					editText.setHeight(BitmapUtil.dipToPx(120.6f));
				}
			} else {
				((ImageView) view.findViewWithTag("hsp.sns.feed.image"))
						.setImageBitmap(image);
				// With an attached bitmap, the edit box is 120.6dp in portrait and 229.14dp in
				// landscape.
				if (orientation == ORIENTATION_PORTRAIT) {
					editText.setHeight(BitmapUtil.dipToPx(120.6f));
				} else {
					editText.setHeight(BitmapUtil.dipToPx(229.14f));
				}
			}
		}
	}

	/**
	 * Reads the text from the layout currently shown and the picture from AppBundle at send time.
	 * A retry therefore sends whatever is current, not the first attempt's data. Each callback
	 * closes the progress dialog before calling feedResult.
	 */
	private void sendFeed() {
		Bitmap image = (Bitmap) AppBundle
				.getBundle("picture");
		DialogManager.showProgressDialog(null, ResourceUtil.getString(
				"hsp.common.progress.message"), true, PROGRESS_TIMER_DELAY_TIME);
		if (mSnsIdpCode.equals("twitter")) {
			Bitmap twImage = null;
			if (image != null) {
				twImage = image;
			}
			HSPTwitter.feed(mDoAuthentication, ((EditText) getCurrentView()
					.findViewWithTag("hsp.sns.feed.content.edit")).getText()
					.toString(), twImage, new HSPTwitter.HSPTwitterFeedCB() {
				@Override
				public void onFeed(HSPResult result) {
					DialogManager.closeProgressDialog();
					feedResult(result);
				}
			});
		} else if (mSnsIdpCode.equals("facebook")) {
			// With no bitmap, Facebook posts a link feed carrying the preview fields. With a
			// bitmap it uploads the image with the text instead, and the preview fields are not
			// sent.
			if (image == null) {
				HSPFacebook.feed(mDoAuthentication, ((EditText) getCurrentView()
						.findViewWithTag("hsp.sns.feed.content.edit")).getText()
						.toString(), mImageURL, mName, mLink, mCaption, mDescription, new HSPFacebook.HSPFacebookFeedCB() {
					@Override
					public void onFeed(HSPResult result) {
						DialogManager.closeProgressDialog();
						feedResult(result);
					}
				});
			} else {
				HSPFacebook.uploadImage(mDoAuthentication, ((EditText) getCurrentView()
					.findViewWithTag("hsp.sns.feed.content.edit")).getText()
					.toString(), image, new HSPFacebook.HSPFacebookUploadImageCB() {
						@Override
						public void onImageUpload(HSPResult result) {
							DialogManager.closeProgressDialog();
							feedResult(result);
						}
				});
			}
		}
	}

	/**
	 * On success, sets feedSuccess in AppBundle and closes the view. On failure, offers a dismiss
	 * button or a retry that calls sendFeed again, which shows a new progress dialog.
	 */
	private void feedResult(HSPResult result) {
		if (result.isSuccess()) {
			AppBundle.setBundle("feedSuccess", new Boolean(true));
			closeView();
		} else {
			DialogManager
					.showAlertDialogWithOkCancelButton(
							ResourceUtil.getString("hsp.sns.feed.alert.send.fail"),
							ResourceUtil.getString("hsp.common.alert.negative.button"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							},
							ResourceUtil.getString("hsp.common.alert.retry.button"), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendFeed();
								}
							});
		}
	}

	/**
	 * Marks the screen as cancelled in AppBundle after the base class has handled the back press.
	 */
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();
		AppBundle.setBundle("userCancel", new Boolean(true));
	}
}
