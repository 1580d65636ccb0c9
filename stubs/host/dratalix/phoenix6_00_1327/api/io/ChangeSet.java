// Stands in for the host engine: the rows of one INSERT, UPDATE, DELETE or UPSERT, and the errors of its rows.
package dratalix.phoenix6_00_1327.api.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyMapping;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;

public class ChangeSet {
	public static final int INSERT = 1, DELETE = 2, UPDATE = 3, UPSERT = 4;

	public TableInfo table;
	public int operation;
	public ColumnInfo[] columns;
	public Object[][] rows;
	/**
	 * Positions of the key columns in columns; -1 when the key is not among them.
	 */
	public int[] keyIndexes = {-1};
	/**
	 * The external id column of an UPSERT.
	 */
	public ColumnInfo keyColumn;
	public ForeignKeys foreignKeys;
	public int statementIndex;
	public final List<IoError> errors = new ArrayList<>();

	public ChangeSet(TableInfo table, int operation, ColumnInfo[] columns, Object[][] rows) {
		this.table = table;
		this.operation = operation;
		this.columns = columns;
		this.rows = rows;
	}

	public int getStatementIndex() {
		return statementIndex;
	}

	public void addError(IoError error) {
		errors.add(error);
	}

	/**
	 * The columns written through a relationship.
	 */
	public static class ForeignKeys extends HashMap<ColumnInfo, ForeignKeyMapping> {
		public ForeignKeyMapping getMapping(ColumnInfo column) {
			return get(column);
		}
	}
}
