// Stands in for the host engine: a log entry built in steps and written to java.util.logging.
package dratalix.phoenix6_00_1327.api.core;

import java.util.logging.Level;

public class LogBuilder {
	final java.util.logging.Logger out = java.util.logging.Logger.getLogger("dratalix.phoenix6_00_1327");
	final StringBuilder text = new StringBuilder();

	public boolean isLoggable(Level level) {
		return out.isLoggable(level);
	}

	public LogBuilder reset() {
		text.setLength(0);
		return this;
	}

	public LogBuilder append(String s) {
		text.append(s);
		return this;
	}

	public LogBuilder appendNumber(int n) {
		text.append(n);
		return this;
	}

	public LogBuilder message(String s) {
		return append(s);
	}

	public LogBuilder begin(String name) {
		return reset().append(name);
	}

	public LogBuilder beginGroup(String name) {
		return begin(name);
	}

	public LogBuilder endGroup() {
		return this;
	}

	public LogBuilder param(String name, Object value) {
		return append(" " + name + "=" + value);
	}

	public LogBuilder textParam(String name, String value) {
		return param(name, value);
	}

	public LogBuilder attribute(String name, String value) {
		return param(name, value);
	}

	public LogBuilder flag(String name, boolean value) {
		return param(name, value);
	}

	public LogBuilder put(String name, String value) {
		return param(name, value);
	}

	public LogBuilder add(String name, long value) {
		return param(name, value);
	}

	/** Writes "where: text", or only where when no text was built, and starts a new entry. */
	public void log(Level level, String where) {
		if (isLoggable(level))
			out.log(level, text.length() == 0 ? where : where + ": " + text);
		reset();
	}
}
