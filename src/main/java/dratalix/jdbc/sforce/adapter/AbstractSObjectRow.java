/*
 * Exposes one SObject's values to the row-accessor API by ordinal, alongside column metadata and
 * joined reference rows. Constructors fix the column list and build one ReferenceRow per join
 * reference, either from explicit columns or from a query node. Subclasses then call loadRow for
 * each record: the SObject's any-list becomes the row data, with the columns first and then one
 * related SObject per reference, each handed to its ReferenceRow. Passing null clears this row and
 * every reference. The append methods render columns or values as "|ordinal=..." text and recurse
 * into the references.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import java.util.List;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ReferenceAccessor;
import dratalix.phoenix6_00_1327.api.io.RowAccessor;
import dratalix.phoenix6_00_1327.api.metadata.MetaField;
import dratalix.phoenix6_00_1327.api.metadata.MetaObject;

public abstract class AbstractSObjectRow implements RowAccessor
{
	static String footprint = "$Revision$";
	/**
	 * Array order defines the ordinals used by getData and getMetaField, and also the positions
	 * 0..length-1 of rowData.
	 */
	protected ColumnMeta[] columns;
	/*
	 * ANY client to this class MUST NOT use SFDC objects in any external API. The row accessor API
	 * uses local java objects to provide the data and these wrap the SFDC objects.
	 */

	protected ReferenceRow[] references;
	/**
	 * Null means there is no current row, so getData returns null and appendValuesTo prints
	 * "<NULL>".
	 */
	protected List<Object> rowData;

	protected final SalesforceSession connection;
	protected dratalix.phoenix6_00_1327.api.metadata.MetaObject metaObject;

	/*
	 * Reader based on a table and an explicitly defined set of columns.
	 */
	protected AbstractSObjectRow(SalesforceSession conn, SalesforceTable table, ColumnMeta[] mcols)
	{
		connection = conn;
		metaObject = table;
		columns = mcols;
		// An empty array makes every loop over references in loadRow and the append methods run
		// zero times.
		references = new ReferenceRow[0];
	}

	/*
	 * Reader based on a table and the accompanying hierarchical query-plan.
	 */
	protected AbstractSObjectRow(SalesforceSession sess, dratalix.phoenix6_00_1327.api.query.QueryNode root)
	{
		connection = sess;
		metaObject = root.getMetaTable().getMetaObject();
		final int cc = root.getColumnCount();
		columns = new ColumnMeta[cc];
		for (int ii = 0; ii < cc; ++ii)
		{
			dratalix.phoenix6_00_1327.api.metadata.MetaColumn column = root.getColumn(ii);
			// Requires every query column's field to be a ColumnMeta; anything else fails the
			// cast.
			columns[ii] = (ColumnMeta) column.getField();
		}

		int rc = root.getReferenceCount();
		references = new ReferenceRow[rc];
		for (int ii = 0; ii < rc; ++ii)
		{
			dratalix.phoenix6_00_1327.api.query.QueryReference jref = root.getJoinReference(ii);
			// References are built in the query node's join order, which loadRow relies on to find
			// each related record by position.
			references[ii] = new ReferenceRow(sess, jref);
		}

	}

	/*
	 * Transfer the data from the SFDC object.
	 */
	protected void loadRow(SObject sobj)
	{
		if (sobj == null)
		{
			rowData = null;
			for (ReferenceRow rc : references)
			{
				// Null is pushed to every reference, including those flagged empty, so none keeps
				// data from an earlier row.
				rc.loadRow(null);
			}
		}
		else
		{
			rowData = sobj.getAny(); // Has the columns and the references.

			for (int ii = 0; ii < references.length; ++ii)
			{
				ReferenceRow rc = references[ii];
				// References flagged isEmpty are not reloaded from this record.
				if (!rc.isEmpty)
				{
					// Related records follow the columns in the any-list: with 3 columns and 2
					// references, reference 1 reads element 4. That slot must hold an SObject.
					rc.loadRow((SObject) rowData.get(ii + columns.length));
				}
			}
		}
	}

	@Override
	public Object getData(int ordinal) throws ApiException
	{
		if (rowData == null)
		{
			return null;
		}
		// The ordinal is not checked against the column count; an index past the list end throws
		// from List.get.
		return rowData.get(ordinal);
	}

	@Override
	public int getFieldCount()
	{
		return columns.length;
	}

	@Override
	public MetaField getMetaField(int ordinal)
	{
		return columns[ordinal];
	}

	@Override
	public MetaObject getMetaObject()
	{
		return metaObject;
	}

	@Override
	public ReferenceAccessor getReference(int refordinal) throws ApiException
	{
		return references[refordinal];
	}

	@Override
	public int getReferenceCount()
	{
		return references.length;
	}

	protected void appendColumnsTo(StringBuilder tbuf)
	{
		for (int ii = 0; ii < columns.length; ++ii)
		{
			// Output per column looks like "|0=Name(flags)", followed by each reference's own
			// columns.
			tbuf.append("|");
			tbuf.append(ii);

			tbuf.append("=");
			final ColumnMeta column = columns[ii];
			tbuf.append(column.getName());

			tbuf.append("(");
			tbuf.append(column.getFlags());
			tbuf.append(")");
		}

		for (ReferenceRow reference : references)
		{
			reference.appendColumnsTo(tbuf);
		}
	}

	protected void appendValuesTo(StringBuilder tbuf)
	{
		for (int ii = 0; ii < columns.length; ++ii)
		{
			tbuf.append("|");
			tbuf.append(ii);
			tbuf.append("=");
			if (rowData == null)
			{
				tbuf.append("<NULL>");
			}
			else
			{
				final ColumnMeta column = columns[ii];
				final Object value = rowData.get(ii);
				// Each value is rendered as text through the column's own converter, with null as
				// the context.
				tbuf.append(column.converter.write(value, column, null));
			}
		}

		for (ReferenceRow reference : references)
		{
			reference.appendValuesTo(tbuf);
		}
	}

}
