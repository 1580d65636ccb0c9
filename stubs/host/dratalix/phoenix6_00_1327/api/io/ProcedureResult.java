// Stands in for the host engine: the result of a procedure.
package dratalix.phoenix6_00_1327.api.io;

public interface ProcedureResult {
}
