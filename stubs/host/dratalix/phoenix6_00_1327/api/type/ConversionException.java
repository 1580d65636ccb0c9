// Stands in for the host engine: a value that could not be converted.
package dratalix.phoenix6_00_1327.api.type;

public class ConversionException extends RuntimeException {
	public ConversionException(Throwable cause) {
		super(cause);
	}
}
