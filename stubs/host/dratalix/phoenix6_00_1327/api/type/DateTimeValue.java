// Stands in for the host engine: a timestamp value (an instant and a zone offset).
package dratalix.phoenix6_00_1327.api.type;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public class DateTimeValue {
	private final long epochSeconds;
	private final int nanos;
	private final int zoneOffset;

	DateTimeValue(long epochSeconds, int nanos, int zoneOffset) {
		this.epochSeconds = epochSeconds;
		this.nanos = nanos;
		this.zoneOffset = zoneOffset;
	}

	public int getNanos() {
		return nanos;
	}

	public long getEpochSeconds() {
		return epochSeconds;
	}

	@Override
	public String toString() {
		return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds, nanos), ZoneOffset.ofTotalSeconds(zoneOffset)).toString();
	}
}
