/*
 * Turns fen text into yuan: "1999" with scale 2 gives "19.99", and with scale 1 gives "20.0"
 * because it rounds half up.
 */
package com.baidu.mgame.onesdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UtilTool {
	public static String fromFenToYuan(String fen, int scale) {
		return new BigDecimal(fen.trim()).divide(new BigDecimal(100), scale, RoundingMode.HALF_UP).toPlainString();
	}
}
