/*
 * A named procedure whose parameter array starts as the given arguments and can be replaced
 * wholesale through setParameters; the array is stored and returned as is, so callers share it.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter;

/**
 * A built-in test procedure, listed with the reports when EnableTestProcs is set.
 */
public class StoredProcedure implements Procedure
{
	private final String name;
	private ProcedureParameter[] parameters;

	StoredProcedure(String name, ProcedureArgument[] args)
	{
		this.name = name;
		this.parameters = args;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setParameters(ProcedureParameter[] parameters)
	{
		this.parameters = parameters;
	}

	public ProcedureParameter[] getParameters()
	{
		return parameters;
	}
}
