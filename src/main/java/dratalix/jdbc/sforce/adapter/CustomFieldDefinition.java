/*
 * Turns one parsed SQL column definition into a Salesforce metadata CustomField, and writes stored
 * column metadata back out as text. parseAnsi reads the type and the constraint tokens that follow
 * it from the parser. It maps SQL type names, checks sizes against per-type limits and fills
 * customField, while the owning table's native metadata decides whether the column is an
 * auto-number, foreign or primary key. setReferencingConstraint, setUniqueConstraint and
 * isAutoNameField read the type that parseAnsi stores, so they need it to run first. finishParse
 * turns a reference column with no referenced table back into text. The static append methods work
 * the other way, writing a column clause, table constraints or a field definition into a
 * StringBuilder.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.EncryptedFieldMaskChar;
import com.sforce.soap._2006._04.metadata.EncryptedFieldMaskType;
import com.sforce.soap._2006._04.metadata.FieldType;

import java.util.HashMap;
import java.util.List;

class CustomFieldDefinition
extends dratalix.phoenix6_00_1327.api.io.ColumnDefinition
implements SforceColumnTypeConstants
{
	static String footprint = "$Revision$";

	private static final String      keywordRequired     = "REQUIRED";
	private static final String      T_UNIQUE            = "UNIQUE";
	private static final String      keywordMasterDetail = "MASTERDETAIL";
	private static final String      keywordLookup       = "LOOKUP";
	private static final String      T_BOOLEAN           = "BOOLEAN";
	private static final String      T_DECIMAL           = "DECIMAL";
	private static final String      T_INTEGER           = "INTEGER";
	private static final String      T_VARCHAR_IGNORECASE = "VARCHAR_IGNORECASE";
	private static final String		 T_VARCHAR			 = "VARCHAR";
	/**
	 * Maps SQL type names to the names looked up in typeInfo, matching by exact, case-sensitive
	 * key. Both VARCHAR forms map to TEXT and set isVarchar, so that wide values can be promoted
	 * to long text.
	 */
	private static final HashMap<String, String> sqlToSForceTypes
	                                                     = new HashMap<String, String>();

	static
	{
		sqlToSForceTypes.put(T_BOOLEAN, "CHECKBOX");
		sqlToSForceTypes.put(T_DECIMAL, "NUMBER");
		sqlToSForceTypes.put(T_INTEGER, "INT");
		sqlToSForceTypes.put(T_VARCHAR_IGNORECASE, "TEXT");
		sqlToSForceTypes.put(T_VARCHAR, "TEXT");
	}

/**
 * The metadata object that parseAnsi fills and the constraint setters adjust; getCustomField
 * returns this same instance.
 */
private final CustomField			customField	= new CustomField();
/**
 * Namespace-prefixed native name of the owning table, used as the stem of the relationship name.
 */
private String              	nativeName;
/**
 * Native type id of the column; finishParse may change it from REFERENCE_ID to TEXT_ID.
 */
private int						nativeType;
/**
 * Set in parseAnsi from the owning table's native metadata, looked up by upper-cased column name.
 */
boolean							primaryKey;
boolean							foreignKey;
boolean							autoNumber;
/**
 * Referenced table stored by setReferencingConstraint; finishParse treats null as having no
 * reference.
 */
private dratalix.phoenix6_00_1327.api.metadata.Table 			referencing;
/**
 * Type registry from the session's driver, set at the start of parseAnsi and reused when DEFAULT
 * builds a sized type.
 */
private SforceColumnTypes	typeInfo;


CustomField getCustomField()
{
	return customField;
}

//---------------------------------------------------------------------------------------------
private static boolean isNumeric(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	// PERCENT, NUMBER and CURRENCY count as numeric, and they are the only types that take a
	// scale.
	if (typ == FieldType.PERCENT
	||  typ == FieldType.NUMBER
	||  typ == FieldType.CURRENCY
       )
	{
		return true;
	}

    return false;
}

//------------------------------------------------------------------------------------------
private static boolean isTextual(FieldType typ)
//------------------------------------------------------------------------------------------
{
	// These text kinds take a length; LONG_TEXT_AREA and HTML are also large text, which the
	// checks below exclude from required, unique and external-id use.
	if (typ == FieldType.TEXT
	||  typ == FieldType.ENCRYPTED_TEXT
	||  typ == FieldType.LONG_TEXT_AREA
	||  typ == FieldType.HTML
	   )
	{
		return true;
	}

    return false;
}

//------------------------------------------------------------------------------------------
private static boolean isLargeText(FieldType typ)
//------------------------------------------------------------------------------------------
{
	if (typ == FieldType.LONG_TEXT_AREA
	||  typ == FieldType.HTML
       )
	{
		return true;
	}

    return false;
}

//---------------------------------------------------------------------------------------------
private static boolean isNumericOrText(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	if (isNumeric(typ))
	{
		return true;
	}

	if (isTextual(typ))
	{
		return true;
	}

	return false;
}

//---------------------------------------------------------------------------------------------
private static boolean hasScale(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	if (isNumeric(typ))
	{
		return true;
	}

	return false;
}

//---------------------------------------------------------------------------------------------
private static boolean isSizable(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	if (isNumeric(typ))
	{
		return true;
	}

	if (isTextual(typ))
	{
		return true;
	}

    return false;
}

//---------------------------------------------------------------------------------------------
private static boolean isRequirable(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	// Large text, checkbox, auto-number and relationship types never get the required flag.
	// parseAnsi handles NOT NULL on them separately, and the append methods leave it out.
	if (isLargeText(typ))
	{
		return false;
	}

	if (typ == FieldType.CHECKBOX
	||  typ == FieldType.AUTO_NUMBER
	||  typ == FieldType.MASTER_DETAIL
	||  typ == FieldType.LOOKUP
	   )
	{
		return false;
	}

	return true;
}

//---------------------------------------------------------------------------------------------
private static boolean isUniquable(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	if (isLargeText(typ))
	{
		return false;
	}

	return true;
}

//---------------------------------------------------------------------------------------------
private static boolean isExternalIdAllowed(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	if (isLargeText(typ))
	{
		return false;
	}

	return true;
}

//---------------------------------------------------------------------------------------------
private static int maxLength(FieldType typ)
//---------------------------------------------------------------------------------------------
{
	// Upper size limit per type: DECIMAL_PRECISION for numeric types, and TEXT_LENGTH,
	// ID_ENCRYPTED_LENGTH or LONG_TEXT_LENGTH for the text kinds. Any other type gets 0, so any
	// positive width fails.
	int max = 0;

		 if (isNumeric(typ))        max = DECIMAL_PRECISION;
	else if (typ == FieldType.TEXT) return TEXT_LENGTH;
	else if (typ == FieldType.ENCRYPTED_TEXT) return ID_ENCRYPTED_LENGTH;
	else if (isLargeText(typ))      return LONG_TEXT_LENGTH;

	return max;
}

//-----------------------------------------------------------------------------------------
@Override
public void parseAnsi(dratalix.phoenix6_00_1327.api.Session session,
						 dratalix.phoenix6_00_1327.api.metadata.Table ownerTable,
						 String          columnName,
						 dratalix.phoenix6_00_1327.api.parser.SqlParser parser
						)
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// The registry is kept in a field because the DEFAULT branch and the foreign key check use it
	// again.
	typeInfo = ((SForceDriver) session.getDriver()).typeFactory();
	SalesforceSession				asession = (SalesforceSession) session;
	SforceNativeMetaData					table    = (SforceNativeMetaData) ownerTable.getMetaNative();
	String                       namespacePrefix   = asession.getNamespacePrefix();
	String                       parent   = ownerTable.getNativeName();
	String                       fullName;
	String                       label    = columnName;

	if (parent != null)
	{
		parent = parent.toUpperCase();

		// Task and Event columns are defined on the shared ACTIVITY parent. For example, column
		// Foo on table Task gets label TASK.Foo and full name ACTIVITY.Foo__c, or
		// ns__ACTIVITY.Foo__c with namespace ns.
		if ("TASK".equals(parent) || "EVENT".equals(parent))
		{
			label = parent + "." + columnName;
			parent = "ACTIVITY";
		}
	}

	if (namespacePrefix != null
	&&  namespacePrefix.length() > 0
	   )
	{
		// nativeName keeps the table's original case, while fullName uses the upper-cased parent,
		// which may have become ACTIVITY.
		nativeName = namespacePrefix + "__" + ownerTable.getNativeName();
		fullName = namespacePrefix + "__" + parent;
	}
	else
	{
		nativeName = ownerTable.getNativeName();
		fullName = parent;
	}

	String                       colUp    = columnName.toUpperCase();

	// The column flags come from the table's native metadata, matched by upper-cased name.
	autoNumber = table.isAutoNumberColumn(colUp);
	foreignKey = table.isForeignKeyColumn(colUp);
	primaryKey = table.isPrimaryKeyColumn(colUp);

	customField.setLabel(label);
	// The custom field name adds the __c suffix to the column name as written.
	customField.setFullName(fullName + "." + columnName + "__c");
	setName(columnName);
	// Moves past the column name, so the current token is the type name.
	parser.nextToken();
	String                       token = parser.currentToken().getString();
	boolean                      isVarchar   = false;
	int						     width  = 0;
	int 					     fixed  = 0;
	int 				         scale  = 0;
	// The type text as written, so error messages show it.
	String                       typeText = token;

	// For example, VARCHAR becomes TEXT with isVarchar set; a name not in the map is looked up in
	// typeInfo as written.
	if (sqlToSForceTypes.containsKey(token))
	{
		String sqlType = token;

		token = sqlToSForceTypes.get(sqlType);

		if (sqlType.equals(T_VARCHAR)
		|| sqlType.equals(T_VARCHAR_IGNORECASE)
		)
		{
			isVarchar = true;
		}
	}

	SforceColumnType             type   = (SforceColumnType) typeInfo.forName(token);

	if (type == null)
	{
		// An unknown type fails with error 9515, quoting the type text as written.
		throw asession.getErrorFactory().create(null, 9515, new Object[] {typeText});
	}

	this.nativeType = type.getNativeType();

	// INT has the fixed width INT_PRECISION. Because fixed is set, a size clause on INT is a
	// syntax error, and INT needs no width.
	if (this.nativeType == INT_ID)
	{
		fixed = 1;
		width = INT_PRECISION;
	}

	FieldType                    ftype  = type.getFieldType();

	// A null field type means the type has no direct FieldType: a reference becomes a LOOKUP, the
	// row id is handled here, and anything else fails.
	if (ftype == null)
	{
		if (this.nativeType == REFERENCE_ID)
		{
			ftype = FieldType.LOOKUP;
		}
		else if (this.nativeType == ID_ID)
		{
			// The row-id type is allowed only on the table's primary key column.
			if (!primaryKey)
			{
				throw asession.errorFactory.rowIdNotPrimaryKey(table.getRowIdColumnName());
			}

			// After the type, token 214 may follow, and token 427 may follow that; the next token
			// must then end the column with a comma or closing parenthesis.
			parser.nextToken();

			if (parser.acceptToken(214))
			{
				parser.acceptToken(427);
			}

			token = parser.currentToken().getString();

			if (!(token.equals(",") || token.equals(")")))
			{
				throw parser.syntaxError(token);
			}

	        // Returns before any field type is set, so the row-id column leaves customField
	        // without a type.
	        return;
		}
		else
		{
			throw asession.errorFactory.create(null, 9515, new Object[] {typeText});
		}
	}

	// Moves past the type name.
	parser.nextToken();

	// Token 816 starts a size clause: a width, then optionally token 804 and a scale, then token
	// 802.
	if (parser.acceptToken(816))
	{
		// Fixed-width types and types that cannot be sized may not take a size clause.
		if (fixed != 0
		 || !isSizable(ftype)
			)
		{
			throw parser.syntaxError("(");
		}

		width = parser.readInteger();

		if (width < 0)
		{
			throw asession.errorFactory.fromCode(5592);
		}

		//Handle promotion of a VARCHAR String to TextArea
		if (isVarchar && width > TEXT_LENGTH)
		{
			ftype = FieldType.LONG_TEXT_AREA;
		}

		 // The limit is checked after promotion, so a promoted VARCHAR is measured against
		 // LONG_TEXT_LENGTH rather than TEXT_LENGTH.
		 if (width > maxLength(ftype))
		{
			throw asession.errorFactory.fromCode(5592);
		}

		// Large text needs a width of at least 256. For example, an HTML type with width 100 fails
		// with 5592.
		if (isLargeText(ftype)
		&&  width < 256
		   )
		{
			throw asession.errorFactory.fromCode(5592);
		}

		if (parser.acceptToken(804))
		{
			if (!hasScale(ftype))
			{
				parser.unexpectedToken();
			}

			scale = parser.readInteger();
		}

		parser.acceptToken(802);
	}
	else if (fixed == 0
	&&  isNumericOrText(ftype)
		)
	{
		// Numeric and text types must have a size clause unless their width is fixed; a plain TEXT
		// with no width fails with 5599.
		throw asession.errorFactory.fromCode(5599);
	}

	if (isNumeric(ftype))
	{
		// Scale must be below precision. Width 5 with scale 2 stores precision 5 and scale 2,
		// while width 5 with scale 5 fails with 9535. With no scale clause the scale is 0, so
		// width 0 also fails.
		if (scale >= width)
		{
			throw asession.errorFactory.fromCode(9535);
		}

		customField.setPrecision(width);
		customField.setScale(scale);
	}

	if (isTextual(ftype))
	{
		// The length is the parsed width, also after promotion to long text.
		customField.setLength(width);
	}

	// Sets per-type defaults: visible lines for long text and HTML, false for checkboxes, and full
	// asterisk masking for encrypted text. The checkbox default is set before the constraint loop,
	// so a DEFAULT clause replaces it.
	if (ftype == FieldType.LONG_TEXT_AREA)
	{
		customField.setVisibleLines(3);
	}
	else if (ftype == FieldType.HTML)
	{
		customField.setVisibleLines(11);
	}
	else if (ftype == FieldType.CHECKBOX) customField.setDefaultValue("false");
	else if (ftype == FieldType.ENCRYPTED_TEXT)
	{
		customField.setMaskChar(EncryptedFieldMaskChar.ASTERISK);
		customField.setMaskType(EncryptedFieldMaskType.ALL);
	}

	// Reads column constraints until a comma, a closing parenthesis or an empty token. Each branch
	// consumes its own tokens, and any token it does not recognise is a syntax error.
	for (token = parser.currentToken().getString();
		 !(   token.equals(",")
		   || token.equals(")")
		   || token.length() == 0
		  );
		 token = parser.currentToken().getString()
		)
	{
		// An explicit NULL clears the required flag.
		if (token.equals("NULL"))
		{
			parser.nextToken();
			customField.setRequired(false);
		}
		else if (token.equals("NOT"))//Two tokens NOT NULL
		{
			parser.nextToken();
			parser.acceptToken(186);

			// NOT NULL on a lookup makes it master-detail instead of setting required. It is
			// rejected on large text and has no effect on the other types that cannot be required.
			if (ftype == FieldType.LOOKUP)
			{
				ftype = FieldType.MASTER_DETAIL;
			}
			else if (isRequirable(ftype))
			{
				customField.setRequired(true);
			}
			else if (isLargeText(ftype))
			{
				throw asession.errorFactory.constraintNotAllowed("NOT NULL", typeText);
			}
		}
		else if (token.equals("EXT_ID"))
		{
			parser.nextToken();

			// EXT_ID is rejected on large text.
			if (!isExternalIdAllowed(ftype))
			{
				throw asession.errorFactory.constraintNotAllowed("EXT_ID", typeText);
			}

			customField.setExternalId(true);
		}
		else if (token.equals("DEFAULT"))
		{
			SforceColumnType	valueType = type;

			// A size-dependent type is rebuilt with the parsed width, so its converter formats the
			// default for that width.
			if (valueType.isSizeDependent())
			{
				valueType = (SforceColumnType) typeInfo.create(this.nativeType, this.nativeType, Long.valueOf(width), null, null);
			}

			parser.nextToken();

			dratalix.phoenix6_00_1327.api.parser.Constant constant = parser.parseConstant(type.getDataType());
			int		       ctype    = constant.getType();

			// A constant of type 1 is evaluated and formatted as the default text; a null result
			// leaves the default as it was. Type 28 is accepted only as token 661, giving TODAY(),
			// or tokens 716 and 67, giving NOW(). Any other constant fails with 9046.
			if (ctype == 1)
			{
				TypeConverter    converter = (TypeConverter) valueType.getConverter();
				Object 	         object = constant.evaluate(session, valueType.getDataType());

				if (object != null)
				{
					customField.setDefaultValue(converter.format(object, null, null));
				}
			}
			else if (ctype == 28)
			{
				if (constant.isToken(661))
				{
					customField.setDefaultValue("TODAY()");
				}
				else if (constant.isToken(716)
					 ||  constant.isToken(67)
						)
				{
					customField.setDefaultValue("NOW()");
				}
				else
				{
					throw asession.errorFactory.fromCode(9046);
				}
			}
			else
			{
				throw asession.errorFactory.fromCode(9046);
			}
		}
		else if (token.equals("START"))
		{
			//Consume START WITH
			parser.nextToken();
			parser.acceptToken(319);

			int                  start = parser.readInteger();

			// START WITH is allowed only on auto-number fields.
			if (ftype == FieldType.AUTO_NUMBER) customField.setStartingNumber(start);
			else                                throw asession.errorFactory.constraintNotAllowed("START WITH", typeText);
		}
		else throw parser.syntaxError(token);
	}

	// The stored type includes any promotion from lookup to master-detail made by NOT NULL.
	customField.setType(ftype);

	// An auto-number column must end up as an AUTO_NUMBER or a TEXT of length 80. A foreign key
	// column must have the native type that the table records for that key, and the mismatch error
	// names that expected type.
	if (autoNumber)
	{
		if (!isAutoNameField())
		{
			throw asession.errorFactory.fromCode(9519);
		}
	}
	else if (foreignKey)
	{
		int foreignType = table.getForeignKeyType(columnName);

		if (this.nativeType != foreignType)
		{
			throw asession.errorFactory.foreignKeyTypeMismatch(columnName,
												((SforceColumnType) typeInfo.forNativeType(foreignType)).getTypeName()
											   );
		}
	}
}

//---------------------------------------------------------------------------------
private boolean isAutoNameField()
//---------------------------------------------------------------------------------
{
	// Uses the type stored at the end of parseAnsi; a TEXT field qualifies only with a length of
	// exactly 80.
	FieldType ftype = customField.getType();

	if (ftype == FieldType.AUTO_NUMBER)
	{
		return true;
	}

	if (ftype == FieldType.TEXT
	&&  customField.getLength().intValue() == 80
	   )
	{
		return true;
	}

	return false;
}

//-----------------------------------------------------------------------------------------
void parseComplete(dratalix.phoenix6_00_1327.api.Session session,
                                              dratalix.phoenix6_00_1327.api.metadata.Table column,
                                              String columnName, dratalix.phoenix6_00_1327.api.parser.ParseContext parser)
                                              	throws dratalix.phoenix6_00_1327.api.DriverException
{
	// Intentionally empty.
}

//-----------------------------------------------------------------------------------------
static void appendColumnClause(StringBuilder buffer,
							      dratalix.phoenix6_00_1327.api.metadata.Column column
							     )
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// Writes name TYPE(size,scale) NOT NULL EXT_ID DEFAULT value, each part only where it applies.
	// For example, a nullable numeric column with precision 10 and scale 2 gives name TYPE(10,2).
	buffer.append(column.getName());
	buffer.append(" ");

	ColumnMeta        meta    = (ColumnMeta) column.getColumnMeta();
	int               ltype   = meta.getNativeTypeId();

	// Picklists and multi-picklists are written as the text-area type.
	if (ltype == PICKLIST_ID
	||  ltype == MULTIPICKLIST_ID
		)
	{
		ltype = TEXTAREA_ID;
	}

	SforceColumnType  type    = (SforceColumnType) SforceColumnTypes.INSTANCE.forNativeType(ltype);

	buffer.append(type.getTypeName());

	boolean           notNull = !meta.isNullable();
	FieldType         ftype   = type.getFieldType();

	if (ftype == null)
	{
		// The row-id column is written as name and type only.
		if (ltype == ID_ID)
		{
			return;
		}

		if (ltype == REFERENCE_ID)
		{
			// A non-null reference is written as master-detail with NOT NULL here. Master-detail
			// is not requirable, so the later NOT NULL step does not add it a second time.
			if (notNull)
			{
				ftype = FieldType.MASTER_DETAIL;
				buffer.append(" ").append("NOT").append(" ").append("NULL");
			}
			else
			{
				ftype = FieldType.LOOKUP;
			}
		}
		else
		{
			// Any other type without a field type fails with 9515.
			throw dratalix.phoenix6_00_1327.api.Errors.create(9515, meta.getNativeTypeName());
		}
	}
	else
	{
		boolean        numeric = isNumeric(ftype);
		boolean        fixed   = ltype == INT_ID;

		// The size follows the parse rules: INT and types that are neither numeric nor text get
		// none, text uses the length, and numeric uses precision plus scale.
		if (!fixed
		&&  isNumericOrText(ftype)
		   )
		{
			buffer.append("(");

			int           prec    = meta.getLength();

			if (numeric)
			{
				prec = meta.getPrecision();
			}

			buffer.append(prec);

			if (hasScale(ftype))
			{
				buffer.append(",").append(meta.getScale());
			}

			buffer.append(")");
		}
	}

	// NOT NULL is written only for requirable types, so checkbox, auto-number and large text
	// columns leave it out.
	if (notNull && isRequirable(ftype))
	{
		buffer.append(" ").append("NOT").append(" ").append("NULL");
	}

	if (meta.isExternalId()
	&&  isExternalIdAllowed(ftype)
	   )
	{
		buffer.append(" ").append("EXT_ID");
	}

	// The stored default is appended as it is.
	String        defaultValue = meta.getDefaultValue();

	if (defaultValue != null)
	{
		buffer.append(" ").append("DEFAULT").append(" ").append(defaultValue);
	}
}

//-----------------------------------------------------------------------------------------
static void appendTableConstraints(StringBuilder buffer,
							      dratalix.phoenix6_00_1327.api.metadata.Column column
							     )
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// Appends at most one table clause, led by a comma: PRIMARY KEY for the row id, FOREIGN KEY
	// with REFERENCES for a reference column, or UNIQUE for a unique column whose type allows it.
	ColumnMeta        meta   = (ColumnMeta) column.getColumnMeta();
	SforceNativeMetaData    table  = meta.getOwnerTable().getNativeTable();
	int               ctype  = meta.getNativeTypeId();

	if (ctype == ID_ID)
	{
		buffer.append(", ").append("PRIMARY").append(" ").append("KEY").append(" (")
			  .append(column.getName()).append(")")
			 ;
	}
	else
	{
		// Columns that the owning table's native metadata lists as foreign keys get no clause
		// here.
		if (table.isForeignKeyColumn(column.getName()))
		{
			return;
		}

		if (ctype == REFERENCE_ID)
		{
			buffer.append(", ").append("FOREIGN").append(" ").append("KEY")
				  .append(" (").append(column.getName()).append(") ")
				  .append("REFERENCES").append(" ")
				 ;
			// The first imported key names the referenced table, and a column with none fails with
			// 9265. The referenced column is the row-id name from this column's own table
			// metadata.
			List<dratalix.phoenix6_00_1327.api.metadata.ImportedKey> imports =
				column.getTable().getCatalog().getImportedKeys(column);

			if (imports.isEmpty())
			{
				throw dratalix.phoenix6_00_1327.api.Errors.create(9265, column.getName());
			}

			buffer.append(imports.get(0).getPrimaryTable().getName())
				  .append(" (")
				  .append(table.getRowIdColumnName())
				  .append(")")
				 ;
		}
		else if (meta.isUnique()
		&&  isUniquable(((SforceColumnType) SforceColumnTypes.INSTANCE.forNativeType(ctype)).getFieldType())
			)
		{
			buffer.append(", ").append(T_UNIQUE).append(" (")
				  .append(column.getName())
				  .append(")")
					 ;
		}
	}
}

//-----------------------------------------------------------------------------------------
static void appendFieldDefinition(StringBuilder buffer,
							      dratalix.phoenix6_00_1327.api.metadata.Column column
							     )
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// Writes the field-definition form: name and type, then LOOKUP or MASTERDETAIL with the target
	// table for lookups, then size, REQUIRED, UNIQUE, EXT_ID and DEFAULT where they apply.
	buffer.append(column.getName());
	buffer.append(" ");

	ColumnMeta        meta   = (ColumnMeta) column.getColumnMeta();
	int               ctype  = meta.getNativeTypeId();

	if (ctype == PICKLIST_ID
	||  ctype == MULTIPICKLIST_ID
		)
	{
		ctype = TEXTAREA_ID;
	}

	SforceColumnType  type   = (SforceColumnType) SforceColumnTypes.INSTANCE.forNativeType(ctype);

	buffer.append(type.getTypeName());
	buffer.append(" ");

	boolean           islookup = meta.isLookup();
	boolean           notNull  = !meta.isNullable();
	FieldType         ftype;

	// Nullability picks the relationship kind: a NOT NULL lookup becomes master-detail.
	if (islookup)
	{
		if (notNull)
		{
			ftype  = FieldType.MASTER_DETAIL;
			buffer.append(keywordMasterDetail);
		}
		else
		{
			ftype  = FieldType.LOOKUP;
			buffer.append(keywordLookup);
		}

		buffer.append(" ");
		List<dratalix.phoenix6_00_1327.api.metadata.ImportedKey> imports =
			column.getTable().getCatalog().getImportedKeys(column);

		if (imports.isEmpty())
		{
			throw dratalix.phoenix6_00_1327.api.Errors.create(9265, column.getName());
		}

		buffer.append(imports.get(0).getPrimaryTable().getName());
	}
	else
	{
		// A column that is not a lookup must have a direct field type, or it fails with 9515.
		ftype = type.getFieldType();

		if (ftype == null)
		{
			throw dratalix.phoenix6_00_1327.api.Errors.create(9515, meta.getNativeTypeName());
		}
	}

	boolean        numeric = isNumeric(ftype);
	boolean        fixed   = ctype == INT_ID;

	if (!fixed
	&&  isNumericOrText(ftype)
	   )
	{
		buffer.append("(");

		int           prec    = meta.getLength();

		if (numeric)
		{
			prec = meta.getPrecision();
		}

		buffer.append(prec);

		if (hasScale(ftype))
		{
			buffer.append(",").append(meta.getScale());
		}

		buffer.append(")");
	}

	// REQUIRED is skipped for types that cannot be required, so a non-null lookup shows only
	// MASTERDETAIL.
	if (notNull && isRequirable(ftype))
	{
		buffer.append(" ").append(keywordRequired);
	}

	if (meta.isUnique()
	&&  isUniquable(ftype)
	   )
	{
		buffer.append(" ").append(T_UNIQUE);
	}

	if (meta.isExternalId()
	&&  isExternalIdAllowed(ftype)
	   )
	{
		buffer.append(" ").append("EXT_ID");
	}

	String        defaultValue = meta.getDefaultValue();

	if (defaultValue != null)
	{
		buffer.append(" ").append("DEFAULT").append(" ").append(defaultValue);
	}
}

//-----------------------------------------------------------------------------------------
@Override
public boolean isPrimaryKey()
//-----------------------------------------------------------------------------------------
{
	return this.primaryKey;
}

//-----------------------------------------------------------------------------------------
@Override
public void setPrimaryKeyConstraint()
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// Accepts the constraint only on a column that the table metadata marks as primary key;
	// otherwise it fails with 9515, naming the column's type.
	if (!primaryKey)
	{
		throw dratalix.phoenix6_00_1327.api.Errors.create(9515,
			((SforceColumnType) SforceColumnTypes.INSTANCE.forNativeType(nativeType)).getTypeName());
	}
}

//-----------------------------------------------------------------------------------------
@Override
public void setReferencingConstraint(
										 dratalix.phoenix6_00_1327.api.metadata.Table referenced
										)
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	FieldType ftype;

	referencing = referenced;
	ftype = customField.getType();

	// A TEXT of ID_ID_LENGTH, the shape finishParse gives an unreferenced reference, becomes a
	// relationship. If required, it becomes master-detail with relationship order 0; otherwise it
	// becomes a lookup. Its length and required flag are cleared.
	if (ftype == FieldType.TEXT
	&&  customField.getLength().intValue() == ID_ID_LENGTH
	   )
	{
		customField.setLength(null);

		Boolean required = customField.isRequired();

		if (required != null
		&&  required.booleanValue() == true
		   )
		{
			customField.setRelationshipOrder(0);
			ftype = FieldType.MASTER_DETAIL;
		}
		else
		{
			ftype = FieldType.LOOKUP;
		}

		customField.setRequired(null);
		customField.setType(ftype);
	}
	else if (ftype == FieldType.MASTER_DETAIL
	||       ftype == FieldType.LOOKUP
	        )
	{
		// CONTINUE
	}
	else
	{
		// Any other type cannot reference a table and fails with 9515.
		throw dratalix.phoenix6_00_1327.api.Errors.create(9515, ftype.toString());
	}

	customField.setReferenceTo(referencing.getNativeName());

	// The relationship name is nativeName without a trailing __c, followed by the column name, cut
	// to RELATIONSHIP_NAME_LENGTH. For example, Invoice__c with column Account gives
	// InvoiceAccount.
	String                          relName = this.nativeName;

	if (relName.endsWith("__c"))
	{
		relName = relName.substring(0, relName.length() - 3);
	}

	relName += getName();

	if (relName.length() > RELATIONSHIP_NAME_LENGTH)
	{
		relName = relName.substring(0, RELATIONSHIP_NAME_LENGTH);
	}

	customField.setRelationshipName(relName);
	customField.setRelationshipLabel(relName);
}

//-----------------------------------------------------------------------------------------
@Override
public void setUniqueConstraint()
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// Large text is not marked unique, and no error is raised.
	if (isUniquable(customField.getType()))
	{
		customField.setUnique(true);
	}
}

//-----------------------------------------------------------------------------------------
@Override
public dratalix.phoenix6_00_1327.api.metadata.Table getReferencing()
//-----------------------------------------------------------------------------------------
{
	return referencing;
}

//-----------------------------------------------------------------------------------------
@Override
public void finishParse(dratalix.phoenix6_00_1327.api.Session session)
	throws dratalix.phoenix6_00_1327.api.DriverException
//-----------------------------------------------------------------------------------------
{
	// A reference column with no referenced table and no foreign key falls back to a text field of
	// ID_ID_LENGTH.
	if (nativeType == REFERENCE_ID
	&&  referencing == null
	&&  !foreignKey
		)
	{
		customField.setType(FieldType.TEXT);
		nativeType = TEXT_ID;
		customField.setLength(ID_ID_LENGTH);
	}
}


}// End of CustomFieldDefinition
