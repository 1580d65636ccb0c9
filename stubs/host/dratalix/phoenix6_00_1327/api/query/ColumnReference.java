// Stands in for the host engine: a column used in a WHERE tree.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.MetaField;

public class ColumnReference implements ColumnExpression {
	public static final int TYPE = 1;

	private final ColumnInfo column;

	public ColumnReference(ColumnInfo column) {
		this.column = column;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public MetaField getMetaField() {
		return column.getField();
	}

	@Override
	public ColumnReference getColumnRef() {
		return this;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visitColumn(this);
	}
}
