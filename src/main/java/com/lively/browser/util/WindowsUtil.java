/*
 * Reads a string value from the Windows registry by running reg query and scanning its output.
 */
package com.lively.browser.util;

import java.io.IOException;
import java.util.Scanner;

public class WindowsUtil {

	// null when the Windows registry can't be read
	public static String regGetBuyURL(String company, String product,
			String name) {
		try {
			Scanner lines = new Scanner(Runtime.getRuntime().exec(
					new String[] { "reg", "query",
							"HKEY_LOCAL_MACHINE\\SOFTWARE\\" + company + "\\"
									+ product, "/v", name }).getInputStream());
			while (lines.hasNextLine()) {
				// "    0    REG_SZ    http://..."
				String[] fields = lines.nextLine().trim().split("\\s+", 3);
				if (fields.length == 3 && fields[0].equals(name)) {
					return fields[2];
				}
			}
		} catch (IOException e) {
			// ignore it
		}
		return null;
	}
}
