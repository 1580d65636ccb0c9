// Stands in for the host engine: a property handler constant.
package dratalix.phoenix6_00_1327.api.props;

public interface y {
	v akU = null;
}
