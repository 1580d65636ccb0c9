/*
 * Serves string rows held in memory through the ResultReader interface with a forward-only cursor.
 * Per-column metadata sits in arrays parallel to the names array. They default to VARCHAR text
 * with no precision or scale, and the package setters change them per column before reading. read
 * moves rowIndex forward from -1, and getData converts a cell through that column's handler,
 * passing the shared context field.
 */
package dratalix.jdbc.sforce.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import dratalix.phoenix6_00_1327.api.io.ResultReader;
import dratalix.phoenix6_00_1327.api.type.AggregateFunction;

/**
 * A procedure result of string rows held in memory. Columns are VARCHAR text until their types
 * are set; a column with a type handler returns its cells converted by it.
 */
public class InMemoryResultSet implements ResultReader
{
	private final String[] names;
	private final int[] sqlTypes;
	private final int[] nativeTypes;
	private final Integer[] precisions;
	private final Integer[] scales;
	private final TypeConverter<?>[] handlers;
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	/**
	 * Starts before the first row, so read must be called before getData; otherwise rows.get(-1)
	 * throws.
	 */
	private int rowIndex = -1;
	/**
	 * Handed to every handler's toJavaFromText; it stays null until package code sets it.
	 */
	ConverterContext context;

	/**
	 * Every column array is sized from columnNames and indexed by the same zero-based column; the
	 * errors argument is not kept.
	 */
	InMemoryResultSet(String[] columnNames, ErrorFactory errors)
	{
		names = columnNames;
		sqlTypes = new int[names.length];
		Arrays.fill(sqlTypes, Types.VARCHAR);
		nativeTypes = new int[names.length];
		Arrays.fill(nativeTypes, SforceColumnTypeConstants.TEXT_ID);
		precisions = new Integer[names.length];
		scales = new Integer[names.length];
		handlers = new TypeConverter<?>[names.length];
	}

	void addRow(String[] row)
	{
		rows.add(row);
	}

	/**
	 * Rows are readable as they are added, so there is nothing left to finish.
	 */
	void complete()
	{
	}

	void setPrecision(int column, Integer precision)
	{
		precisions[column] = precision;
	}

	void setScale(int column, Integer scale)
	{
		scales[column] = scale;
	}

	void setSqlType(int column, int sqlType)
	{
		sqlTypes[column] = sqlType;
	}

	void setNativeType(int column, int nativeType)
	{
		nativeTypes[column] = nativeType;
	}

	void setTypeHandler(int column, TypeConverter<?> handler)
	{
		handlers[column] = handler;
	}

	public boolean read()
	{
		// With two rows, successive calls return true (index 0), true (index 1), then false (index
		// 2); rowIndex keeps growing on further calls.
		return ++rowIndex < rows.size();
	}

	public Object getData(int column)
	{
		String cell = rows.get(rowIndex)[column];
		// A null cell stays null without calling the handler, and a column without a handler
		// returns its raw String.
		return cell == null || handlers[column] == null ? cell : handlers[column].toJavaFromText(cell, null, context);
	}

	public int getFieldCount()
	{
		return names.length;
	}

	@Override
	public String getName(int column)
	{
		return names[column];
	}

	@Override
	public int getSqlType(int column)
	{
		return sqlTypes[column];
	}

	@Override
	public int getNativeType(int column)
	{
		return nativeTypes[column];
	}

	@Override
	public int getPrecision(int column)
	{
		// An unset precision reads as 0.
		return precisions[column] == null ? 0 : precisions[column];
	}

	@Override
	public int getScale(int column)
	{
		return scales[column] == null ? 0 : scales[column];
	}

	@Override
	public int getSize(int column)
	{
		// The size of a column is reported as its precision.
		return getPrecision(column);
	}

	@Override
	public Object getDataForAggregatedColumn(int column, AggregateFunction function)
	{
		return null;
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}
}
