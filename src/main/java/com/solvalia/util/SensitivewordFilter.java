/*
 * Counts how many distinct words from a lazily loaded list appear as substrings of a given text.
 */
package com.solvalia.util;

import com.solvalia.ext.F_TalkData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Word list: the asset name.txt (one word a line, UTF-8), read once from the stream F_TalkData.init
 * opens.
 */
public class SensitivewordFilter {
	private static Set<String> words;

	/** Number of listed words found in txt. */
	public static int isContaintSensitiveWord(String txt) {
		// The list loads on the first call only. If the read fails partway, the set keeps what was
		// read, and later calls do not read again.
		if (words == null) {
			words = new HashSet<String>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(F_TalkData.sensitiveInputStream, "UTF-8"));
				for (String line; (line = reader.readLine()) != null;) {
					if (line.trim().length() > 0) {
						words.add(line.trim());
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int count = 0;
		// Each word counts at most once however often it appears, and overlapping words each
		// count. With the list {ab, b}, "abab" gives 2.
		for (String word : words) {
			if (txt.contains(word)) {
				count++;
			}
		}
		return count;
	}
}
