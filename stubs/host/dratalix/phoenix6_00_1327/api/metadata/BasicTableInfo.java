// Stands in for the host engine: a table of the catalog over a native table, with its columns.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.ArrayList;
import java.util.List;

public class BasicTableInfo implements TableInfo {
	private final String name;
	private final MetaObject nativeTable;
	private final List<QueryColumn> columns = new ArrayList<>();
	private MetadataContext catalog;

	/**
	 * The native table may be null for a table that is being defined.
	 */
	public BasicTableInfo(String name, MetaObject nativeTable) {
		this.name = name;
		this.nativeTable = nativeTable;
	}

	public BasicColumnInfo addColumn(String columnName, ColumnMetadata meta) {
		BasicColumnInfo column = new BasicColumnInfo(this, columnName, meta);
		columns.add(column);
		return column;
	}

	public void setCatalog(MetadataContext catalog) {
		this.catalog = catalog;
	}

	@Override
	public MetadataContext getCatalog() {
		return catalog;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNativeName() {
		return nativeTable == null ? name : nativeTable.getName();
	}

	@Override
	public MetaObject getNativeTable() {
		return nativeTable;
	}

	@Override
	public MetaObject getMetaObject() {
		return nativeTable;
	}

	@Override
	public MetaObject resolve() {
		return nativeTable;
	}

	@Override
	public MetaNative getMetaNative() {
		return catalog == null ? null : catalog.getTypeInfo();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public QueryColumn getColumn(int index) {
		return columns.get(index);
	}

	@Override
	public List<QueryColumn> getColumnList() {
		return columns;
	}
}
