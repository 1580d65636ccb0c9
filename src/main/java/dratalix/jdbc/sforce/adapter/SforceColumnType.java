/*
 * Describes one Salesforce column type. The constructor passes the descriptor to DataType, then
 * initialize() works out everything else from the type id alone: the metadata FieldType, the sized
 * flag, precision and scale bounds, the type-parameter string, key and generated flags, and a
 * filterable bit mask. Three switches over getTypeId() run in order, and the third replaces the
 * precision that getDefaultPrecision() supplied. It also assigns the inherited nullable, unsigned
 * and caseSensitive fields. Once the constructor returns, the private fields are only read through
 * the getters.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.FieldType;

import dratalix.phoenix6_00_1327.api.type.DataType;
import dratalix.phoenix6_00_1327.api.type.TypeDescriptor;

public class SforceColumnType
extends DataType
implements SforceColumnTypeConstants
{
    /**
     * Type-parameter strings stored in typeParams: length only for the text-like ids, precision
     * and scale for the decimal and double ids.
     */
    static final String PARAM_LENGTH = "LENGTH";
    static final String PARAM_PRECISION_SCALE = "PRECISION,SCALE";

	SforceColumnType(SforceColumnTypes columnTypes, TypeDescriptor descriptor)
	{
		super(columnTypes, descriptor);
		// The field initializers below run after super() returns and before this call, so the
		// values initialize() assigns are not overwritten by those defaults.
		initialize();
	}
	
	
	private boolean updateable = true;
	
	private String typeParams = null;
	
	private boolean generated = false;
	
	private boolean refId = false;
	
	private boolean rowId = false;
	
	/**
	 * -1 means the column is not a key column; only ID_ID sets 0.
	 */
	private int primaryKeyOrdinal = -1;
	
	/**
	 * Bit mask that starts at 1023; initialize() replaces it for REFERENCE_ID, ID_ID and
	 * BOOLEAN_ID, then clears bit 0x40 for non-string types.
	 */
	private int filterable = 1023;
	
	/**
	 * Both scale bounds stay null unless initialize() gives the id a numeric or datetime scale
	 * range.
	 */
	private Integer minScale = null;
	
	private Integer maxScale = null;
	
	public boolean isRowId()
	{
		return rowId;
	}
	
	public boolean isRefId()
	{
		return refId;
	}
	
	public String getTypeParams()
	{
		return typeParams;
	}
	
	public boolean isGenerated()
	{
		return generated;
	}
	
	public boolean isUpdateable()
	{
		return updateable;
	}
	
	public int getPrimaryKeyOrdinal()
	{
		return primaryKeyOrdinal;
	}

	public int getFilterable()
	{
		return filterable;
	}

	/**
	 * Null for any id the first switch does not map, including REFERENCE_ID, ID_ID, the picklist
	 * ids, BINARY_ID, TIME_ID and the default branch.
	 */
	private FieldType fieldType;
	

	public FieldType getFieldType()
	{
		return fieldType;
	}
	
	private boolean sized;

	
	public boolean isSized()
	{
		return sized;
	}
	
	private int precision = 0;

	
	public int getPrecision()
	{
		return precision;
	}

	@Override
	public Integer getMinScale()
	{
		return minScale;
	}

	@Override
	public Integer getMaxScale()
	{
		return maxScale;
	}


	private void initialize()
	{
		// Map the type id to a Salesforce field type.
		
		switch(getTypeId())
		{
			case REFERENCE_ID:
			case ID_ID:
				fieldType = null;
			break;
			case BOOLEAN_ID:
				fieldType = FieldType.CHECKBOX;
			break;
			case ENCRYPTEDSTRING_ID:
			case LOCATION_ID:
				fieldType = null;
			break;
			case TEXT_ID:
				fieldType = FieldType.TEXT;
			break;
			case TEXTAREA_ID:
				fieldType = FieldType.TEXT_AREA;
			break;
			case LONGTEXTAREA_ID:
				fieldType = FieldType.LONG_TEXT_AREA;
			break;
			case HTML_ID:
				fieldType = FieldType.HTML;
			break;
			case DATE_ID:
				fieldType = FieldType.DATE;
			break;
			case DATETIME_ID:
				fieldType = FieldType.DATE_TIME;
			break;
			case EMAIL_ID:
				fieldType = FieldType.EMAIL;
			break;
			case URL_ID:
				fieldType = FieldType.URL;
			break;
			case PHONE_ID:
				fieldType = FieldType.PHONE;
			break;
			case DOUBLE_ID:
			case NUMBERDECIMAL_ID:
				fieldType = FieldType.NUMBER;
			break;
			case CURRENCYDOUBLE_ID:
			case CURRENCY_ID:
				fieldType = FieldType.CURRENCY;
			break;
			case PERCENTDOUBLE_ID:
			case PERCENT_ID:
				fieldType = FieldType.PERCENT;
			break;
			case INT_ID:
				fieldType = FieldType.NUMBER;
			break;
			case PICKLIST_ID:
			case MULTIPICKLIST_ID:
			case COMBOBOX_ID:
				fieldType = null;
			break;
			case BINARY_ID:
				fieldType = null;
			break;
			case AUTONUMBER_ID:
				fieldType = FieldType.AUTO_NUMBER;
			break;
			case ANYTYPE_ID:
			case UNKNOWN_ID:
			case DATACATEGORYGROUPREFERENCE_ID:
			default:
				fieldType = null;
		}

		// Set the 'hasSize' flag.

		switch(getTypeId())
		{
		// TEXTAREA_ID is unsized even though TEXT_ID, picklists and the other string ids fall to
		// the default and are sized.
		case CURRENCY_ID:
		case CURRENCYDOUBLE_ID:
		case PERCENT_ID:
		case PERCENTDOUBLE_ID:
		case NUMBERDECIMAL_ID:
		case DOUBLE_ID:
		case INT_ID:
		case DATE_ID:
		case TIME_ID:
		case DATETIME_ID:
		case PHONE_ID:
		case BOOLEAN_ID:
		case REFERENCE_ID:
		case BINARY_ID:
		case TEXTAREA_ID:
		case ID_ID:
			sized = false;
			break;
		default:
			sized = true;
		}

		// Default from DataType; the switch below overrides it for boolean, date, time, decimal,
		// datetime, double and int ids.
		precision = getDefaultPrecision();
		
		switch(getTypeId())
		{
		case REFERENCE_ID:
			filterable = 899;
			refId = true;
			break;
		case ID_ID:
			// The row id is not nullable, cannot be updated and is the first primary key column
			// (ordinal 0).
			nullable = false;
			updateable = false;
			primaryKeyOrdinal = 0;
			filterable = 899;
			rowId = true;
			break;
		case TEXT_ID:
		case LONGTEXTAREA_ID:
		case HTML_ID:
		case ENCRYPTEDSTRING_ID:
			typeParams = PARAM_LENGTH;
			break;
		case AUTONUMBER_ID:
			nullable = false;
			updateable = false;
			generated = true;
			unsigned = true;
			break;
		case BOOLEAN_ID:
			nullable = false;
			precision = 1;
			filterable = 771;
			break;
		case DATE_ID:
			precision = 10;
			break;
		case TIME_ID:
			precision = 8;
			break;
		case CURRENCY_ID:
		case PERCENT_ID:
		case CURRENCYDOUBLE_ID:
		case PERCENTDOUBLE_ID:
		case NUMBERDECIMAL_ID:
			typeParams = PARAM_PRECISION_SCALE;
			caseSensitive = false;
			unsigned = false;
			// Decimal-like ids get precision 18 with a scale from 0 up to 18.
			precision = DECIMAL_PRECISION;
			minScale = 0;
			maxScale = DECIMAL_PRECISION;
			break;
		case DATETIME_ID:
			precision = 19;
			minScale = 0;
			maxScale = 0;
			break;
		case DOUBLE_ID:
			typeParams = PARAM_PRECISION_SCALE;
			precision = 18;
			minScale = 0;
			maxScale = 18;
			caseSensitive = false;
			unsigned = false;
			break;
		case INT_ID:
			caseSensitive = false;
			unsigned = false;
			precision = INT_PRECISION;
			minScale = 0;
			maxScale = 0;
			break;
		default:
		}
		
		// Runs after the switch, so it also applies to the masks set there: for example, 1023 &
		// ~0x40 gives 959.
		if(!isString())
		{
			filterable &= ~0x40;
		}
	}
	

	/**
	 * Only DOUBLE_ID departs from DataType and returns 1; every other id uses the inherited
	 * source.
	 */
	@Override
	public int getPrecisionSource()
	{
		switch(getTypeId())
		{
		case DOUBLE_ID:
			return 1;
		default:
			return super.getPrecisionSource();
		}
	}	
}
