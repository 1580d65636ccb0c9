// Stands in for the host engine: the traits of a string type.
package dratalix.phoenix6_00_1327.api.type;

public class StringTraits {
	private static final StringTraits DEFAULT = new StringTraits();

	public static StringTraits defaultTraits() {
		return DEFAULT;
	}
}
