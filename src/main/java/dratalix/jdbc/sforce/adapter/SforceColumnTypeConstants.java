/*
 * Constants shared by the Salesforce type classes. Each column type has an integer id from 0 to
 * 29, a lowercase name and an uppercase native name (named *_NATIVE or T_*), and SforceColumnTypes
 * passes these three together to its add*Type calls. SforceColumnType switches on the ids, so each
 * id must remain distinct. The int constants at the end hold the lengths and precisions read by
 * SforceColumnTypes, SforceColumnType and SforceTableMetadataWriter.
 */
package dratalix.jdbc.sforce.adapter;

public interface SforceColumnTypeConstants
{

    /**
     * Id 0 is registered as unknownType; SforceColumnType sends it to its default branches, which
     * give it no FieldType and make it sized.
     */
    public static final int UNKNOWN_ID = 0;
    public static final String UNKNOWN_NAME = "unknown";
	public static final String T_UNKNOWN = "UNKNOWN";
	
	public static final int PICKLIST_ID = 1;
    public static final String PICKLIST_NAME = "picklist";
	public static final String PICKLIST_NATIVE = "PICKLIST";

	public static final int MULTIPICKLIST_ID = 2;
    public static final String MULTIPICKLIST_NAME = "multipicklist";
	public static final String MULTIPICKLIST_NATIVE = "MULTISELECTPICKLIST";

	public static final int COMBOBOX_ID = 3;
    public static final String COMBOBOX_NAME = "combobox";
	public static final String COMBOBOX_NATIVE = "COMBOBOX";

	public static final int REFERENCE_ID = 4;
    public static final String REFERENCE_NAME = "reference";
	public static final String REFERENCE_NATIVE = "REFERENCE";
	
	public static final int BINARY_ID = 5;
    public static final String BINARY_NAME = "base64";
	public static final String T_BINARY = "BINARY";

	public static final int BOOLEAN_ID = 6;
    public static final String BOOLEAN_NAME = "boolean";
	public static final String BOOLEAN_NATIVE = "CHECKBOX";

	public static final int CURRENCY_ID = 7;
    public static final String CURRENCY_NAME = "currency";
	public static final String CURRENCY_NATIVE = "CURRENCY";
	
	public static final int TEXTAREA_ID = 8;
    public static final String TEXTAREA_NAME = "textarea";
	public static final String TEXTAREA_NATIVE = "TEXTAREA";

	public static final int INT_ID = 9;
    public static final String INT_NAME = "int";
	public static final String T_INT = "INT";
	
	public static final int DOUBLE_ID = 10;
    public static final String DOUBLE_NAME = "double";
	public static final String T_NUMBER = "NUMBER";

	public static final int PERCENT_ID = 11;
    public static final String PERCENT_NAME = "percent";
	public static final String T_PERCENT = "PERCENT";

	public static final int PHONE_ID = 12;
    public static final String PHONE_NAME = "phone";
	public static final String PHONE_NATIVE = "PHONE";
	
	/**
	 * ID_ID has a length of ID_ID_LENGTH and is the only id that SforceColumnType marks as a row
	 * id and primary key column.
	 */
	public static final int ID_ID = 13;
	public static final String ID_NAME = "id";
	public static final String ID_NATIVE = "ID";
	
	public static final int DATE_ID = 14;
    public static final String DATE_NAME = "date";
	public static final String T_DATE = "DATE";

	public static final int TIME_ID = 15;
    public static final String TIME_NAME = "time";
	public static final String T_TIME = "TIME";

	public static final int DATETIME_ID = 16;
    public static final String DATETIME_NAME = "datetime";
	public static final String T_DATETIME = "DATETIME";

	public static final int URL_ID = 17;
    public static final String URL_NAME = "url";
	public static final String URL_NATIVE = "URL";
	
	public static final int EMAIL_ID = 18;
    public static final String EMAIL_NAME = "email";
	public static final String EMAIL_NATIVE = "EMAIL";
	
	public static final int ENCRYPTEDSTRING_ID = 19;
    public static final String ENCRYPTEDSTRING_NAME = "encryptedstring";
	public static final String ENCRYPTEDSTRING_NATIVE = "ENCRYPTEDTEXT";

	public static final int DATACATEGORYGROUPREFERENCE_ID = 20;
    public static final String DATACATEGORYGROUPREFERENCE_NAME = "datacategorygroupreference";
	public static final String DATACATEGORYGROUPREFERENCE_NATIVE = "DATACATEGORYGROUPREFERENCE";

	public static final int LOCATION_ID = 21;
    public static final String LOCATION_NAME = "location";
	public static final String LOCATION_NATIVE = "LOCATION";
	
	public static final int TEXT_ID = 22;
    public static final String TEXT_NAME = "string";
	public static final String T_TEXT = "TEXT";

	public static final int HTML_ID = 23;
    public static final String HTML_NAME = "html";
	public static final String HTML_NATIVE = "HTML";

	public static final int LONGTEXTAREA_ID = 24;
    public static final String LONGTEXTAREA_NAME = "longtextarea";
	public static final String LONGTEXTAREA_NATIVE = "LONGTEXTAREA";
	
	public static final int AUTONUMBER_ID = 25;
	public static final String AUTONUMBER_NAME = "autonumber";
	public static final String AUTONUMBER_NATIVE = "AUTONUMBER";

	/**
	 * Ids 26 to 28 use mixed-case names, unlike the all-lowercase names above them.
	 */
	public static final int CURRENCYDOUBLE_ID = 26;
	public static final String CURRENCYDOUBLE_NAME = "currencyDouble";
	public static final String CURRENCYDOUBLE_NATIVE = "CURRENCYDOUBLE";

	public static final int PERCENTDOUBLE_ID = 27;
	public static final String PERCENTDOUBLE_NAME = "percentDouble";
	public static final String PERCENTDOUBLE_NATIVE = "PERCENTDOUBLE";

	public static final int NUMBERDECIMAL_ID = 28;
	public static final String NUMBERDECIMAL_NAME = "numberDecimal";
	public static final String NUMBERDECIMAL_NATIVE = "NUMBERDECIMAL";

	public static final int ANYTYPE_ID = 29;
    public static final String ANYTYPE_NAME = "anyType";
	public static final String ANYTYPE_NATIVE = "ANYTYPE";

    public static final String T_BIGINT = "BIGINT";
	
	/**
	 * Used as the length of the id and reference types; SforceTableMetadataWriter also requires a
	 * TEXT column of exactly this length before it converts the column into a foreign key.
	 */
	public static final int ID_ID_LENGTH = 18;
	/**
	 * Serves as both the precision and the maximum scale of the currency, percent and
	 * numberDecimal ids and their double variants.
	 */
	public static final int DECIMAL_PRECISION = 18;
	/**
	 * Precision of intType; SforceColumnType also gives INT_ID a scale of 0 to 0.
	 */
	public static final int INT_PRECISION = 9;
	/**
	 * Default length shared by most string types in SforceColumnTypes, including text, textarea,
	 * url, picklist and unknown.
	 */
	public static final int TEXT_LENGTH = 255;
	/**
	 * Length given to the encrypted string type.
	 */
	public static final int ID_ENCRYPTED_LENGTH = 175;

	/**
	 * 131072 (128 * 1024), the length of the long text area and HTML types.
	 */
	public static final int LONG_TEXT_LENGTH = 131072;
	
	/**
	 * One past TEXT_LENGTH, so 256; the multi-select picklist length is built from it as 256 * 16
	 * + 3 = 4099.
	 */
	public static final int DEFAULT_LENGTH = TEXT_LENGTH + 1;
	
	/**
	 * SforceTableMetadataWriter truncates relationship names to this many characters.
	 */
	public static final int RELATIONSHIP_NAME_LENGTH = 40;
	
	/**
	 * 5 * 1024 * 1024 = 5242880, the length passed for the binary type.
	 */
	public static final int ID_BINARY_LENGTH = 5 * 1024 * 1024; // 5 MB. 

}
