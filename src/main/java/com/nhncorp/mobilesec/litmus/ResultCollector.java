/*
 * Checks installed packages against target entries from a locally stored, checksummed config, and
 * reports matches through Reporter and a Handler on a polling thread. loadConfig skips the file's
 * 10-byte header and fills the static targets list from the JSON. Each collectResults pass
 * rebuilds the shared static lists, loads rules through ConfigParser, and runs verifyPackage then
 * recordPackage for each target, which fill the label, package-name, path and priority lists.
 * startPolling calls reportResults every interval seconds until stopWorker sets stopRequested.
 * applyUpdate and checkStoredValue handle download and header checks for this file's path, as in
 * ConfigLoader.
 */
package com.nhncorp.mobilesec.litmus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>Detects installed malware and reports the result.
 * Results are wrapped by a Bundle and sent to the given Handler
 * while polling.
 * 
 */

public final class ResultCollector
extends ConfigTask {
	/**
	 * The worker loop checks this flag before each pass; stopWorker sets it, and the loop resets
	 * it to false when the thread starts.
	 */
	static boolean stopRequested;
	/**
	 * All lists are static, so every instance shares them; appLabels, packageNames and validPaths
	 * are put into the result Bundle and passed to Reporter as they are.
	 */
	private static ArrayList appLabels;
	private static ArrayList packageNames;
	/**
	 * Filled by loadConfig or replaced by setTargets; collectResults iterates it with no null
	 * check, so one of these must run first.
	 */
	private static List targets;
	private static ArrayList validPaths;
	private static List priorities = null;
	private static List trimmedNames;
	private static List ruleEntries;
	private static Thread worker;
	/**
	 * ready is inherited and starts false; Strings is initialized before this instance makes any
	 * Strings.get lookup.
	 */
	public ResultCollector() {
		ready = false;
		Strings.initialize();
	}
	/**
	 * Stores the list by reference; a later loadConfig replaces it with a new list.
	 */
	public static void setTargets(List list) {
		targets = list;
	}
	/**
	 * The first argument is looked up in the package manager, including uninstalled packages, and
	 * the second is compared with Strings.digest of that package's source dir. A package is only
	 * verified, and its digest added to validPaths, when that matches and recordPackage also
	 * accepts it; an unknown package gives false.
	 */
	private boolean verifyPackage(String dataDir, String pkgName) {
		ApplicationInfo info;
		boolean verified;

		verified = false;
		try {
			info = context.getPackageManager().getApplicationInfo(dataDir, PackageManager.GET_UNINSTALLED_PACKAGES);
			if(info != null) {
				String sourceDir = Strings.digest(info.sourceDir);
				if(sourceDir != null && sourceDir.compareTo(pkgName) == 0 && recordPackage(dataDir)) {
					synchronized(validPaths) {
						validPaths.add(sourceDir);
					}
					verified = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return verified;
	}
	/**
	 * This only requests a stop: the loop ends after its current pass and sleep. The rule and
	 * priority lists are cleared only when the worker has already finished, and startPolling must
	 * have created the worker first.
	 */
	public static boolean stopWorker() {
		stopRequested = true;
		if(!worker.isAlive()) {
			priorities = null;
			ruleEntries = null;
		}
		return true;
	}
	/**
	 * <p>Collect detection results. Returns a Bundle containing the
	 * info of the detected apps
	 * 
	 * @return	Info of the malware ready to be reported
	 */
	private Bundle collectResults() {
		Bundle result;
		boolean malwareFound;
		
		malwareFound = false;
		// Each pass recreates the shared lists, so only matches found in this pass are reported.
		trimmedNames = new ArrayList();
		ruleEntries = (new ConfigParser()).loadRules();
		priorities = new ArrayList();
		appLabels = new ArrayList();
		packageNames = new ArrayList();
		validPaths = new ArrayList();
		// Trimmed rule names go into a separate list, which recordPackage uses for membership
		// checks.
		for(ConfigParser.Rule rule : (List<ConfigParser.Rule>) ruleEntries) {
			trimmedNames.add(rule.name.trim());
		}
		for(Target target : (List<Target>) targets) {
			if(verifyPackage(target.packageName, target.sourceDir)) {
				malwareFound = true;
			}
		}
		// Null when no target matched; reportResults and the polling loop then send nothing.
		if(malwareFound) {
			result = new Bundle();
			synchronized(result) {
				result.putStringArrayList(Strings.get(3), appLabels);
				result.putStringArrayList(Strings.get(4), packageNames);
				result.putStringArrayList(Strings.get(5), validPaths);
			}
		}
		else {
			result = null;
		}
		return result;
	}
	/**
	 * <p>Compares the checksum value contained in the config
	 * with the calculated checksum value of the remaining data.
	 * Returns true if the two values correspond to each other.
	 * 
	 * @param data	Config file
	 * @return		Correct or not of the config file
	 */
	private static boolean verifyChecksum(String data) {
		Checksum checker;
		String rawChecksum;
		byte[] str;
		String rawData;
		boolean result;
		
		result = false;
		checker = new CRC32();
		try {
			JSONArray parsedConfig = new JSONArray(data);
			JSONArray checksumHeader = parsedConfig.getJSONArray(0);
			JSONArray checksumContent = parsedConfig.getJSONArray(1);
			rawChecksum = checksumHeader.getString(0);
			// The covered text is the second element re-serialized by toString, so whitespace in
			// the file does not affect the checksum, and backslashes are removed before hashing.
			rawData = checksumContent.toString().replaceAll("\\\\", "");
		} catch (JSONException e) {
			return false;
		}
		str = rawData.getBytes();
		checker.update(str, 0, str.length);
		if(checker.getValue() == Long.parseLong(rawChecksum)) {
			result = true;
		}
		return result;
	}
	/**
	 * A package is found when it matches a target whose every group name is among the trimmed rule
	 * names; once one group misses, later groups cannot set it back. For groups [A, B] with rules
	 * A and C, A adds a priority and B clears the match, yet A's priority stays in the list. An
	 * empty group list counts as found.
	 */
	private static boolean recordPackage(String packageName) {
		boolean malwareFound;

		synchronized(priorities) {
			int priority = 0;
			malwareFound = false;
			for(Target target : (List<Target>) targets) {
				if(target.packageName.equals(packageName)) {
					malwareFound = true;
					for(String indicatorName : (List<String>) target.groups) {
						if(trimmedNames.contains(indicatorName)) {
							for(ConfigParser.Rule rule : (List<ConfigParser.Rule>) ruleEntries) {
								if(rule.name.equals(indicatorName)) {
									// Takes the priority of the last rule whose untrimmed name
									// equals the group; if none equals it, the previous group's
									// priority, starting at 0, is reused.
									priority = rule.priority;
								}
							}
							priorities.add(priority);
						}
						else {
							malwareFound = false;
						}
					}
					if(malwareFound) {
						break;
					}
				}
			}
		}
		if(malwareFound) {
			ApplicationInfo info = null;
			synchronized(appLabels) {
				try {
					info = context.getPackageManager().getApplicationInfo(packageName, 0);
					String app = context.getPackageManager().getApplicationLabel(info).toString();
					byte str[] = app.getBytes();
					// Labels over 60 bytes in the default charset are rebuilt byte by byte: bytes
					// without the high bit are appended as chars, and a byte with the high bit is
					// joined with the next byte as a two-byte sequence.
					if(app.getBytes().length > 60) {
						StringBuilder build = new StringBuilder();
						for(int i = 0; i < 60; i++) {
							if((str[i] & 0x80) != 0x80) {
								build.append((char)str[i]);
							}
							else {
								byte[] bytes = new byte[2];
								bytes[0] = str[i];
								i++;
								bytes[1] = str[i];
								build.append(new String(bytes));
							}
						}
						app = build.toString();
					}
					appLabels.add(app);
				} catch (PackageManager.NameNotFoundException e) {
					// If the label lookup fails, no label is added, but the package name below is
					// still recorded.
					e.printStackTrace();
				}
			}
			synchronized(packageNames) {
				byte str[] = packageName.getBytes();
				// Package names are shortened the same way, with a limit of 100 bytes.
				if(packageName.getBytes().length > 100) {
					StringBuilder build = new StringBuilder();
					for(int i = 0; i < 100; i++) {
						if((str[i] & 0x80) != 0x80) {
							build.append((char)str[i]);
						}
						else {
							byte[] bytes = new byte[2];
							bytes[0] = str[i];
							i++;
							bytes[1] = str[i];
							build.append(new String(bytes));
						}
					}
					packageName = build.toString();
				}
				packageNames.add(packageName);
			}
		}
		return malwareFound;
	}
	@Override
	protected final int loadConfig(Context context) {
		// Starts a new targets list, so a parse failure leaves it empty or partly filled; the path
		// uses this.context, so the context must already be set.
		targets = new ArrayList();
		StringBuilder config = new StringBuilder();
		File configFile = new File(Strings.get(1) + this.context.getPackageName() + Strings.get(2));
		try {
			FileInputStream fis = new FileInputStream(configFile);

			// Skip the 10-byte header written before the config
			byte[] algoInFile = new byte[10];
			// The header is read only to skip it; its value is not kept here.
			if(fis.read(algoInFile, 0, 10) == -1) {
				return 1;
			}
			config.append(Strings.readAll(fis));
			fis.close();
		} catch (FileNotFoundException e) {
			return 0;
		} catch (IOException e) {
			return 1;
		}
		String cnfString = config.toString();
		if(!verifyChecksum(cnfString)) {
			return 1;
		}
		
		// Load the target entries
		try {
			// Entries have the same shape as in ConfigLoader.parseRules: package name, source dir
			// and an array of group names.
			JSONArray rules = new JSONArray(cnfString).getJSONArray(1);
			int nEntries = rules.length();
			for(int i = 0; i < nEntries; i++) {
				JSONArray rule = rules.getJSONArray(i);
				Target t = new Target();
				t.packageName = rule.getString(0);
				t.sourceDir = rule.getString(1);
				JSONArray groupArray = (JSONArray)rule.get(2);
				int nGroups = groupArray.length();
				for(int j = 0; j < nGroups; j++) {
					String group = groupArray.getString(j);
					t.groups.add(group);
				}
				targets.add(t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed entry still returns 2 and keeps the targets parsed before it.
			return 2;
		}
		return 2;
	}
	/**
	 * <p>Decodes the data fetched from the source in order to get
	 * the config file. The decoded value is written to a file
	 * if its checksum is correct.</p>
	 * 
	 * @return	'true' if the checksum of the decoded config is correct, 'false' if not.
	 */
	@Override
	protected final boolean applyUpdate() {
		boolean updated = false;

		String dataKey = fetchData(source);
		if(dataKey == null) {
			return updated;
		}
		// The header value is the second part of source split on the pattern from Strings.get(0),
		// not an inherited field.
		String checksum = source.split(Strings.get(0))[1];
		if(checksum == null || dataKey.equals("none") || checksum.equals("none")) {
			return updated;
		}
		byte[] encryptedData = dataKey.trim().getBytes();
		if(!Crypto.canDecode(encryptedData)) {
			return updated;
		}
		byte[] decryptedData = Crypto.decode(encryptedData);
		String downloadedConfig = Strings.decode(new String(decryptedData));
		if(!verifyChecksum(downloadedConfig)) {
			return updated;
		}
		File targetFile = new File(Strings.get(1) + context.getPackageName() + Strings.get(2));
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(targetFile);
			ByteArrayInputStream bais = new ByteArrayInputStream(downloadedConfig.getBytes());
			// The value is padded with zero bytes to a 10-byte header
			byte[] algoBuffer = checksum.getBytes();
			fos.write(algoBuffer, 0, algoBuffer.length);
			// Zero bytes fill the header to 10 bytes, which loadConfig skips and checkStoredValue
			// trims.
			algoBuffer = new byte[10-algoBuffer.length];
			fos.write(algoBuffer, 0, algoBuffer.length);
			Strings.copy(bais, fos);
			bais.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		updated = true;
		return updated;
	}
	/**
	 * Each call creates and starts a new worker and stores it in the static field. Whenever a pass
	 * finds matches, the handler gets message 11000 with the results Bundle nested under
	 * Litmus.LITMUS_KEY.
	 */
	public final boolean startPolling(final Context context, final int interval, final Handler handler) {
		final ResultCollector self = this;
		worker = new Thread(new Runnable() {
			@Override
			public final void run() {
				stopRequested = false;
				while(!stopRequested) {
					Bundle results = self.reportResults(context);
					if(results != null) {
						Bundle toMain = new Bundle();
						toMain.putBundle(Litmus.LITMUS_KEY, results);
						Message msg = new Message();
						msg.what = 11000;
						msg.setData(toMain);
						handler.sendMessage(msg);
					}
					try {
						// interval is in seconds; an interrupt only ends the sleep early before
						// the flag is checked again.
						Thread.sleep(interval*1000);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		worker.start();
		return true;
	}
	@Override
	protected final boolean checkStoredValue(String str) {
		// A null argument returns true without reading; otherwise the trimmed 10-byte header must
		// equal the argument, and a missing, empty or unreadable file gives false.
		boolean result = true;
		if(str != null) {
			File storedConfig = new File(Strings.get(1) + context.getPackageName() + Strings.get(2));
			try {
		        FileInputStream inStream = new FileInputStream(storedConfig);
		        
		        // The first 10 bytes of the file hold the stored value
		        byte[] algoInStored = new byte[10];
		        if(inStream.read(algoInStored, 0, algoInStored.length) == -1) {
		        	return false;
		        }
		        else {
		        	algoInStored = new String(algoInStored, 0, algoInStored.length).trim().getBytes();
		        }
				inStream.close();
				String algoInStoredStr = new String(algoInStored);
				if(!algoInStoredStr.equals(str)) {
					result = false;
				}
			} catch (FileNotFoundException e) {
				result = false;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Runs one collection pass and, when anything matched, passes the three lists to Reporter with
	 * code 2 before returning the Bundle; null means no match.
	 */
	public final Bundle reportResults(Context context) {
		Bundle result = collectResults();
		if(result != null) {
			Reporter.report(context, 2, appLabels, packageNames, validPaths);
		}
		else {
			result = null;
		}
		return result;
	}
}
