// Stands in for the host engine: the context's logger.
package dratalix.phoenix6_00_1327.api.core;

import java.util.logging.Level;

public class Logger extends LogBuilder {
	public void setText(String s) {
		reset().append(s);
	}

	public void clearText() {
		reset();
	}

	public void appendText(String s) {
		append(s);
	}

	public void trace(Level level, String location, String message) {
		if (isLoggable(level))
			out.log(level, location + ": " + message);
	}
}
