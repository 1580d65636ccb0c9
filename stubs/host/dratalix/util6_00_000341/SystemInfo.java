// Stands in for the host engine: facts about the running JVM.
package dratalix.util6_00_000341;

public final class SystemInfo {
	public static double getJavaVersion() {
		return Double.parseDouble(System.getProperty("java.specification.version"));
	}
}
