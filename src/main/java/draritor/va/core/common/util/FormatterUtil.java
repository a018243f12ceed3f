package draritor.va.core.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and amount texts of the pages; a null date gives an empty text, or null where a date is
 * returned.
 */
public class FormatterUtil {

	public static String dateFormat(Date date) {
		return format("dd/MM/yyyy", date);
	}

	public static String dateFullFormat(Date date) {
		return format("dd MMMM yyyy", date);
	}

	public static String dateTimestampFullFormat(Date date) {
		return format("dd MMMM yyyy HH:mm:ss", date);
	}

	/**
	 * The form that ZK's "after" constraint of a datebox reads.
	 */
	public static String dateboxConstraintFormat(Date date) {
		return format("yyyyMMdd", date);
	}

	public static String bigDecimalFormat(BigDecimal amount) {
		return amount == null ? "" : new DecimalFormat("#,##0.00").format(amount);
	}

	public static Date discardTimeDetail(Date date) {
		return atTime(date, 0, 0, 0, 0);
	}

	public static Date setOneMilisecondBeforeMidnight(Date date) {
		return atTime(date, 23, 59, 59, 999);
	}

	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	private static Date atTime(Date date, int hour, int minute, int second, int millisecond) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}
}
