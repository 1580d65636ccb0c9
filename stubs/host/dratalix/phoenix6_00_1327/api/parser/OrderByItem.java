// Stands in for the host engine: one ORDER BY item of a statement.
package dratalix.phoenix6_00_1327.api.parser;

public interface OrderByItem {
	Operand[] getOperands();

	interface Operand {
		/**
		 * The index of the column in the query's table, or -1 for an expression.
		 */
		int getColumnIndex();
	}
}
