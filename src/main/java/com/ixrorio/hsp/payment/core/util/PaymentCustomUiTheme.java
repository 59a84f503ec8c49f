/*
 * Reads a key/value table from an app asset once, in the constructor, and then applies entries to
 * views on demand. Each setter looks up its key and, only if a value is present, applies it to
 * every view passed. A missing asset or a parse error is logged at debug level, and any items read
 * before the error stay in the table. Values are not checked when read. Color.parseColor throws
 * IllegalArgumentException only when a setter meets a colour it can't parse.
 */
package com.ixrorio.hsp.payment.core.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A game's look for the payment dialogs, read from an asset: <code>&lt;item name="KEY" value="..."/&gt;</code> entries,
 * an image by its drawable name, a colour as #RRGGBB. Keys the asset doesn't name (or a missing asset) leave the layout's look.
 */
public class PaymentCustomUiTheme {
	private static final String TAG = "PaymentCustomUiTheme";

	/**
	 * Filled only by the constructor. A repeated name keeps the last value. A missing name or
	 * value attribute is stored as null, and a null value makes the setters skip that key.
	 */
	private final Map<String, String> mItems = new HashMap<String, String>();

	public PaymentCustomUiTheme(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Walks every parser event up to END_DOCUMENT and takes start tags named item at
				// any nesting depth.
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						mItems.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
					}
				}
			} finally {
				// Runs in finally, so the stream is closed even when parsing throws, before the
				// outer catch logs the error.
				in.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "No theme " + assetName + ": " + e);
		}
	}

	public void setBackgroundImage(String key, View... views) {
		String name = mItems.get(key);
		if (name != null) {
			for (View view : views) {
				// The drawable is looked up again for each view rather than once for all of them.
				view.setBackground(ResourceUtil.getDrawable(name));
			}
		}
	}

	public void setBackgroundColor(String key, View... views) {
		String color = mItems.get(key);
		if (color != null) {
			for (View view : views) {
				view.setBackgroundColor(Color.parseColor(color));
			}
		}
	}

	public void setTextColor(String key, TextView... views) {
		String color = mItems.get(key);
		if (color != null) {
			for (TextView view : views) {
				view.setTextColor(Color.parseColor(color));
			}
		}
	}

	public void setShadowTextColor(String key, float dy, TextView... views) {
		String color = mItems.get(key);
		if (color != null) {
			for (TextView view : views) {
				// The shadow radius is fixed at 1 and the horizontal offset at 0; only the
				// vertical offset comes from the caller. For example, dy = 2 draws the shadow 2 px
				// below the text.
				view.setShadowLayer(1f, 0f, dy, Color.parseColor(color));
			}
		}
	}
}
