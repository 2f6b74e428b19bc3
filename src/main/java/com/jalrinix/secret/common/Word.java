/*
 * Implements a character substitution cipher using a table that init loads into two static maps,
 * character to code and code to character. encrypt shifts each known character's code by an offset
 * and maps it back to a character, and decrypt reverses the shift with the same offset. Unknown
 * characters are written after a random marker from C, which decrypt copies through.
 */
package com.jalrinix.secret.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Word {
	public static Map<String, Integer> keyMap = new HashMap<String, Integer>();
	public static Map<Integer, String> valueMap = new HashMap<Integer, String>();

	public final static String[] C = { "@", "#", "$", "^", "&" };

	public static void init(InputStream in) {

		try {
			if (in != null) {
				InputStreamReader read = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					String[] arr = lineTxt.split("[*]");
					for (int i = 0; i < arr.length; i++) {
						String s = arr[i];
						if (s != null && !"".equals(s) && !"null".equalsIgnoreCase(s)) {
							// Each token is one character followed by a four-digit code. A shorter
							// token throws, and the catch ends the whole load, keeping the entries
							// already read. Later duplicates overwrite earlier ones.
							String key = s.substring(0, 1);
							String value = s.substring(1, 5);
							keyMap.put(key, Integer.parseInt(value));
							valueMap.put(Integer.parseInt(value), key);
						}
					}
				}
				read.close();
			} else {
				System.out.println("找不到指定的文件");
			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
	}

	public static String encrypt(String content, int c) {
		String result = "";
		int len = content.length();
		for (int i = 0; i < len; i++) {
			String s = content.substring(i, i + 1);
			Integer key = keyMap.get(s);
			if (key == null) {
				result += getFlag() + s;
			} else {
				// Codes 1 to 9999 drop by one and 0 wraps to 9999; code 5 with offset 3 becomes 4
				// + 3 = 7, which is then looked up in valueMap.
				key = (key + 9999) % 10000;
				key += c;
				if (key == 0) {
					result += "*";
				} else {
					String value = valueMap.get(key);
					if (value == null || "".equals(value)) {
						value = getFlag() + s;
					}
					result += value;
				}
			}
		}
		return result;
	}

	private static String getFlag() {
		Random rand = new Random();
		// The remainder lies between -4 and 4, so its absolute value is always a valid index into
		// C.
		return C[Math.abs(rand.nextInt() % C.length)];
	}

	private static boolean isInC(String s) {
		for (int i = 0; i < C.length; i++) {
			if (C[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static String decrypt(String content, int c) {
		String result = "";
		int len = content.length();
		boolean isOutC = true;
		for (int i = 0; i < len; i++) {
			String s = content.substring(i, i + 1);
			if (isOutC) {
				if ("*".equals(s)) {
					result += "一";
				} else if (isInC(s)) {
					isOutC = false;
				} else {
					Integer key = keyMap.get(s);
					if (key == null)
					{
						result += s;
					} else {
						// Reverses encrypt: code 7 with offset 3 gives 7 - 3 + 1 = 5.
						key = key - c + 10000 - 9999;
						String value = valueMap.get(key);
						result += value;
					}
				}
			} else {
				result += s;
				isOutC = true;
			}
		}
		return result;
	}

}
