// Stands in for the host engine: its one-time setup.
package dratalix.phoenix6_00_1327.api.core;

public final class CoreSetup {
	public static void initialize() {
	}
}
