/*
 * Checks that a push alias or tag is non-empty and uses only the allowed characters.
 */
package com.vellerix.lookingforwc.utils;

import java.util.regex.Pattern;

public class ExampleUtil {

	// 推送别名只能含字母、数字和 _!@#$&*+=.|
	public static boolean isValidTagAndAlias(String s) {
		return Pattern.matches("^[0-9a-zA-Z_!@#$&*+=.|]+$", s);
	}
}
