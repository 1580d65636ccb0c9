// Stands in for the host engine: the definition of a new table and its columns.
package dratalix.phoenix6_00_1327.api.io;

import java.util.ArrayList;
import java.util.List;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.metadata.MetaNative;
import dratalix.phoenix6_00_1327.api.metadata.Table;
import dratalix.phoenix6_00_1327.api.parser.Lexer;

public abstract class TableDefinition implements Table {
	private String name;
	private final List<ColumnDefinition> columns = new ArrayList<>();

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(ColumnDefinition column) {
		columns.add(column);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ColumnDefinition getColumnDefinition(int index) {
		return columns.get(index);
	}

	public ColumnDefinition getColumn(int index) {
		return columns.get(index);
	}

	public abstract void parseNative(ApiContext context, Lexer lexer);

	@Override
	public abstract MetaNative getMetaNative();
}
