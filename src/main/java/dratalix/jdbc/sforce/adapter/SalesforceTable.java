/*
 * Holds the fields of one described object in two views: an ordered list for access by index and a
 * case-insensitive map for lookup by name, both filled by addField. The foreign key lists are
 * package-visible and filled by the meta map builder once every table exists; this class only
 * reads them. Refreshability and key lookups are derived from these collections.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import dratalix.phoenix6_00_1327.api.metadata.ForeignKey;
import dratalix.phoenix6_00_1327.api.metadata.MetaObject;

/**
 * One sObject type as described: every field in describe order, and the foreign keys of its
 * reference fields and of the fields of other objects that refer to it.
 */
public class SalesforceTable implements MetaObject
{
	private final SforceNativeMetaData nativeMetaData;
	private final String name;
	private final boolean custom;
	private final boolean retrieveable;
	private final ArrayList<ColumnMeta> fields = new ArrayList<ColumnMeta>();
	/**
	 * Case-insensitive, so "lastmodifieddate" finds LastModifiedDate; a later field with the same
	 * name in any case replaces the earlier one here, though both stay in the list.
	 */
	private final Map<String, ColumnMeta> fieldsByName = new TreeMap<String, ColumnMeta>(String.CASE_INSENSITIVE_ORDER);
	final ArrayList<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
	final ArrayList<ForeignKey> referencingKeys = new ArrayList<ForeignKey>();

	SalesforceTable(SforceNativeMetaData nativeMetaData, String name, boolean custom, boolean retrieveable)
	{
		this.nativeMetaData = nativeMetaData;
		this.name = name;
		this.custom = custom;
		this.retrieveable = retrieveable;
	}

	void addField(ColumnMeta field)
	{
		fields.add(field);
		fieldsByName.put(field.getName(), field);
	}

	@Override
	public String getName()
	{
		return name;
	}

	public boolean isCustom()
	{
		return custom;
	}

	public boolean supportsRetrieve()
	{
		return retrieveable;
	}

	/**
	 * A cache refresh reads changed and deleted rows through LastModifiedDate and IsDeleted.
	 */
	@Override
	public boolean isRefreshable()
	{
		// Needs both columns, found through the case-insensitive map.
		return findColumn("LastModifiedDate") != null && findColumn("IsDeleted") != null;
	}

	/**
	 * The registry that holds this object; the DDL code reaches it from a field's owner.
	 */
	public SforceNativeMetaData getNativeTable()
	{
		return nativeMetaData;
	}

	@Override
	public ColumnMeta getColumn(int index)
	{
		// The same lookup as getField(int); an index out of range throws
		// IndexOutOfBoundsException.
		return fields.get(index);
	}

	public ColumnMeta getField(int index)
	{
		return fields.get(index);
	}

	public ColumnMeta getField(String fieldName)
	{
		return findColumn(fieldName);
	}

	/**
	 * Null when the object has no field of that name.
	 */
	public ColumnMeta findColumn(String fieldName)
	{
		return fieldsByName.get(fieldName);
	}

	public ForeignKey findForeignKey(ColumnMeta field)
	{
		for (ForeignKey fk : foreignKeys)
		{
			// Compares by identity, so the argument must be the very ColumnMeta held by this
			// table; the first match is returned.
			if (fk.getColumn() == field)
				return fk;
		}
		return null;
	}

	public int getForeignKeyCount()
	{
		return foreignKeys.size();
	}

	public ForeignKey getForeignKey(int index)
	{
		return foreignKeys.get(index);
	}

	public int getReferencingKeyCount()
	{
		return referencingKeys.size();
	}

	public ForeignKey getReferencingKey(int index)
	{
		return referencingKeys.get(index);
	}
}
