// Stands in for the host engine: factories of the engine's value objects.
package dratalix.phoenix6_00_1327.api.type;

public final class TypeValues {
	public static final Double DOUBLE_ZERO = 0.0;

	private TypeValues() {
	}

	public static Long ofLong(long value) {
		return value;
	}

	public static Integer ofInt(int value) {
		return value;
	}

	public static TimeValue timeOf(int seconds, int nanos, int zoneOffset) {
		return new TimeValue(seconds, nanos, zoneOffset);
	}

	public static DateTimeValue dateTimeOf(long epochSeconds, int nanos, int zoneOffsetSeconds) {
		return new DateTimeValue(epochSeconds, nanos, zoneOffsetSeconds);
	}
}
