/*
 * Describes a custom-object table definition and turns it into the objects and SQL text used to
 * create it. setName records the table name and derives the native name by adding the "__c" suffix
 * when it is missing. That native name is the full name of the CustomObject that buildCustomObject
 * creates. The name field of that object is text unless the first auto-number column supplies an
 * auto-number type and starting number. customFields supplies the field list without foreign-key
 * columns. The static builders produce CREATE TABLE or CREATE NATIVE TABLE text for custom tables
 * only, and return an empty string for any other table.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.CustomObject;
import com.sforce.soap._2006._04.metadata.DeploymentStatus;
import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap._2006._04.metadata.SharingModel;

import java.util.ArrayList;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.TableDefinition;
import dratalix.phoenix6_00_1327.api.metadata.MetaColumn;
import dratalix.phoenix6_00_1327.api.metadata.MetaNative;
import dratalix.phoenix6_00_1327.api.metadata.MetaTable;
import dratalix.phoenix6_00_1327.api.parser.Lexer;

public class CustomObjectSchema extends TableDefinition
{
	static String footprint = "$Revision$";

	/**
	 * Stays null until setName runs, so getNativeName and buildCustomObject need setName to have
	 * been called first.
	 */
	String nativeName;

	/**
	 * Only used to reach the parent schema for getMetaNative.
	 */
	dratalix.phoenix6_00_1327.api.metadata.MetaSchema metaSchema;

	CustomObjectSchema(dratalix.phoenix6_00_1327.api.metadata.MetaSchema ms)
	{
		metaSchema = ms;
	}

	@Override
	public String getNativeName()
	{
		return nativeName;
	}

	@Override
	public void setName(String name)
	{
		super.setName(name);
		// "Invoice" becomes "Invoice__c", while "Invoice__c" is kept as it is.
		if (!name.endsWith("__c"))
		{
			nativeName = name + "__c";
		}
		else
		{
			nativeName = name;
		}
	}

	@Override
	public void parseNative(ApiContext ctx, Lexer lex) throws ApiException
	{
		// Native definitions are not parsed.
	}

	ArrayList<CustomField> customFields()
	{
		ArrayList<CustomField> custfields = new ArrayList<CustomField>();
		int ccount = getColumnCount();
		for (int ii = 0; ii < ccount; ++ii)
		{
			// Every column definition must be a CustomFieldDefinition, or the cast fails.
			CustomFieldDefinition fd = (CustomFieldDefinition) getColumnDefinition(ii);
			// Foreign-key columns are left out of the returned field list.
			if (!fd.foreignKey)
			{
				custfields.add(fd.getCustomField());
			}
		}
		return custfields;
	}

	CustomObject buildCustomObject()
	{
		CustomObject customObject = new CustomObject();

		customObject.setFullName(getNativeName());
		customObject.setDeploymentStatus(DeploymentStatus.DEPLOYED);
		customObject.setEnableActivities(true);
		String label = getName();
		customObject.setLabel(label);
		// The plural label simply appends "s", so "Order" gives "Orders".
		customObject.setPluralLabel(label + "s");
		customObject.setSharingModel(SharingModel.READ_WRITE);
		CustomField nameField = new CustomField();
		nameField.setLabel("Name");
		// The name field takes the object's full name, which is the suffixed native name.
		nameField.setFullName(customObject.getFullName());
		nameField.setType(FieldType.TEXT);
		// Only the first column with the auto-number flag is considered; without one, the name
		// field stays TEXT.
		CustomFieldDefinition fd = findNameColumn();
		if (fd != null)
		{
			CustomField sourceField = fd.getCustomField();
			// The flag alone is not enough: the field's own type must also be AUTO_NUMBER before
			// the name field switches type.
			if (sourceField.getType() == FieldType.AUTO_NUMBER)
			{
				nameField.setType(FieldType.AUTO_NUMBER);
				Integer starting = sourceField.getStartingNumber();
				// A missing starting number leaves the name field's starting number unset.
				if (starting != null)
				{
					nameField.setStartingNumber(starting);
				}
			}
		}
		customObject.setNameField(nameField);

		return customObject;
	}

	/*
	 * Does a linear search on the columns to find the first auto-number column.
	 */
	CustomFieldDefinition findNameColumn()
	{
		int ccount = getColumnCount();
		for (int ii = 0; ii < ccount; ++ii)
		{
			CustomFieldDefinition fd = (CustomFieldDefinition) getColumnDefinition(ii);
			if (fd.autoNumber)
			{
				return fd;
			}
		}
		return null;
	}

	static String buildCreateTableSql(MetaTable metaTable) throws ApiException
	{
		StringBuilder buf = new StringBuilder();
		SalesforceTable salesforceTable = (SalesforceTable) metaTable.getMetaObject();
		// For a non-custom table nothing is appended, so the result is "".
		if (salesforceTable.isCustom())
		{
			buf.append("CREATE");
			buf.append(" ");
			buf.append("TABLE");
			buf.append(" ");
			buf.append(metaTable.getName());
			buf.append(" (");

			int ccount = metaTable.getColumnCount();
			boolean first = true;
			for (int ii = 0; ii < ccount; ++ii)
			{

				MetaColumn column = metaTable.getColumn(ii);
				if (first)
				{
					first = false;
				}
				else
				{
					// A comma is written before every column but the first, giving "CREATE TABLE T
					// (a ..., b ...".
					buf.append(", ");
				}

				CustomFieldDefinition.appendColumnClause(buf, column);
			}

			// Constraints go after the columns.
			for (int ii = 0; ii < ccount; ++ii)
			{
				// All constraint clauses come after every column clause and before the closing
				// parenthesis.
				CustomFieldDefinition.appendTableConstraints(buf, metaTable.getColumn(ii));
			}

			buf.append(")");
		}

		return buf.toString();
	}

	static String buildCreateNativeTableSql(MetaTable metaTable) throws ApiException
	{
		StringBuilder buf = new StringBuilder();
		SalesforceTable salesforceTable = (SalesforceTable) metaTable.getMetaObject();
		if (salesforceTable.isCustom())
		{
			buf.append("CREATE");
			buf.append(" ");
			buf.append("NATIVE");
			buf.append(" ");
			buf.append("TABLE");
			buf.append(" ");
			buf.append(metaTable.getName());
			buf.append(" (");

			int ccount = metaTable.getColumnCount();
			boolean first = true;
			for (int ii = 0; ii < ccount; ++ii)
			{

				MetaColumn column = metaTable.getColumn(ii);
				ColumnMeta columnMeta = (ColumnMeta) column.getField();
				// The native form lists only the Name column and custom columns; standard columns
				// are skipped.
				if (columnMeta.getName().equals("Name") || columnMeta.isCustom())
				{
					if (first)
					{
						first = false;
					}
					else
					{
						buf.append(", ");
					}

					CustomFieldDefinition.appendFieldDefinition(buf, column);
				}

			}

			buf.append(")");
		}
		return buf.toString();
	}


	@Override
	public MetaNative getMetaNative() {
		// Taken from the parent of the schema.
		return metaSchema.getParentSchema().getMetaNative();
	}


}
