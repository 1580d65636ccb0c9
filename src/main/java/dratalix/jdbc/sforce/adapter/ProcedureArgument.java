/*
 * The immutable name and SQL type of one procedure parameter, exposed through ProcedureParameter
 * plus a getSqlType getter.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter;

/**
 * An argument of a test procedure; the type is a java.sql.Types value.
 */
public class ProcedureArgument implements ProcedureParameter
{
	private final String name;
	private final int sqlType;

	ProcedureArgument(String name, int sqlType)
	{
		this.name = name;
		this.sqlType = sqlType;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public int getSqlType()
	{
		return sqlType;
	}
}
