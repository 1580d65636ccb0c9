// Stands in for the host engine: a procedure result read with its column descriptions.
package dratalix.phoenix6_00_1327.api.io;

import dratalix.phoenix6_00_1327.api.type.AggregateFunction;

public interface ResultReader extends ProcedureResult {
	int getSqlType(int ordinal);

	int getNativeType(int ordinal);

	int getPrecision(int ordinal);

	int getScale(int ordinal);

	int getSize(int ordinal);

	String getName(int ordinal);

	Object getDataForAggregatedColumn(int ordinal, AggregateFunction function);

	int getRowCount();
}
