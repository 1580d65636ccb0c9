// Stands in for the host engine: a time of day value.
package dratalix.phoenix6_00_1327.api.type;

public class TimeValue {
	final int seconds;
	final int nanos;
	final int zoneOffset;

	TimeValue(int seconds, int nanos, int zoneOffset) {
		this.seconds = seconds;
		this.nanos = nanos;
		this.zoneOffset = zoneOffset;
	}

	@Override
	public String toString() {
		return TimeText.format(this);
	}
}
