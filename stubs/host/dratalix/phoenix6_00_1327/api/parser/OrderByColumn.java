// Stands in for the host engine: an ORDER BY item on one column of the query's table.
package dratalix.phoenix6_00_1327.api.parser;

import dratalix.phoenix6_00_1327.sql.SortSpecification;

public class OrderByColumn implements OrderByItem, OrderByItem.Operand, SortSpecification {
	private final int columnIndex;
	private final boolean descending;

	public OrderByColumn(int columnIndex, boolean descending) {
		this.columnIndex = columnIndex;
		this.descending = descending;
	}

	@Override
	public Operand[] getOperands() {
		return new Operand[] {this};
	}

	@Override
	public int getColumnIndex() {
		return columnIndex;
	}

	@Override
	public boolean isDescending() {
		return descending;
	}
}
