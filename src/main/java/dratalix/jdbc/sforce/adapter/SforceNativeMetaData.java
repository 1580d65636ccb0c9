/*
 * A registry of described objects keyed case-insensitively by API name. The constructor attaches
 * it to its MetaInfo so later builds find and reuse it. Type queries map a native type id through
 * the driver's type factory, and name rules tell DDL which columns are the primary key, the name
 * field and system lookups. DDL change records build up here and are copied out by collectInfo.
 */
package dratalix.jdbc.sforce.adapter;

import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import dratalix.phoenix6_00_1327.api.metadata.MetaInfo;
import dratalix.phoenix6_00_1327.api.metadata.NativeMetaData;
import dratalix.phoenix6_00_1327.api.metadata.Schema;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

/**
 * The driver's native metadata: the sObjects found by the meta map builder, the Salesforce type
 * traits, the DDL rules for system columns and the objects changed by DDL.
 */
public class SforceNativeMetaData implements NativeMetaData
{
	/**
	 * Lookups every object gets on creation; DDL does not create them as custom fields.
	 */
	private static final String[] SYSTEM_FOREIGN_KEYS = {"OwnerId", "CreatedById", "LastModifiedById"};

	private final MetaInfo metaInfo;
	private final SforceColumnTypes types;
	private final Map<String, SalesforceTable> tables = new TreeMap<String, SalesforceTable>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Object name to change code; a later registration of the same name overwrites the earlier
	 * code, and nothing here clears it.
	 */
	private final HashMap<String, Integer> changes = new HashMap<String, Integer>();

	SforceNativeMetaData(MetaInfo metaInfo, SForceDriver driver, PropertySource driverProperties)
	{
		this.metaInfo = metaInfo;
		this.types = driver.typeFactory();
		// This lets SforceMetaMapBuilder.buildMap find this instance through metaInfo.getTypeInfo
		// and reuse it.
		metaInfo.setTypeInfo(this);
	}

	void addTable(SalesforceTable table)
	{
		// A table with the same name in any case replaces the earlier one.
		tables.put(table.getName(), table);
	}

	public Schema getSchema(int index)
	{
		return metaInfo.getSchema(index);
	}

	/**
	 * Salesforce has one schema, so every index answers from the same objects.
	 */
	public SforceNativeMetaData getTypeInfo(int index)
	{
		return this;
	}

	/**
	 * The object of that API name, or null.
	 */
	public SalesforceTable findTable(String objectName)
	{
		return tables.get(objectName);
	}

	private SforceColumnType type(int nativeType)
	{
		return (SforceColumnType)types.forNativeType(nativeType);
	}

	public Integer getTypePrecision(Integer nativeType)
	{
		// nativeType is unboxed, so a null argument throws NullPointerException.
		return type(nativeType).getPrecision();
	}

	public Integer getTypeMaxScale(Integer nativeType)
	{
		return type(nativeType).getMaxScale();
	}

	/**
	 * 1 when the type takes nulls, else 0. Row ids, generated and boolean values are never null.
	 */
	public Integer getTypeNullable(int nativeType)
	{
		SforceColumnType t = type(nativeType);
		// A BOOLEAN_ID column gives typeNoNulls (0), and a plain text type gives typeNullable (1).
		return t.isRowId() || t.isGenerated() || nativeType == SforceColumnTypeConstants.BOOLEAN_ID ? DatabaseMetaData.typeNoNulls : DatabaseMetaData.typeNullable;
	}

	public String getRowIdColumnName()
	{
		return "Id";
	}

	public boolean isPrimaryKeyColumn(String columnName)
	{
		return getRowIdColumnName().equalsIgnoreCase(columnName);
	}

	/**
	 * The Name column becomes the object's name field.
	 */
	public boolean isAutoNumberColumn(String columnName)
	{
		return "Name".equalsIgnoreCase(columnName);
	}

	public boolean isForeignKeyColumn(String columnName)
	{
		for (String fk : SYSTEM_FOREIGN_KEYS)
		{
			if (fk.equalsIgnoreCase(columnName))
				return true;
		}
		return false;
	}

	/**
	 * The native type of the key a system foreign key column holds.
	 */
	public int getForeignKeyType(String columnName)
	{
		// The same type for all three system lookups; columnName is not used.
		return SforceColumnTypeConstants.REFERENCE_ID;
	}

	/**
	 * Records the objects a DDL statement changed (2 created, 3 altered, 1 dropped).
	 */
	public void registerChanges(HashMap<String, Integer> changed)
	{
		changes.putAll(changed);
	}

	public void collectInfo(HashMap<String, Integer> info)
	{
		// Copies into the caller's map, overwriting entries with the same keys.
		info.putAll(changes);
	}
}
