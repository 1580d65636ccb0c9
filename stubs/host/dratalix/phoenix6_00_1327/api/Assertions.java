// Stands in for the host engine: its internal checks.
package dratalix.phoenix6_00_1327.api;

public final class Assertions {
	public static void check(boolean condition, String message) {
		if (!condition)
			throw new IllegalStateException(message);
	}
}
