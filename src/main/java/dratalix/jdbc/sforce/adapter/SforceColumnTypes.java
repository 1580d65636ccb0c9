/*
 * Holds the fixed set of Salesforce column types as one DataTypeSet. Overriding createType sends
 * type creation to newColumnType, so each type built here is an SforceColumnType that computes its
 * flags from its id. The public final fields run in declaration order while the set is being
 * constructed. Each one registers a single id with its names, its value accessor and its length or
 * precision, using the add*Type method that matches its storage kind. INSTANCE is built when the
 * class is first initialized.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.type.DataType;
import dratalix.phoenix6_00_1327.api.type.DataTypeSet;
import dratalix.phoenix6_00_1327.api.type.StringTraits;
import dratalix.phoenix6_00_1327.api.type.TypeDescriptor;

/**
 * A class that gives dynamic ColumnTypes
 */
public class SforceColumnTypes
	extends DataTypeSet
	implements SforceColumnTypeConstants
{

	/**
	 * Passes this set as the owning DataTypeSet, together with the descriptor, to the
	 * package-private constructor.
	 */
	public SforceColumnType newColumnType(TypeDescriptor newDescriptor)
	{
		return new SforceColumnType(this, newDescriptor);
	}
	
	/**
	 * Every field below casts its add method's result to SforceColumnType, so that result must
	 * have been created by this override.
	 */
	@Override
	public DataType createType(TypeDescriptor descriptor)
	{
		return newColumnType(descriptor);
	}
	
	/**
	 * Added as a fixed type, so it takes no length argument, unlike the string types below.
	 */
	public final SforceColumnType checkboxType =
		(SforceColumnType)addFixedType(
			BOOLEAN_ID,
			BOOLEAN_NAME,
			BOOLEAN_NATIVE,
			BooleanAccessor.INSTANCE,
			null
		);

	/**
	 * Length 255; SforceColumnType marks TEXT_ID as sized with a LENGTH type parameter.
	 */
	public final SforceColumnType textType =
		(SforceColumnType)addStringType(
			TEXT_ID,
			TEXT_NAME,
			T_TEXT,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);
	
	/**
	 * Has the same length as textType, but SforceColumnType treats TEXTAREA_ID as unsized.
	 */
	public final SforceColumnType textAreaType =
		(SforceColumnType)addStringType(
			TEXTAREA_ID,
			TEXTAREA_NAME,
			TEXTAREA_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);
	
	/**
	 * Id and reference columns are both 18 characters long (ID_ID_LENGTH).
	 */
	public final SforceColumnType idType =
		(SforceColumnType)addStringType(
			ID_ID,
			ID_NAME,
			ID_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)ID_ID_LENGTH,
			null
		);

	public final SforceColumnType referenceType =
		(SforceColumnType)addStringType(
			REFERENCE_ID,
			REFERENCE_NAME,
			REFERENCE_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)ID_ID_LENGTH,
			null
		);

	/**
	 * Literal length 30; SforceColumnType makes AUTONUMBER_ID generated, not updateable and not
	 * nullable.
	 */
	public final SforceColumnType autonumberType =
		(SforceColumnType)addStringType(
			AUTONUMBER_ID,
			AUTONUMBER_NAME,
			AUTONUMBER_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			30L,
			null
		);

	public final SforceColumnType urlType =
		(SforceColumnType)addStringType(
			URL_ID,
			URL_NAME,
			URL_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);

	/**
	 * Literal lengths: 80 for email here and 40 for phone below.
	 */
	public final SforceColumnType emailType =
		(SforceColumnType)addStringType(
			EMAIL_ID,
			EMAIL_NAME,
			EMAIL_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			80L,
			null
		);

	public final SforceColumnType phoneType =
		(SforceColumnType)addStringType(
			PHONE_ID,
			PHONE_NAME,
			PHONE_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			40L,
			null
		);

	/**
	 * Length 175 from ID_ENCRYPTED_LENGTH; SforceColumnType gives this id the LENGTH type
	 * parameter.
	 */
	public final SforceColumnType encryptedTextType =
		(SforceColumnType)addStringType(
			ENCRYPTEDSTRING_ID,
			ENCRYPTEDSTRING_NAME,
			ENCRYPTEDSTRING_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)ID_ENCRYPTED_LENGTH,
			null
		);

    public final SforceColumnType picklistType =
		(SforceColumnType)addStringType(
			PICKLIST_ID,
			PICKLIST_NAME,
			PICKLIST_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);

    /**
     * DEFAULT_LENGTH is cast to long before the multiplication: 256 * 16 + 3 = 4099.
     */
    public final SforceColumnType multiPicklistType =
		(SforceColumnType)addStringType(
			MULTIPICKLIST_ID,
			MULTIPICKLIST_NAME,
			MULTIPICKLIST_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)DEFAULT_LENGTH * 16 + 3,
			null
		);

	public final SforceColumnType anyTypeType =
		(SforceColumnType)addStringType(
			ANYTYPE_ID,
			ANYTYPE_NAME,
			ANYTYPE_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);
	
	public final SforceColumnType comboboxType =
		(SforceColumnType)addStringType(
			COMBOBOX_ID,
			COMBOBOX_NAME,
			COMBOBOX_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);
	
	public final SforceColumnType dataCategoryGroupReferenceType =
		(SforceColumnType)addStringType(
			DATACATEGORYGROUPREFERENCE_ID,
			DATACATEGORYGROUPREFERENCE_NAME,
			DATACATEGORYGROUPREFERENCE_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);

	public final SforceColumnType locationType =
		(SforceColumnType)addStringType(
			LOCATION_ID,
			LOCATION_NAME,
			LOCATION_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);

	/**
	 * Precision type with INT_PRECISION (9); SforceColumnType also sets INT_ID to precision 9 and
	 * scale 0 to 0.
	 */
	public final SforceColumnType intType =
		(SforceColumnType)addPrecisionType(
			INT_ID,
			INT_NAME,
			T_INT,
			IntegerAccessor.INSTANCE,
			(long)INT_PRECISION,
			null
		);

	public final SforceColumnType dateType =
		(SforceColumnType)addDateType(
			DATE_ID,
			DATE_NAME,
			T_DATE,
			DateAccessor.INSTANCE,
			null
		);
		
	/**
	 * Registered as a precision type with 0, but SforceColumnType later sets precision 19 and
	 * scale 0 to 0 for DATETIME_ID.
	 */
	public final SforceColumnType dateTimeType =
		(SforceColumnType)addPrecisionType(
			DATETIME_ID,
			DATETIME_NAME,
			T_DATETIME,
			DateTimeAccessor.INSTANCE,
			0,
			null
		);
	
	/**
	 * Time type with argument 0; SforceColumnType gives TIME_ID precision 8 and no FieldType.
	 */
	public final SforceColumnType timeType =
		(SforceColumnType)addTimeType(
			TIME_ID,
			TIME_NAME,
			T_TIME,
			TimeAccessor.INSTANCE,
			0,
			null
		);
	
	/**
	 * Binary length is 5242880 from ID_BINARY_LENGTH.
	 */
	public final SforceColumnType binaryType =
		(SforceColumnType)addBinaryType(
			BINARY_ID,
			BINARY_NAME,
			T_BINARY,
			BinaryAccessor.INSTANCE,
			(long)ID_BINARY_LENGTH,
			null
		);


	/**
	 * Approximate types take no precision here; SforceColumnType gives DOUBLE_ID precision 18,
	 * scale 0 to 18, and a precision source of 1.
	 */
	public final SforceColumnType doubleType =
		(SforceColumnType)addApproximateType(
			DOUBLE_ID,
			DOUBLE_NAME,
			T_NUMBER,
			DoubleAccessor.INSTANCE,
			null
		);

	/**
	 * Decimal types pass precision 18 and a scale argument of 0, and all three share
	 * DecimalAccessor.INSTANCE.
	 */
	public final SforceColumnType numberDecimalType =
		(SforceColumnType)addDecimalType(
			NUMBERDECIMAL_ID,
			NUMBERDECIMAL_NAME,
			NUMBERDECIMAL_NATIVE,
			DecimalAccessor.INSTANCE,
			(long)DECIMAL_PRECISION,
			0,
			null
		);

	public final SforceColumnType currencyType =
		(SforceColumnType)addDecimalType(
			CURRENCY_ID,
			CURRENCY_NAME,
			CURRENCY_NATIVE,
			DecimalAccessor.INSTANCE,
			(long)DECIMAL_PRECISION,
			0,
			null
		);

	public final SforceColumnType percentType =
		(SforceColumnType)addDecimalType(
			PERCENT_ID,
			PERCENT_NAME,
			T_PERCENT,
			DecimalAccessor.INSTANCE,
			(long)DECIMAL_PRECISION,
			0,
			null
		);
	
	/**
	 * Currency and percent doubles are registered as approximate types with DoubleAccessor, yet
	 * SforceColumnType gives them the same precision and scale range as the decimal ids.
	 */
	public final SforceColumnType currencyDoubleType =
		(SforceColumnType)addApproximateType(
			CURRENCYDOUBLE_ID,
			CURRENCYDOUBLE_NAME,
			CURRENCYDOUBLE_NATIVE,
			DoubleAccessor.INSTANCE,
			null
		);

	public final SforceColumnType percentDoubleType =
		(SforceColumnType)addApproximateType(
			PERCENTDOUBLE_ID,
			PERCENTDOUBLE_NAME,
			PERCENTDOUBLE_NATIVE,
			DoubleAccessor.INSTANCE,
			null
		);

	/**
	 * Long text area and HTML both use LONG_TEXT_LENGTH (131072) through addLongStringType.
	 */
	public final SforceColumnType longTextAreaType =
		(SforceColumnType)addLongStringType(
			LONGTEXTAREA_ID,
			LONGTEXTAREA_NAME,
			LONGTEXTAREA_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)LONG_TEXT_LENGTH,
			null
		);

	public final SforceColumnType htmlType =
		(SforceColumnType)addLongStringType(
			HTML_ID,
			HTML_NAME,
			HTML_NATIVE,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)LONG_TEXT_LENGTH,
			null
		);

	/**
	 * Registered last: id 0 as a string type of length 255.
	 */
	public final SforceColumnType unknownType =
		(SforceColumnType)addStringType(
			UNKNOWN_ID,
			UNKNOWN_NAME,
			T_UNKNOWN,
			StringAccessor.INSTANCE,
			StringTraits.defaultTraits(),
			(long)TEXT_LENGTH,
			null
		);
	
	/**
	 * Built at class initialization; its constructor runs every field initializer above, so each
	 * of its fields holds one registered type.
	 */
	public static final SforceColumnTypes INSTANCE = new SforceColumnTypes();
}
