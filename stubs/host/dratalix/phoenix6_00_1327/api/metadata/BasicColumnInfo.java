// Stands in for the host engine: a column of a catalog table and its native description.
package dratalix.phoenix6_00_1327.api.metadata;

public class BasicColumnInfo implements QueryColumn {
	private final TableInfo table;
	private final String name;
	private final ColumnMetadata meta;
	private int keyPosition = -1;

	public BasicColumnInfo(TableInfo table, String name, ColumnMetadata meta) {
		this.table = table;
		this.name = name;
		this.meta = meta;
	}

	public void setKeyPosition(int keyPosition) {
		this.keyPosition = keyPosition;
	}

	@Override
	public int getKeyPosition() {
		return keyPosition;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TableInfo getTable() {
		return table;
	}

	@Override
	public ColumnMetadata getColumnMeta() {
		return meta;
	}

	@Override
	public ColumnMetadata getColumn() {
		return meta;
	}

	@Override
	public MetaField getField() {
		return meta;
	}

	@Override
	public MetaField getMetaField() {
		return meta;
	}
}
