// Stands in for the host engine: value lists of shared properties.
package dratalix.phoenix6_00_1327.api.props;

public final class PropertyValues {
	public static final String[] deletedRowsBehaviorValues = { "Include", "Exclude" };
}
