/*
 * Declares the driver's local connection options and registers each one in the inherited registry
 * when the single INSTANCE is built. Each registration gives a name, a short key, a numeric
 * argument of 3 or 11, a default, and either a list of allowed choices, a numeric range or no
 * limit, plus an optional validator. The public constants hold the names, values, defaults and
 * bounds. Each *_INDEX constant equals its value's position in the matching values array.
 */
package dratalix.jdbc.sforce.adapter;

public class SForceLocalProperties 
extends dratalix.phoenix6_00_1327.api.props.PropertySet 
{

	/**
	 * AuditColumns has four named choices, and AUDIT_NONE_INDEX through AUDIT_MASTER_ONLY_INDEX
	 * match their positions in AUDIT_COLUMNS_VALUES.
	 */
	public static final String					AUDIT_COLUMNS_PROP		= "AuditColumns";
	public static final String					AUDIT_NONE				= "None";
	public static final String					AUDIT_ALL				= "All";
	public static final String					AUDIT_ONLY				= "AuditOnly";
	public static final String 					AUDIT_MASTER_ONLY		= "MasterOnly";
	
	public static final int						AUDIT_NONE_INDEX		= 0;
	public static final int						AUDIT_ALL_INDEX			= 1;
	public static final int						AUDIT_ONLY_INDEX		= 2;
	public static final int                     AUDIT_MASTER_ONLY_INDEX = 3;
	
	public static final String[]				AUDIT_COLUMNS_VALUES	= new String[] {AUDIT_NONE, AUDIT_ALL, AUDIT_ONLY, AUDIT_MASTER_ONLY, null, null};
	/**
	 * The default, All, sits at index 1, which is AUDIT_ALL_INDEX.
	 */
	public static final String 					DEFAULT_ALL_VALUE			= AUDIT_ALL;

	/**
	 * The currency describe type is Decimal at index 0, which is the default, or Double at index
	 * 1.
	 */
	public static final String                  CURRENCY_DESCRIBE_TYPE_PROP = "CurrencyDescribeType";
	public static final String                  CURRENCY_DECIMAL		= "Decimal";
	public static final String                  CURRENCY_DOUBLE         = "Double";
	
	public static final int                     CURRENCY_DECIMAL_INDEX = 0;
	public static final int                     CURRENCY_DOUBLE_INDEX  = 1;
	
	public static final String[] 				CURRENCY_DESCRIBE_VALUES = new String[] {CURRENCY_DECIMAL, CURRENCY_DOUBLE};
		
	public static final String					DEFAULT_CURRENCY_DESCRIBE_TYPE = CURRENCY_DECIMAL;
			
	/**
	 * The prefix and suffix choices each default to their first value, Include.
	 */
	public static final String					CUSTOM_PREFIX_INCLUDE	= "Include";
	public static final String[]				CUSTOM_PREFIX_VALUES	= new String[] {CUSTOM_PREFIX_INCLUDE, "Exclude"};
	public static final String 					CUSTOM_SUFFIX_INCLUDE	= "Include";
	public static final String[]				CUSTOM_SUFFIX_VALUES	= new String[] {CUSTOM_SUFFIX_INCLUDE, "Strip"};
	public static final String					DELETED_ROWS_EXCLUDE	= "Exclude";
	/**
	 * Index 0 shows deleted rows (every query uses queryAll); index 1, the default, hides them.
	 */
	public static final String[]				DELETED_ROWS_VALUES		= new String[] {"Include", DELETED_ROWS_EXCLUDE};
	/**
	 * Identifier case defaults to its first value, Upper.
	 */
	public static final String					IDENTIFIER_CASE_UPPER	= "Upper";
	public static final String[]				IDENTIFIER_CASE_VALUES	= new String[] {IDENTIFIER_CASE_UPPER, "Lower", "Mixed"};
	/**
	 * Bounds for the KeywordConflictSuffix range, which is registered with no default.
	 */
	public static final int 					KEYWORD_SUFFIX_MIN		= 0;
	public static final int					KEYWORD_SUFFIX_MAX		= 5;
	public  static final boolean				LOCAL_TABLES_DEFAULT	= false;
	public  static final boolean				MAP_SYSTEM_COLUMN_NAMES_DEFAULT
                                                                        = false;
    /**
     * MultiSelectPickListLength defaults to 4000 and is bounded from 255 to 4099.
     */
    public static final String	                MULTI_SELECT_PICKLIST_LENGTH_PROP
                                                                        = "MultiSelectPickListLength";
    public static final int	                    MULTI_SELECT_PICKLIST_DEFAULT_LENGTH
                                                                        = 4000;
    public static final int	                    MULTI_SELECT_PICKLIST_MIN_LENGTH
                                                                        = 255;
    public static final int	                    MULTI_SELECT_PICKLIST_MAX_LENGTH
                                                                        = 4099;
    
    /**
     * The number field mapping choices default to EmulateInteger, at index 0.
     */
    public static final String					NUMBER_FIELD_MAPPING_PROP = "NumberFieldMapping";
    public static final String					NUMBER_MAPPING_EMULATE_INTEGER = "EmulateInteger";
    public static final String					NUMBER_MAPPING_ALWAYS_DOUBLE = "AlwaysDouble";
    public static final String					NUMBER_MAPPING_ALWAYS_DECIMAL = "AlwaysDecimal";
    
    public static final int                     NUMBER_MAPPING_EMULATE_INTEGER_INDEX = 0;
    public static final int                     NUMBER_MAPPING_ALWAYS_DOUBLE_INDEX = 1;
    public static final int                     NUMBER_MAPPING_ALWAYS_DECIMAL_INDEX = 2;
    
    public static final String                  NUMBER_MAPPING_VALUES[] = new String[] {NUMBER_MAPPING_EMULATE_INTEGER, NUMBER_MAPPING_ALWAYS_DOUBLE, NUMBER_MAPPING_ALWAYS_DECIMAL} ;
    
    public static final String                  DEFAULT_NUMBER_MAPPING = NUMBER_MAPPING_EMULATE_INTEGER;
    
	/**
	 * The percent describe type mirrors the currency one: Decimal at index 0 is the default, and
	 * Double is at index 1.
	 */
	public static final String					PERCENT_DESCRIBE_TYPE_PROP	= "PercentDescribeType";
	
    public static final String                  PERCENT_DECIMAL		= "Decimal";
    public static final String                  PERCENT_DOUBLE         = "Double";
    
    public static final int                     PERCENT_DECIMAL_INDEX = 0;
    public static final int                     PERCENT_DOUBLE_INDEX  = 1;
    
    public static final String[] 				PERCENT_DESCRIBE_VALUES = new String[] {PERCENT_DECIMAL, PERCENT_DOUBLE};
		
	public static final String					DEFAULT_PERCENT_DESCRIBE_TYPE = PERCENT_DECIMAL;
			
	
	public static final boolean					DEFAULT_PERSIST_META_MAP= false;
	/**
	 * PositionName is registered as a range with bounds 1 and 20 and this string default.
	 */
	public static final String					POSITION_NAME_DEFAULT	= "position";
	public static final int 					POSITION_NAME_MIN		= 1;
	public static final int					POSITION_NAME_MAX		= 20;
	public static final boolean 				SHOW_INTERNAL_TABLES_DEFAULT = false;
	/**
	 * Special characters default to Strip, the first value.
	 */
	public static final String					SPECIAL_CHAR_STRIP		= "Strip";
	public static final String[]				SPECIAL_CHAR_VALUES		= new String[] {SPECIAL_CHAR_STRIP, "Include"};
	public static final boolean 				UPPERCASE_IDENTIFIERS_DEFAULT
		                                                                = true;
	public static final boolean 				USE_INTEGRATION_NAMES_DEFAULT
        
	                                                                    = true;
	
	/**
	 * Created when the class is initialised; the constructor is private, so this is the only
	 * instance.
	 */
	public static final SForceLocalProperties   INSTANCE        = new SForceLocalProperties();
	
	private SForceLocalProperties() {

		// Name of this property set, passed to the parent.
		super("dratalix.jdbc.sforce.SForceLocal");
		
		// AuditColumns and CustomSuffix share AuditPropsValidator.INSTANCE; SubtractTables has its
		// own validator, and every other entry passes null.
		getRegistry().addChoice(AUDIT_COLUMNS_PROP, 
				               "audc", 3, DEFAULT_ALL_VALUE, AUDIT_COLUMNS_VALUES, AuditPropsValidator.INSTANCE);
		
		// Currency and percent register the same pair of values, Decimal and Double, each
		// defaulting to Decimal.
		getRegistry().addChoice(CURRENCY_DESCRIBE_TYPE_PROP, "cdt", 11, 
				DEFAULT_CURRENCY_DESCRIBE_TYPE, 
				    CURRENCY_DESCRIBE_VALUES, null);

		getRegistry().addChoice("CustomPrefix", 
			               "cpx", 11, CUSTOM_PREFIX_INCLUDE, CUSTOM_PREFIX_VALUES, null);
		// CustomPrefixName has no default and accepts a range from 0 to Integer.MAX_VALUE.
		getRegistry().addRange("CustomPrefixName", 
			               "cpxn", 11, null, 0, Integer.MAX_VALUE, null);
		getRegistry().addChoice("CustomSuffix", 
			               "csx", 3, CUSTOM_SUFFIX_INCLUDE, CUSTOM_SUFFIX_VALUES, AuditPropsValidator.INSTANCE);
		// DeletedRowsBehavior defaults to Exclude, at index 1.
		getRegistry().addChoice("DeletedRowsBehavior", 
			               "drb", 3, DELETED_ROWS_EXCLUDE, DELETED_ROWS_VALUES, null);
		getRegistry().addChoice("IdentifierCase", 
			               "idc", 11, IDENTIFIER_CASE_UPPER, IDENTIFIER_CASE_VALUES, null);
		getRegistry().addRange("KeywordConflictSuffix",
			               "kcs",
			             3,
			             null,
			             KEYWORD_SUFFIX_MIN,
			             KEYWORD_SUFFIX_MAX, null);
		// Plain entries take a boolean default and no value list.
		getRegistry().add("LocalTables", 
			               "ltb", 11, LOCAL_TABLES_DEFAULT, null);
		
		getRegistry().add("MapSystemColumnNames", 
							   "mscn", 3, MAP_SYSTEM_COLUMN_NAMES_DEFAULT, null);
		
		// The default of 4000 lies inside the bounds of 255 and 4099 given by the constants above.
		getRegistry().addRange(MULTI_SELECT_PICKLIST_LENGTH_PROP, "mspl", 11, 
				MULTI_SELECT_PICKLIST_DEFAULT_LENGTH, 
				MULTI_SELECT_PICKLIST_MIN_LENGTH, MULTI_SELECT_PICKLIST_MAX_LENGTH, 
				null);
		
		getRegistry().addChoice(NUMBER_FIELD_MAPPING_PROP, "nfm", 3, DEFAULT_NUMBER_MAPPING, 
				NUMBER_MAPPING_VALUES, null);
		
		
		getRegistry().addChoice(PERCENT_DESCRIBE_TYPE_PROP, "pdt", 11, 
				DEFAULT_PERCENT_DESCRIBE_TYPE, 
				    PERCENT_DESCRIBE_VALUES, null);
		
		getRegistry().add("PersistMetaMap", 
			               "pmap", 11, DEFAULT_PERSIST_META_MAP, null);
		getRegistry().addRange("PositionName", 
			               "posn", 11, POSITION_NAME_DEFAULT, POSITION_NAME_MIN, POSITION_NAME_MAX, null);
		getRegistry().add("ShowInternalTables", 
			               "sit", 11, SHOW_INTERNAL_TABLES_DEFAULT, null);
		getRegistry().addChoice("SpecialCharBehavior", 
			               "scb", 11, SPECIAL_CHAR_STRIP, SPECIAL_CHAR_VALUES, null);
		// SubtractTables has no default and is checked by the parent set's TABLE_LIST validator.
		getRegistry().addRange("SubtractTables", 
			               "subt", 11, null, 0, Integer.MAX_VALUE,
			               (dratalix.phoenix6_00_1327.api.props.PropertyValidator)
			               dratalix.phoenix6_00_1327.api.props.PropertySet.Validators.TABLE_LIST);

		getRegistry().add("UppercaseIdentifiers", 
			               "uci", 11, UPPERCASE_IDENTIFIERS_DEFAULT, null);
		getRegistry().add("UseIntegrationNames", 
			               "uin", 11, USE_INTEGRATION_NAMES_DEFAULT, null);
	}
	
}
