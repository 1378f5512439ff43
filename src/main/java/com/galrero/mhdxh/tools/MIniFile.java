/*
 * Parses a whole INI file from assets in one pass into a map from section name to key-value map,
 * so ReadString is afterwards just two map lookups with a default.
 */
package com.galrero.mhdxh.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * assets 中 INI 文件的读取：[节] 开始一节，其下是 键=值 行，以 ';' 或 '#' 开头的行为注释。
 * 文件按 UTF-8 读取，找不到的文件当作空文件。
 */
public class MIniFile {

	private final HashMap<String, HashMap<String, String>> mSections = new HashMap<String, HashMap<String, String>>();

	public void setFilePath(Context context, String name) {
		// Clearing first means a second call replaces the earlier file rather than merging with
		// it, even when the new file is missing.
		mSections.clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			HashMap<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Removes a byte order mark left by editors that save UTF-8.
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					String sectionName = line.substring(1, line.length() - 1).trim();
					// A repeated section header reopens the same map, so its keys merge with the
					// earlier block.
					section = mSections.get(sectionName);
					if (section == null) {
						section = new HashMap<String, String>();
						mSections.put(sectionName, section);
					}
					continue;
				}
				int eq = line.indexOf('=');
				// Keys before any header, and lines with no '=' or an empty key, are skipped; a
				// later duplicate key overwrites the earlier value.
				if (section != null && eq > 0) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			// 文件不存在或读不出，按空文件处理
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String ReadString(String section, String key, String defaultValue) {
		HashMap<String, String> values = mSections.get(section);
		String value = values == null ? null : values.get(key);
		return value == null ? defaultValue : value;
	}
}
