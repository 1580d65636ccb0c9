// Stands in for the host engine: the logger of value conversions.
package dratalix.phoenix6_00_1327.api.core;

import java.util.logging.Level;

public class DriverLogger extends LogBuilder {
	public boolean isFineLoggable() {
		return isLoggable(Level.FINE);
	}

	public void beginEntry() {
		reset();
	}

	public void addTextValue(String name, String value) {
		param(name, value);
	}

	public void addObjectValue(String name, Object value) {
		param(name, value);
	}

	public void log(Level level, String location, Throwable error) {
		if (isLoggable(level))
			out.log(level, location + ":" + text, error);
		reset();
	}
}
