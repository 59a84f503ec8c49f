/*
 * Looks up the app's resources by name through one context set by initialize, and picks the
 * Activity for UI work: the open HSP UI Activity, else the game Activity. Every lookup
 * dereferences that context, so initialize must run first.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 앱의 리소스(res/)를 이름으로 찾는다.
 */
public final class ResourceUtil {

	private static final String TAG = "ResourceUtil";

	private static Context sContext;

	private ResourceUtil() {
	}

	public static void initialize(Context context) {
		// The application context is kept so the static field does not pin an Activity; the passed
		// context is used only when it has none.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * HSP UI 가 열려 있으면 그 Activity, 아니면 게임 Activity.
	 */
	public static Activity getActivity() {
		Activity activity = HSPUiLauncher.getInstance().getActivity();
		if (activity == null && HSPCore.getInstance() != null) {
			activity = HSPCore.getInstance().getGameActivity();
		}
		return activity;
	}

	public static int getResourceId(String name, String type) {
		// Resources.getIdentifier returns 0 when no resource has that name and type.
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static String getString(String name, Object... formatArgs) {
		int id = getResourceId(name, "string");
		if (id == 0) {
			Log.w(TAG, "string not found: " + name);
			return "";
		}
		// Format arguments are applied only when some are given, so a string containing % comes
		// back as stored when called without arguments.
		return formatArgs.length == 0 ? sContext.getString(id) : sContext.getString(id, formatArgs);
	}

	public static int getColor(String name) {
		// A missing name gives id 0, which Resources rejects with NotFoundException; the same
		// holds for getDrawable.
		return sContext.getResources().getColor(getResourceId(name, "color"));
	}

	public static Drawable getDrawable(String name) {
		return sContext.getResources().getDrawable(getResourceId(name, "drawable"));
	}

	public static View getLayout(String name) {
		int id = getResourceId(name, "layout");
		if (id == 0) {
			Log.w(TAG, "layout not found: " + name);
			return null;
		}
		Activity activity = getActivity();
		// Inflating from an Activity gives the views its theme, with the application context as
		// fallback; with a null root the top view's layout_ attributes are not applied.
		return LayoutInflater.from(activity != null ? activity : sContext).inflate(id, null);
	}

	public static InputStream openAsset(String fileName) throws IOException {
		return sContext.getAssets().open(fileName);
	}
}
