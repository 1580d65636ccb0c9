// Stands in for the host engine: the definition of a new column, read from its DDL by the driver.
package dratalix.phoenix6_00_1327.api.io;

import dratalix.phoenix6_00_1327.api.Session;
import dratalix.phoenix6_00_1327.api.metadata.Table;
import dratalix.phoenix6_00_1327.api.parser.SqlParser;

public abstract class ColumnDefinition {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the column's type and constraints; the parser stands on the column name.
	 */
	public abstract void parseAnsi(Session session, Table table, String columnName, SqlParser parser);

	public abstract void finishParse(Session session);

	public abstract boolean isPrimaryKey();

	public abstract void setPrimaryKeyConstraint();

	public abstract void setReferencingConstraint(Table referenced);

	public abstract void setUniqueConstraint();

	public abstract Table getReferencing();
}
