// Stand-in for the support library's NotificationCompat: its Builder and BigPictureStyle hand on to
// android.app.Notification.Builder and Notification.BigPictureStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

	public static class Builder {
		/**
		 * This stub hands each call straight to Notification.Builder and
		 * Notification.BigPictureStyle, so build() and the big-picture style need API 16 or later,
		 * while the support library's NotificationCompat also works on older Android versions.
		 */
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setDefaults(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setWhen(long when) {
			builder.setWhen(when);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setSound(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		public Builder setVibrate(long[] pattern) {
			builder.setVibrate(pattern);
			return this;
		}

		public Builder setLights(int argb, int onMs, int offMs) {
			builder.setLights(argb, onMs, offMs);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}

	public static class BigPictureStyle {
		private final Notification.BigPictureStyle style;

		public BigPictureStyle(Builder builder) {
			style = new Notification.BigPictureStyle(builder.builder);
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			style.setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			style.bigPicture(picture);
			return this;
		}

		public BigPictureStyle bigLargeIcon(Bitmap icon) {
			style.bigLargeIcon(icon);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			style.setSummaryText(text);
			return this;
		}

		public Notification build() {
			return style.build();
		}
	}
}
