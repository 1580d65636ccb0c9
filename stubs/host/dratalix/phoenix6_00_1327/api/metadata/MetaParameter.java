// Stands in for the host engine: a parameter of a procedure.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaParameter {
}
