/*
 * buildMap makes two passes over the described objects. The first pass creates a SalesforceTable
 * per object and registers it in the native metadata. It adds every field as a ColumnMeta and adds
 * schema columns with key positions for the fields that are not filtered out as audit fields. The
 * second pass needs every table registered: it links reference fields to their parent tables
 * through foreign keys, parent relationships and imported keys. newColumn and sqlName read the
 * props field set at the start of buildMap, so they are valid only during a build.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.FieldType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.metadata.BasicColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.BasicTableInfo;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKey;
import dratalix.phoenix6_00_1327.api.metadata.ImportedKey;
import dratalix.phoenix6_00_1327.api.metadata.MetaInfo;
import dratalix.phoenix6_00_1327.api.metadata.MetaMapBuilder;
import dratalix.phoenix6_00_1327.api.metadata.Schema;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

/**
 * Builds the catalog from describeGlobal and describeSObjects: one table per queryable object,
 * one column per field, the Id as primary key, and a foreign key and parent relationship per
 * reference field. SQL names follow the local mapping properties; native names stay as described.
 */
public class SforceMetaMapBuilder implements MetaMapBuilder
{
	/**
	 * Left out of the tables unless AuditColumns is All or AuditOnly.
	 */
	private static final List<String> AUDIT_FIELDS = Arrays.asList("CreatedById", "CreatedDate", "LastModifiedById", "LastModifiedDate", "SystemModstamp", "IsDeleted");

	private final SForceDriver driver;
	/**
	 * Set at the top of each buildMap and read by the helpers, so one builder holds the properties
	 * of one build at a time.
	 */
	private PropertySource props;

	SforceMetaMapBuilder(SForceDriver driver)
	{
		this.driver = driver;
	}

	@Override
	public void buildMap(ApiContext context, MetaInfo metaInfo) throws ApiException
	{
		SalesforceSession session = (SalesforceSession)context;
		props = session.getProperties();
		// Reuses native metadata already attached to metaInfo; otherwise it asks the driver for a
		// new one.
		SforceNativeMetaData nativeMetaData = metaInfo.getTypeInfo() instanceof SforceNativeMetaData ? (SforceNativeMetaData)metaInfo.getTypeInfo()
				: (SforceNativeMetaData)driver.createNativeMetaData(metaInfo, props);

		HashSet<String> eliminated = new HashSet<String>();
		String subtract = props.getString("SubtractTables");
		if (subtract != null)
		{
			// A comma-separated list with each name trimmed, so "Account, Contact" removes Account
			// and Contact.
			for (String name : subtract.split(","))
				eliminated.add(name.trim());
		}
		List<DescribeSObjectResult> objects = session.describeQueryableObjects(eliminated);

		int audit = props.getInteger(SForceLocalProperties.AUDIT_COLUMNS_PROP);
		// Any other AuditColumns index drops the audit fields from the SQL tables, but they are
		// still added to the native table so native lookups find them.
		boolean withAudit = audit == SForceLocalProperties.AUDIT_ALL_INDEX || audit == SForceLocalProperties.AUDIT_ONLY_INDEX;
		Schema schema = metaInfo.getSchema(0);
		HashMap<String, BasicTableInfo> tableInfos = new HashMap<String, BasicTableInfo>();
		HashMap<ColumnMeta, BasicColumnInfo> columnInfos = new HashMap<ColumnMeta, BasicColumnInfo>();
		for (DescribeSObjectResult object : objects)
		{
			SalesforceTable table = new SalesforceTable(nativeMetaData, object.getName(), object.isCustom(), object.isRetrieveable());
			nativeMetaData.addTable(table);
			BasicTableInfo tableInfo = new BasicTableInfo(sqlName(object.getName(), object.getLabel()), table);
			for (Field field : object.getFields())
			{
				ColumnMeta column = newColumn(table, field);
				table.addField(column);
				if (withAudit || !AUDIT_FIELDS.contains(field.getName()))
				{
					BasicColumnInfo columnInfo = tableInfo.addColumn(sqlName(field.getName(), field.getLabel()), column);
					// The column type's primary key ordinal becomes the key position.
					columnInfo.setKeyPosition(column.getType().getPrimaryKeyOrdinal());
					columnInfos.put(column, columnInfo);
				}
			}
			schema.addTable(tableInfo);
			// Keyed by native name so the second pass can find a parent's table info.
			tableInfos.put(table.getName(), tableInfo);
		}

		// Relationships need every object in place: a reference field refers to the first of its
		// objects that was described.
		for (DescribeSObjectResult object : objects)
		{
			SalesforceTable table = nativeMetaData.findTable(object.getName());
			for (Field field : object.getFields())
			{
				SalesforceTable parent = null;
				if (field.getType() == FieldType.REFERENCE)
				{
					// A reference can name several objects; the first one present in the native
					// metadata wins. For ["A", "B"] with A not described, B is used.
					for (String name : field.getReferenceTo())
					{
						if (parent == null)
							parent = nativeMetaData.findTable(name);
					}
				}
				// Skips non-reference fields and references to objects that were not described.
				if (parent == null)
					continue;
				ColumnMeta column = table.findColumn(field.getName());
				ForeignKey fk = new ForeignKey(table, column, parent);
				table.foreignKeys.add(fk);
				parent.referencingKeys.add(fk);
				if (field.getRelationshipName() != null)
					column.relationship = new ParentRelationship(field.getRelationshipName(), parent);
				// Only fields that got a SQL column get an imported key; the foreign key and
				// relationship are recorded either way.
				if (columnInfos.containsKey(column))
					metaInfo.addImportedKey(new ImportedKey(columnInfos.get(column), tableInfos.get(parent.getName())));
			}
		}
		// Hands the completed metadata to the session.
		session.updateTypeInfo(nativeMetaData);
	}

	/**
	 * Maps a described field to its type. Number, currency and percent fields follow
	 * NumberFieldMapping, CurrencyDescribeType and PercentDescribeType.
	 */
	private ColumnMeta newColumn(SalesforceTable table, Field field)
	{
		SforceColumnTypes types = driver.typeFactory();
		// The enum name is looked up with its underscores removed, so A_B becomes AB; a name with
		// no match gives null and falls back to unknownType below.
		SforceColumnType type = (SforceColumnType)types.getType(field.getType().name().replace("_", ""));
		int length = field.getLength();
		switch (field.getType())
		{
		case DOUBLE:
			int mapping = props.getInteger(SForceLocalProperties.NUMBER_FIELD_MAPPING_PROP);
			// ALWAYS_DECIMAL applies to every number field; EMULATE_INTEGER maps only fields with
			// scale 0 and precision up to INT_PRECISION to int; any other case keeps the looked-up
			// type.
			if (mapping == SForceLocalProperties.NUMBER_MAPPING_ALWAYS_DECIMAL_INDEX)
				type = types.numberDecimalType;
			else if (mapping == SForceLocalProperties.NUMBER_MAPPING_EMULATE_INTEGER_INDEX && field.getScale() == 0
					&& field.getPrecision() <= SforceColumnTypeConstants.INT_PRECISION)
				type = types.intType;
			break;
		case CURRENCY:
			if (props.getInteger(SForceLocalProperties.CURRENCY_DESCRIBE_TYPE_PROP) == SForceLocalProperties.CURRENCY_DOUBLE_INDEX)
				type = types.currencyDoubleType;
			break;
		case PERCENT:
			if (props.getInteger(SForceLocalProperties.PERCENT_DESCRIBE_TYPE_PROP) == SForceLocalProperties.PERCENT_DOUBLE_INDEX)
				type = types.percentDoubleType;
			break;
		case STRING:
			if (field.isAutoNumber())
				type = types.autonumberType;
			break;
		case TEXTAREA:
			if (length > SforceColumnTypeConstants.TEXT_LENGTH)
				type = types.longTextAreaType;
			break;
		case MULTIPICKLIST:
			// The configured length replaces the described length for multi-select picklists.
			length = props.getInteger(SForceLocalProperties.MULTI_SELECT_PICKLIST_LENGTH_PROP);
			break;
		default:
		}
		if (type == null)
			type = types.unknownType;
		// A length of zero or less, whether described or configured, takes the type's default
		// precision.
		if (length <= 0)
			length = type.getPrecision();
		int flags = (field.isCustom() ? ColumnMeta.CUSTOM : 0)
				| (field.isNillable() ? ColumnMeta.NULLABLE : 0)
				| (field.getType() == FieldType.REFERENCE ? ColumnMeta.LOOKUP : 0)
				| (field.isExternalId() ? ColumnMeta.EXTERNAL_ID : 0)
				| (field.isUnique() ? ColumnMeta.UNIQUE : 0)
				| (field.isCalculated() ? ColumnMeta.CALCULATED : 0);
		// Precision falls back to length when the describe gives none, so a field of length 80 and
		// precision 0 gets precision 80.
		return new ColumnMeta(table, field.getName(), type, length,
				field.getPrecision() > 0 ? field.getPrecision() : length, field.getScale(), flags);
	}

	/**
	 * The SQL name of an object or field: its label unless UseIntegrationNames, then the custom
	 * namespace prefix dropped under CustomPrefix Exclude and the "__c" suffix under CustomSuffix
	 * Strip, special characters dropped under SpecialCharBehavior Strip, and IdentifierCase.
	 */
	private String sqlName(String name, String label)
	{
		// The label is used unless UseIntegrationNames is set or the label is null.
		if (!props.getBoolean("UseIntegrationNames") && label != null)
			name = label;
		// For "ns__Region__c" with CustomPrefix 1 and CustomSuffix 1, base is "ns__Region", ns is
		// 2, and the result is "Region"; ns > 0 keeps a leading "__" from counting as a prefix.
		if (name.endsWith("__c"))
		{
			String base = name.substring(0, name.length() - 3);
			int ns = base.indexOf("__");
			if (ns > 0 && props.getInteger("CustomPrefix") == 1)
				base = base.substring(ns + 2);
			name = props.getInteger("CustomSuffix") == 1 ? base : base + "__c";
		}
		if (props.getInteger("SpecialCharBehavior") == 0)
			name = name.replaceAll("\\W", "");
		switch (props.getInteger("IdentifierCase"))
		{
		case 0:
			// Locale.ROOT keeps the case mapping the same under every default locale.
			return name.toUpperCase(Locale.ROOT);
		case 1:
			return name.toLowerCase(Locale.ROOT);
		default:
			return name;
		}
	}
}
