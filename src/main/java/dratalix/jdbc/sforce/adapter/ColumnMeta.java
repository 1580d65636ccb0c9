/*
 * Holds the described metadata of one sObject field. Everything is fixed at construction except
 * relationship. Type facts are delegated to SforceColumnType, traits are kept as bit flags, and
 * all value conversion goes through the converter taken from the type. BulkJob and BulkQueryResult
 * use that converter for CSV cells, and toElement and appendValue use it for XML fields and SOQL
 * literals.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.FieldType;

import org.w3c.dom.Element;

import dratalix.phoenix6_00_1327.api.metadata.ColumnMetadata;

/**
 * One field of an sObject: its native name and type, sizes, traits and the converter of its
 * values.
 */
public class ColumnMeta implements ColumnMetadata
{
	/**
	 * Single-bit trait masks combined with OR into flags. For example, CUSTOM | NULLABLE = 3 makes
	 * isCustom and isNullable true.
	 */
	static final int CUSTOM = 1;
	static final int NULLABLE = 2;
	static final int LOOKUP = 4;
	static final int EXTERNAL_ID = 8;
	static final int UNIQUE = 16;
	static final int CALCULATED = 32;

	private final SalesforceTable ownerTable;
	private final String name;
	private final SforceColumnType type;
	private final int length;
	private final int precision;
	private final int scale;
	/**
	 * Only the bits of the masks above are tested by the is methods; other bits have no accessor
	 * besides getFlags.
	 */
	private final int flags;
	/**
	 * Taken from the type once, so every conversion for this field uses the same converter.
	 */
	final TypeConverter converter;
	/**
	 * The parent relationship of a reference field, or null.
	 */
	ParentRelationship relationship;

	ColumnMeta(SalesforceTable ownerTable, String name, SforceColumnType type, int length, int precision, int scale, int flags)
	{
		this.ownerTable = ownerTable;
		this.name = name;
		this.type = type;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.flags = flags;
		this.converter = (TypeConverter)type.getConverter();
	}

	@Override
	public String getName()
	{
		return name;
	}

	public SalesforceTable getOwnerTable()
	{
		return ownerTable;
	}

	public SforceColumnType getType()
	{
		return type;
	}

	public ParentRelationship getRelationship()
	{
		return relationship;
	}

	@Override
	public int getTypeId()
	{
		// The adapter's type id; getNativeTypeId gives the type's native number instead.
		return type.getTypeId();
	}

	@Override
	public int getNativeTypeId()
	{
		return type.getNativeType();
	}

	public String getNativeTypeName()
	{
		return type.getTypeName();
	}

	@Override
	public int getSqlType()
	{
		return type.getSqlType();
	}

	@Override
	public int getLength()
	{
		return length;
	}

	@Override
	public int getPrecision()
	{
		return precision;
	}

	@Override
	public int getScale()
	{
		return scale;
	}

	public FieldType getFieldType()
	{
		return type.getFieldType();
	}

	/**
	 * The describe result carries no default values.
	 */
	public String getDefaultValue()
	{
		return null;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean isCustom()
	{
		// Each trait test masks one bit. For example, flags 12 make isLookup and isExternalId true
		// and the rest false.
		return (flags & CUSTOM) != 0;
	}

	public boolean isNullable()
	{
		return (flags & NULLABLE) != 0;
	}

	public boolean isLookup()
	{
		return (flags & LOOKUP) != 0;
	}

	public boolean isExternalId()
	{
		return (flags & EXTERNAL_ID) != 0;
	}

	public boolean isUnique()
	{
		return (flags & UNIQUE) != 0;
	}

	public boolean isCalculated()
	{
		return (flags & CALCULATED) != 0;
	}

	/**
	 * Fields of described objects are plain fields, never aggregate results.
	 */
	public boolean isAggregate()
	{
		return false;
	}

	/**
	 * The accessors ask the data type whether a value is calculated; that is a trait of the field.
	 */
	public ColumnMeta getDataType()
	{
		// Returning the column itself lets callers asking the data type read this field's flags.
		return this;
	}

	/**
	 * The field element of a create/update sObject, built in the context's document.
	 */
	public Element toElement(Object value, ConverterContext writer)
	{
		// The cast assumes the converter returns a DOM Element for this field.
		return (Element)converter.toXml(value, this, writer);
	}

	/**
	 * Appends the SOQL literal of the value, quoted and escaped as the type needs.
	 */
	public void appendValue(StringBuilder sb, Object value)
	{
		// No ConverterContext is passed, so the literal is built from the value and this column
		// alone.
		sb.append(converter.toFilterLiteral(value, this, null));
	}
}
