// Stands in for the host engine: the ORDER BY column of a query.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;

public class OrderSpec {
	private final ColumnInfo column;
	private final boolean descending;

	public OrderSpec(ColumnInfo column, boolean descending) {
		this.column = column;
		this.descending = descending;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public boolean isDescending() {
		return descending;
	}
}
