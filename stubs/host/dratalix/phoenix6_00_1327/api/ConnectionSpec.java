// Stands in for the host engine: the connection a property handler works for.
package dratalix.phoenix6_00_1327.api;

public interface ConnectionSpec {
}
