// Stands in for the host engine: the logger a context hands its adapter.
package dratalix.phoenix6_00_1327.api.core;

import java.util.logging.Level;

public class AdapterLogger extends LogBuilder {
	public void logText(String name, String value) {
		param(name, value);
	}

	public void logValue(String name, int value) {
		param(name, value);
	}

	public void logLocation(Level level, String location, String message) {
		reset().append(message).log(level, location);
	}

	public void logFrom(Level level, String location, String message) {
		logLocation(level, location, message);
	}

	public LogBuilder entry() {
		return new LogBuilder();
	}
}
