// Stands in for the host engine: a procedure (a report or a built-in procedure).
package dratalix.phoenix6_00_1327.api.metadata;

public interface Procedure {
	String getName();

	void setParameters(ProcedureParameter[] parameters);
}
