/* Stand-in for the IM cloud SDK (not served by any registry): date text of a time. */
package io.rong.imkit.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static String formatData(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}
}
