// Stand-in for the Litmus anti-hacking library's entry class: checks this device from what Android reports
// (su binaries and test-keys, cheat-tool and BlueStacks / Mobizen packages installed, a debuggable app build,
// emulator builds, ADB enabled). No rule updates can be fetched: LitmusUpdate keeps the built-in checks. What
// it finds is written to the Android log (tag "Litmus") with the game's version, device id and member number.
package com.nhncorp.mobilesec.litmus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class Litmus {
	public static final String LITMUS_KEY = "litmus";

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su" };
	private static final String[] CHEAT_PACKAGES = { "com.cih.game_cih", "org.sbtools.gamehack", "cn.maocai.gamekiller" };

	private static String gameVersion;
	private static String gameUDID;
	private static long gameSno;

	private Context context;

	public static String getVersion() {
		return "stand-in";
	}

	public static void setLogOpt(int opt) {
		// one log form only
	}

	public static void setFuncLogOpt(int opt) {
		// one log form only
	}

	public static void setGameVersion(String version) {
		gameVersion = version;
	}

	public static void setGameUDID(String udid) {
		gameUDID = udid;
	}

	public static void setGameSno(long sno) {
		gameSno = sno;
	}

	/** 2: ready. */
	public int LitmusInit(Context context) {
		this.context = context;
		return 2;
	}

	/** 1: no newer rules could be fetched; ready with the built-in checks. */
	public int LitmusUpdate(Context context, int cdn) {
		this.context = context;
		return 1;
	}

	public boolean CheckRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return found("root: " + path);
			}
		}
		return Build.TAGS != null && Build.TAGS.contains("test-keys") && found("root: test-keys");
	}

	/** The cheat tools installed, or null if none. */
	public Bundle CheckGameCheat() {
		ArrayList<String> found = new ArrayList<String>();
		for (String packageName : CHEAT_PACKAGES) {
			if (findPackage(packageName) != null) {
				found.add(packageName);
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		found("cheat tools: " + found);
		Bundle result = new Bundle();
		result.putStringArrayList("packageNames", found);
		return result;
	}

	public boolean CheckBlueStacks() {
		String found = findPackage("com.bluestacks.");
		return found != null && found("BlueStacks: " + found);
	}

	/** 1 if Mobizen (screen recording and remote control) is installed, -1 if not. */
	public int CheckMobizen() {
		String found = findPackage("com.rsupport.mobizen");
		return found != null && found("Mobizen: " + found) ? 1 : -1;
	}

	public boolean CheckIntegrity() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && found("integrity: debuggable build");
	}

	public boolean CheckAvd() {
		boolean emulator = Build.FINGERPRINT.startsWith("generic") || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
		return emulator && found("emulator: " + Build.FINGERPRINT);
	}

	public boolean CheckAdb() {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1 && found("ADB enabled");
	}

	private static boolean found(String what) {
		Log.w("Litmus", what + " (game " + gameVersion + ", device " + gameUDID + ", member " + gameSno + ")");
		return true;
	}

	private String findPackage(String prefix) {
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
			if (info.packageName.startsWith(prefix)) {
				return info.packageName;
			}
		}
		return null;
	}
}
