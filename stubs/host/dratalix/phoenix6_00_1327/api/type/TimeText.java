// Stands in for the host engine: the "hh:mm:ss" text of a time value.
package dratalix.phoenix6_00_1327.api.type;

public final class TimeText {
	private TimeText() {
	}

	public static String format(TimeValue value) {
		int s = value.seconds;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	public static TimeValue parse(String text) {
		String[] parts = text.split(":");
		if (parts.length != 3)
			throw new NumberFormatException(text);
		return new TimeValue(Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]), 0, 0);
	}
}
