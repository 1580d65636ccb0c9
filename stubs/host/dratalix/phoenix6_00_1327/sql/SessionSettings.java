// Stands in for the host engine: the SQL session's time zone settings.
package dratalix.phoenix6_00_1327.sql;

import java.util.Calendar;

public class SessionSettings {
	private static final SessionSettings DEFAULT = new SessionSettings();
	public Calendar calendar = Calendar.getInstance();

	public static SessionSettings current() {
		return DEFAULT;
	}

	/** The zone's offset from UTC now, in seconds. */
	public int getZoneOffset() {
		return calendar.getTimeZone().getOffset(System.currentTimeMillis()) / 1000;
	}
}
