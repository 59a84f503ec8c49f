/*
 * Reads a locally stored config file and parses it into rule targets, groups, level profiles and
 * settings, which the getters then return. The file starts with a 10-byte header holding a short
 * stored value, followed by JSON text whose CRC32 must match a checksum kept inside that text.
 * loadConfig returns 0 when the file is missing, 1 when reading, the checksum or the section
 * object fails, and 2 after parsing. A failing section only leaves its own field null. applyUpdate
 * downloads and decodes a new config, checks the same checksum and writes header plus config to
 * the same path; checkStoredValue compares that header with a given string.
 */
package com.nhncorp.mobilesec.litmus;

import android.content.Context;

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
import org.json.JSONObject;

/**
 * <p>Loads the config file from the local storage.</p>
 *
 * @see ConfigTask
 * 
 */

public final class ConfigLoader
extends ConfigTask {
	/**
	 * Each list stays null until loadConfig parses its section, and becomes null when the section
	 * is absent or any of its entries fails to parse.
	 */
	private List rules = null;
	private List groups = null;
	private List profiles = null;
	private ConfigSettings settings;
	/**
	 * Static, so all instances share the trimmed header text read by the most recent loadConfig.
	 */
	public static String storedValue;
	/**
	 * Each array is read in its own try, so a failure in one keeps the values added before it and
	 * does not stop the other; an object with neither array gives empty settings.
	 */
	private static ConfigSettings parseSettings(JSONObject config) {
		ConfigSettings settings = new ConfigSettings();
		try {
			JSONArray params = config.getJSONArray(Strings.get(63));
			int len = params.length();
			for(int i = 0; i < len; i++) {
				String value = params.getString(i);
				settings.addPrimaryValue(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray params = config.getJSONArray(Strings.get(64));
			int len = params.length();
			for(int i = 0; i < len; i++) {
				String value = params.getString(i);
				settings.addSecondaryValue(value);
			}
		} catch (JSONException e) {
		}
		return settings;
	}
	/**
	 * Each entry must be an array holding a package name, a source dir and an array of group
	 * names; one malformed entry makes the method return null instead of a partial list.
	 */
	private static List parseRules(JSONArray raw) {
		List rules = new ArrayList();
		int len = raw.length();
		for(int i = 0; i < len; i++) {
			try {
				JSONArray rule = raw.getJSONArray(i);
				Target t = new Target();
				t.packageName = rule.getString(0);
				t.sourceDir = rule.getString(1);
				JSONArray groups = (JSONArray)rule.get(2);
				int groupLen = groups.length();
				for(int j = 0; j < groupLen; j++) {
					String groupName = groups.getString(j);
					t.groups.add(groupName);
				}
				rules.add(t);
			} catch (JSONException e) {
				rules = null;
				break;
			}
		}
		return rules;
	}
	/**
	 * Each group object holds an array of name/value objects and an array of target strings; as in
	 * parseRules, one malformed group turns the whole result into null.
	 */
	private static List parseGroups(JSONArray raw) {
		List groups = new ArrayList();
		int len = raw.length();
		for(int i = 0; i < len; i++) {
			try {
				JSONObject g = raw.getJSONObject(i);
				JSONArray members = g.getJSONArray(Strings.get(64));
				Group dst = new Group();
				int memberLen = members.length();
				for(int j = 0; j < memberLen; j++) {
					JSONObject entry = members.getJSONObject(j);
					String name = entry.getString(Strings.get(64));
					String value = entry.getString(Strings.get(13));
					dst.values.put(value, name);
				}
				JSONArray targets = g.getJSONArray(Strings.get(65));
				int targetLen = targets.length();
				for(int j = 0; j < targetLen; j++) {
					String entry = targets.getString(j);
					dst.members.add(entry);
				}
				groups.add(dst);
			} catch (JSONException e) {
				groups = null;
				break;
			}
		}
		return groups;
	}
	private static List parseProfiles(JSONArray raw) {
		List profiles = new ArrayList();
		int len = raw.length();
		for(int i = 0; i < len; i++) {
			try {
				JSONObject rawProfile = raw.getJSONObject(i);
				JSONArray settings = rawProfile.getJSONArray(Strings.get(64));
				LevelProfile profile = new LevelProfile();
				int s = settings.length();
				for(int j = 0; j < s; j++) {
					JSONObject setting = settings.getJSONObject(j);
					String name = setting.getString(Strings.get(64));
					String value = setting.getString(Strings.get(13));
					profile.values.put(value, name);
				}
				JSONArray items = rawProfile.getJSONArray(Strings.get(65));
				int c = items.length();
				for(int j = 0; j < c; j++) {
					String value = items.getString(j);
					profile.items.add(value);
				}
				// The level is read after both arrays, so a missing or non-integer level discards
				// the whole profile list even when its arrays parsed.
				profile.level = rawProfile.getInt(Strings.get(66));
				profiles.add(profile);
			} catch (JSONException e) {
				profiles = null;
				break;
			}
		}
		return profiles;
	}
	/**
	 * The text must be a JSON array whose first element is an array starting with the decimal
	 * checksum. The CRC32 covers only a character range of the trimmed text, with backslashes
	 * removed, as bytes in the platform default charset.
	 */
	private static boolean verifyChecksum(String data) {
		Checksum checker;
		String rawChecksum;
		String rawData;
		byte[] str;
		boolean result;
		String content;

		result = false;
		checker = new CRC32();
		data = data.trim();
		// The checksum covers the text after the first 16 characters, without the last one
		if(data.length() > 16) {
			// For a trimmed text of 20 characters this takes indices 16 to 18, three characters;
			// text of 16 characters or fewer is rejected before any JSON parsing.
			content = data.substring(16, data.length()-1);
		}
		else {
			return false;
		}
		try {
			JSONArray parsedConfig = new JSONArray(data);
			JSONArray checksumHeader = parsedConfig.getJSONArray(0);
			rawChecksum = checksumHeader.getString(0);
			// Removing backslashes means JSON escape characters do not count toward the checksum.
			rawData = content.replaceAll("\\\\", "");
		} catch (JSONException e) {
			return false;
		}
		str = rawData.getBytes();
		checker.update(str, 0, str.length);
		// The header string is read as a decimal long and compared with the unsigned 32-bit CRC
		// value, which getValue returns as a long.
		if(checker.getValue() == Long.parseLong(rawChecksum)) {
			result = true;
		}
		return result;
	}
	@Override
	public final int loadConfig(Context context) {
		StringBuilder config;
		String cnfString;

		// An existing context is kept; the argument is only used when none has been set yet.
		if(this.context == null) {
			this.context = context;
		}
		config = new StringBuilder();
		// loadConfig, applyUpdate and checkStoredValue all build this same path from a prefix, the
		// package name and a suffix.
		File configFile = new File(Strings.get(1) + this.context.getPackageName() + Strings.get(58));
		try {
			FileInputStream fis = new FileInputStream(configFile);

			// The first 10 bytes of the file hold the stored value
			byte[] algoInFile = new byte[10];
			// A read may return fewer than 10 bytes; only end of stream, meaning an empty file,
			// counts as failure here.
			if(fis.read(algoInFile, 0, algoInFile.length) == -1) {
				return 1;
			}
			else {
				// trim removes the zero-byte padding that applyUpdate writes after the value.
				storedValue = new String(algoInFile, 0, algoInFile.length).trim();
			}
			config.append(Strings.readAll(fis));
			fis.close();
		} catch (FileNotFoundException e) {
			return 0;
		} catch (IOException e) {
			return 1;
		}
		cnfString = config.toString();
		
		if(!verifyChecksum(cnfString)) {
			return 1;
		}
		
		// Load the config sections
		{
			JSONObject rules;
			try {
				// Index 1 of the top-level array holds the sections object; index 0 is the
				// checksum header.
				rules = new JSONArray(cnfString).getJSONObject(1);
			} catch (JSONException e) {
				return 1;
			}
			if(rules == null) {
				return 1;
			}
			else {
				try {
					// Each section has its own try, so a missing key nulls only that field and the
					// rest still load.
					this.rules = parseRules(rules.getJSONArray(Strings.get(59)));
				} catch (JSONException e1) {
					this.rules = null;
				}
				try {
					this.groups = parseGroups(rules.getJSONArray(Strings.get(60)));
				} catch (JSONException e2) {
					this.groups = null;
				}
				try {
					this.profiles = parseProfiles(rules.getJSONArray(Strings.get(61)));
				} catch (JSONException e3) {
					this.profiles = null;
				}
				try {
					this.settings = parseSettings(rules.getJSONObject(Strings.get(62)));
				} catch (JSONException e4) {
					this.settings = null;
				}
			}
		}
		
		// 2 is returned even when some or all sections ended up null.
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

		// fetchData, source and value come from ConfigTask; both the fetched text and value are
		// rejected when null or the literal "none".
		String dataKey = fetchData(source);
		if(dataKey == null) {
			return updated;
		}
		String checksum = value;
		if(checksum == null || dataKey.equals("none") || checksum.equals("none")) {
			return updated;
		}
		// The fetched text is trimmed, must pass Crypto.canDecode, is decoded, and then goes
		// through Strings.decode before the checksum check.
		byte[] encryptedData = dataKey.trim().getBytes();
		if(!Crypto.canDecode(encryptedData)) {
			return updated;
		}
		byte[] decryptedData = Crypto.decode(encryptedData);
		String downloadedConfig = Strings.decode(new String(decryptedData));
		if(!verifyChecksum(downloadedConfig)) {
			return updated;
		}
		File targetFile = new File(Strings.get(1) + context.getPackageName() + Strings.get(58));
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(targetFile);
			ByteArrayInputStream bais = new ByteArrayInputStream(downloadedConfig.getBytes());
			
			// The value is padded with zero bytes to a 10-byte header
			byte[] algoBuffer = checksum.getBytes();
			fos.write(algoBuffer, 0, algoBuffer.length);
			// The padding is 10 minus the value's byte length, so a 6-byte value gets 4 zero
			// bytes; loadConfig and checkStoredValue read exactly these 10 bytes back.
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
		
		// Both write exceptions are only printed, so true is returned once the checksum passes,
		// whether or not the file was written.
		updated = true;
		return updated;
	}
	@Override
	protected final boolean checkStoredValue(String str) {
		// A null argument returns true without opening the file; otherwise the trimmed header must
		// equal the argument, and a missing, empty or unreadable file gives false.
		boolean result = true;
		if(str != null) {
			File storedConfig = new File(Strings.get(1) + context.getPackageName() + Strings.get(58));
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
				if(str == null) {
					return result;
				}
				else if(!algoInStoredStr.equals(str)) {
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
	 * All four getters return fields as last set by loadConfig: null before it runs, or for a
	 * section that failed.
	 */
	public final ConfigSettings getSettings() {
		return settings;
	}
	public final List getRules() {
		return rules;
	}
	public final List getGroups() {
		return groups;
	}
	public final List getProfiles() {
		return profiles;
	}
}
