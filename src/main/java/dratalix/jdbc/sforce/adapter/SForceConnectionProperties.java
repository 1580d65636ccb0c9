/*
 * Declares the connection property names, short forms, defaults, numeric bounds and allowed-value
 * lists as static constants, then builds one shared INSTANCE. Its private constructor passes a
 * class-name string to the superclass and then makes one jh().a(...) call per property, feeding
 * those constants in as arguments. Because that constructor runs while the class's static fields
 * are still being initialized, the value arrays it reads are shared state that must already be
 * assigned. getAuthenticationModels adds two authentication models; the second is named
 * "OAuth2.0", the same string stored in the last slot of AUTHENTICATION_METHOD_VALUES.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.Map;

/**
 * Only one instance is ever built. The constructor is private, and the only call to it is the
 * INSTANCE initializer below.
 */
public class SForceConnectionProperties extends dratalix.phoenix6_00_1327.api.props.w {

  /**
   * Reused as the default for servername and for two DDTDBG.ProtocolTrace* entries, and by two
   * other constants. Editing it changes all of them at once.
   */
  public static final String DEFAULT_EMPTY_STRING = "";

  // authentication models api stuff
  public static final String AUTHENTICATION_METHOD = "AuthenticationMethod";

  /**
   * Position of "UserIDPassword" in AUTHENTICATION_METHOD_VALUES; the array holds that string at
   * index 1.
   */
  public static final int USER_ID_PASSWORD_INDEX = 1;
  /**
   * Position of "OAuth2.0". The array has 26 entries (0 to 25), so this is its last slot; index 0
   * and indexes 2 to 24 are null. Any edit to the array must keep both strings at these two
   * positions.
   */
  public static final int OAUTH2_INDEX = 25;


  // indexed by the authentication method indexes above
  public static final String[] AUTHENTICATION_METHOD_VALUES = new String [] {
    null,
          "UserIDPassword",
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          null,
          "OAuth2.0"
  };

  /**
   * Equals AUTHENTICATION_METHOD_VALUES[USER_ID_PASSWORD_INDEX], so the default passed when
   * AuthenticationMethod is registered is itself one of the listed values.
   */
  public static final String DEFAULT_AUTHENTICATION_METHOD = "UserIDPassword";

  // property values
  
  public static final String DEFAULT_BINARY_TRUNCATION_METHOD = "Keep";

  public static final String BULK_FETCH_THRESHOLD_PROPERTY = "BulkFetchThreshold";
  public static final int DEFAULT_BULK_FETCH_THRESHOLD = 30000;

  public static final String BULK_LOAD_ASYNC_PROPERTY = "BulkLoadAsync";

  public static final int DEFAULT_BULK_LOAD_BATCH_SIZE = 10000;

  public static final String BULK_LOAD_CONCURRENCY_MODE_PROPERTY = "BulkLoadConcurrencyMode";

  public static final String PARALLEL_CONCURRENCY_MODE  = "Parallel";
  public static final String SERIAL_CONCURRENCY_MODE  = "Serial";

  /**
   * These indexes match the order of BULK_LOAD_CONCURRENCY_MODE_VALUES: Parallel at 0 and Serial
   * at 1. Reordering the array would break that match.
   */
  public static final int PARALLEL_CONCURRENCY_INDEX = 0;
  public static final int SERIAL_CONCURRENCY_INDEX = 1;

  /**
   * Like the other value arrays, this one is read by the constructor while INSTANCE is being
   * initialized. If it were moved below that field, the constructor would receive null instead of
   * the list.
   */
  public static final String[] BULK_LOAD_CONCURRENCY_MODE_VALUES = {
    PARALLEL_CONCURRENCY_MODE,
    SERIAL_CONCURRENCY_MODE
  };

  /**
   * Both this default and the list's entry 0 are PARALLEL_CONCURRENCY_MODE, so the default is
   * always one of the allowed values.
   */
  public static final String DEFAULT_BULK_LOAD_CONCURRENCY_MODE = PARALLEL_CONCURRENCY_MODE;
  
  public static final String BULK_LOAD_POLL_INTERVAL_PROPERTY = "BulkLoadPollInterval";
  public static final int DEFAULT_BULK_LOAD_POLL_INTERVAL = 10;

  /**
   * With a lower bound of 1, BulkLoadPollInterval is one of the few integer ranges here that start
   * above zero; Scope, MaxDescribeObjects, MaxSOQLLength and PKChunkSize are the others.
   */
  public static final int MIN_BULK_LOAD_POLL_INTERVAL = 1;
  /**
   * Integer division gives 2,147,483. A value at this cap multiplied by 1000 is 2,147,483,000,
   * which still fits in an int (maximum 2,147,483,647).
   */
  public static final int MAX_BULK_LOAD_POLL_INTERVAL = Integer.MAX_VALUE / 1000;
  
  public static final String BULK_LOAD_THRESHOLD_PROPERTY = "BulkLoadThreshold";

  public static final int DEFAULT_BULK_LOAD_THRESHOLD = 4000;

  public static final int DEFAULT_CATALOG_OPTIONS = 2;
  
  public static final int DEFAULT_CONNECTION_RETRY_COUNT = 5;

  public static final int DEFAULT_CONNECTION_RETRY_DELAY = 1;

  public static final boolean DEFAULT_CONVERT_NULL = true;

  /**
   * Passed whole as the allowed-value list for CreateMap. DEFAULT_CREATE_MAP equals entry 0, and
   * the fifth and last entry is null.
   */
  public static final String[] CREATE_MAP_VALUES = new String[] {
       "NotExist",
       "ForceNew",
       "No",
       "Session",
       null
  };
  
  public static final String DEFAULT_CREATE_MAP = "NotExist";

  public static final boolean DEFAULT_BATCH_PERFORMANCE_WORKAROUND = false;

  public static final boolean DEFAULT_FAILOVER_PRECONNECT = false;  

  public static final boolean DEFAULT_HTTP_CACHE_SHARE = false;

  public static final String DEFAULT_INITIALIZATION_STRING = DEFAULT_EMPTY_STRING;

  public static final int DEFAULT_INITIAL_POOL_SIZE = 0;
  public static final int DEFAULT_IN_VALUES_LIMIT = 0;
  
  public static final String DEFAULT_LOG_CONFIG_FILE_VALUE = DEFAULT_EMPTY_STRING;
  public static final boolean DEFAULT_IS_TLS_TUNNEL = false;
  public static final boolean DEFAULT_JAVA_DOUBLE_TO_STRING = false;
  
  public static final boolean DEFAULT_LOAD_BALANCING = false;

  public static final String DEFAULT_DECIMAL_ROUNDING_METHOD = "Round";

  public static final String ENABLE_BULK_FETCH_PROPERTY = "EnableBulkFetch";
  public static final boolean DEFAULT_ENABLE_BULK_FETCH = true;

  public static final boolean DEFAULT_ENABLE_BULK_LOAD = true;

  public static final String ENABLE_HTTP_CHUNKING_PROPERTY = "EnableHTTPChunking";
  public static final boolean DEFAULT_ENABLE_HTTP_CHUNKING = true;
  
  public static final String ENABLE_PK_CHUNKING_PROPERTY = "EnablePKChunking";
  public static final boolean DEFAULT_ENABLE_PK_CHUNKING = true;

  public static final String ENABLE_REPORT_PARAMETERS_PROPERTY = "EnableReportParameters";
  public static final boolean DEFAULT_ENABLE_REPORT_PARAMETERS = false;

  public static final String ENABLE_TEST_PROCS_PROPERTY = "EnableTestProcs";
  public static final boolean DEFAULT_ENABLE_TEST_PROCS = false;
  
  public static final String DEFAULT_ENCRYPTION_METHOD = "SSL";

  public static final boolean DEFAULT_ENFORCE_DECIMAL_DOUBLE_ROUNDING = true;

  public static final String DEFAULT_FAILOVER_GRANULARITY = "NonAtomic";

  public static final int DEFAULT_FETCH_SIZE = 100;
  
  public static final boolean DEFAULT_HOST_NAME_IN_CERTIFICATE = false;
  
  public static final long DEFAULT_HTTP_CACHE_SIZE = 0;

  public static final long MIN_HTTP_CACHE_SIZE = 0;

  /**
   * Computed in long arithmetic: 128 × 1024 × 1024 × 1024 = 137,438,953,472 (2^37). With plain int
   * literals the product would overflow before being widened.
   */
  public static final long MAX_HTTP_CACHE_SIZE = 128L * 1024L * 1024L * 1024L;

  public static final int MIN_HTTP_CACHE_TIMEOUT = 0;
  /**
   * 3,600 (60 × 60); this is the upper bound passed for HTTPCacheTimeout.
   */
  public static final int MAX_HTTP_CACHE_TIMEOUT = 60 * 60;

  public static final boolean DEFAULT_INJECT_IN_CLAUSE = true;

  public static final int DEFAULT_INSENSITIVE_RESULT_SET_BUFFER_SIZE = 2048;

  /**
   * Used as the lower bound for InsensitiveResultSetBufferSize. Apart from TimestampFactor's
   * range, it is the only range in the constructor that starts below zero.
   */
  public static final int NO_LIMIT_INDEX = -1;

  public static final int MIN_LOGIN_TIMEOUT = 0;
  public static final int MIN_LOGIN_TIMEOUT_INTERRUPT = 0;
  public static final int MAX_LOGIN_TIMEOUT_INTERRUPT = 1;
  public static final int MIN_SCOPE_INDEX = 0;
  public static final int MAX_SCOPE_INDEX = 1;

  public static final String DEFAULT_LOG_CONFIG_FILE = "ddlogging.properties";

  public static final String LOGIN_HOST_PROPERTY = "LoginHost";
  public static final String DEFAULT_LOGIN_HOST = "";

  public static final int MIN_LOGIN_TIMEOUT_INDEX = 0;
  public static final int DEFAULT_LOGIN_TIMEOUT = 0;
  /**
   * 86,400 (24 × 60 × 60); this is the upper bound for loginTimeout, whose default of 0 sits at
   * the bottom of the range.
   */
  public static final int MAX_LOGIN_TIMEOUT = 24 * 60 * 60;

  public static final int MIN_MAX_DESCRIBE_INDEX = 0;

  public static final int MIN_MAX_POOLED_STATEMENTS = 0;
  /**
   * Upper bound 2 for LoginTimeoutInterrupt, which is registered with default 0.
   */
  public static final int MAX_LOGIN_TIMEOUT_INTERRUPT_DEFAULT = 2;

  public static final String LOG_SOAP_PROPERTY = "LogSOAP";
  public static final boolean DEFAULT_LOG_SOAP = false;

  public static final String MAX_DESCRIBE_OBJECTS_PROPERTY = "MaxDescribeObjects";
  public static final int MAX_DESCRIBE_OBJECTS_UPPER = 100;
  public static final int MIN_DESCRIBE_OBJECTS_LOWER = 20;
  /**
   * MaxDescribeObjects accepts 20 to 100 and defaults to the top of that range.
   */
  public static final int DEFAULT_MAX_DESCRIBE_OBJECTS = 100;


  public static final int MIN_MAX_IDLE_TIME = 0;

  public static final String MAX_SOQL_LENGTH_PROPERTY = "MaxSOQLLength";
  public static final int DEFAULT_MAX_SOQL_LENGTH = 20000;
  /**
   * Default and minimum are equal, so MaxSOQLLength starts at the lowest value it accepts, 20,000.
   */
  public static final int MIN_MAX_SOQL_LENGTH = 20000;
  
  public static final String PK_CHUNK_SIZE_PROPERTY = "PKChunkSize";
  /**
   * PKChunkSize defaults to 100,000, inside its 1,000 to 250,000 range.
   */
  public static final int DEFAULT_PK_CHUNK_SIZE = 100000;
  public static final int MIN_PK_CHUNK_SIZE = 1000;
  public static final int MAX_PK_CHUNK_SIZE = 250000;
  
  public static final int MIN_PROXY_PORT = 0;
  
  public static final int MIN_PORT_NUMBER = 0;
  /**
   * 65,535 is the largest unsigned 16-bit value and thus the highest TCP/UDP port number.
   * portnumber is registered with range 0 to this bound and default 0.
   */
  public static final int MAX_PORT_NUMBER = 65535;

  public static final boolean DEFAULT_PRE_EXECUTE_CORRELATED = true;

  public static final int MIN_QUERY_TIMEOUT = 0;
  public static final int DEFAULT_PROXY_PORT = 0;
  public static final int MAX_QUERY_PORT = 65535;

  public static final int MIN_READ_AHEAD = 0;

  public static final String DEFAULT_RANDOM_GENERATOR = "SecureRandom";

  public static final int MIN_RESULT_SET_METADATA_OPTIONS = 0;
  public static final int MIN_SCHEMA_VIEW_INDEX = 0;

  /**
   * ReadAhead accepts 0 to 100 and defaults to MIN_READ_AHEAD, which is 0.
   */
  public static final int MAX_READ_AHEAD = 100;

  public static final boolean DEFAULT_READ_ONLY = false;

  public static final boolean DEFAULT_REFRESH_SCHEMA = false;

  public static final boolean DEFAULT_REFRESH_DIRTY_CACHE = true;

  public static final boolean DEFAULT_RECORD_REST_EVENTS = false;

  public static final boolean DEFAULT_SERIALIZE_CREATE_COLUMNS = false;

  public static final String DEFAULT_SCHEMA_VIEW = "Both";

  /**
   * 61,440 (60 × 1024); this is the upper bound for Scope, which is registered with a null default
   * and a lower bound of 1.
   */
  public static final int MAX_SCOPE_VALUE = 60 * 1024;

  public static final String SERIALIZE_CREATE_COLUMNS_PROPERTY =  "SerializeCreateColumns";

  public static final boolean DEFAULT_SERIALIZE_CREATE_COLUMNS_FLAG =  false;

  public static final String DEFAULT_SERVER_PATH = "";

  public static final int DEFAULT_STMT_CALL_LIMIT = 100;

  public static final String DEFAULT_STMT_CALL_LIMIT_BEHAVIOR = "ErrorAlways";

  public static final String DEFAULT_STRING_TRUNCATION_METHOD = "Truncate";

  public static final String DEFAULT_TIME_LITERAL_TIMEZONE = "UTC";

  public static final long MIN_TIMESTAMP_FACTOR = 0;

  public static final long MIN_TIMESTAMP_FACTOR_RANGE = -1000000000;

  /**
   * TimestampFactor accepts -1,000,000,000 to 1,000,000,000 with default MIN_TIMESTAMP_FACTOR (0).
   * All three values are long.
   */
  public static final long MAX_TIMESTAMP_FACTOR_RANGE = 1000000000;

  /**
   * Allowed values for TransactionMode. DEFAULT_TRANSACTION_MODE equals entry 0, and the last two
   * of the four entries are null.
   */
  public static final String[] TRANSACTION_MODE_VALUES = new String [] {
          "NoTransactions",
          "Ignore",
          null,
          null
       };
  
  public static final String DEFAULT_TRANSACTION_MODE = "NoTransactions";

  public static final boolean DEFAULT_VALIDATE_IS_CLOSED = true;

  public static final boolean DEFAULT_VALIDATE_SERVER_CERTIFICATE = true;   
  
  public static final String WS_COMPRESS_DATA_PROPERTY = "WSCompressData";
  public static final String COMPRESS_VALUE = "Compress";
  public static final String NONE_VALUE = "None";

  /**
   * 0 and 1 span the two entries of WS_COMPRESS_DATA_VALUES: Compress at 0 and None at 1.
   */
  public static final int MIN_WS_COMPRESS_INDEX = 0;
  public static final int MAX_WS_COMPRESS_INDEX = 1;

  public static final String[] WS_COMPRESS_DATA_VALUES = new String[] {
          COMPRESS_VALUE,
          NONE_VALUE
  };

  /**
   * Entry 0 of WS_COMPRESS_DATA_VALUES, so the default is always in the list.
   */
  public static final String DEFAULT_WS_COMPRESS_DATA = COMPRESS_VALUE;

  public static final int DEFAULT_WS_FETCH_SIZE = 2000;

  public static final int MIN_WS_FETCH_SIZE = 0;
  /**
   * WSFetchSize accepts 0 to 2,000 and defaults to the top value.
   */
  public static final int MAX_WS_FETCH_SIZE = 2000;

  /**
   * WSPoolSize is registered with this constant (1) as its default and with range 0 to
   * MAX_WS_POOL_SIZE (1,000).
   */
  public static final int MIN_WS_POOL_SIZE = 1;
  public static final int MIN_WS_RETRY_COUNT = 0;
  public static final int MAX_WS_POOL_SIZE = 1000;

  public static final int MIN_WS_TIMEOUT = 0;
  /**
   * 120 (2 × 60); this is the WSTimeout default, within 0 to MAX_WS_TIMEOUT.
   */
  public static final int DEFAULT_WS_TIMEOUT = 2 * 60;

  public static final int MIN_WS_RETRY_COUNT_DEFAULT = 0;
  /**
   * 2,147,483, the WSTimeout cap. Like MAX_BULK_LOAD_POLL_INTERVAL, a value at this cap stays
   * within int range after being multiplied by 1000.
   */
  public static final int MAX_WS_TIMEOUT = Integer.MAX_VALUE / 1000;

  // declared after the value arrays so they are initialized before the constructor runs
  public static final SForceConnectionProperties INSTANCE = new SForceConnectionProperties();
  
  
  /**
   * Each call passes the property name, then a short form or null, then an int taken from 0, 1, 3,
   * 8, 9 or 11. Most calls go on to pass a default, either numeric bounds or an allowed-value
   * list, and a last argument that is usually null. Eleven calls, such as ClientID, Password and
   * RefreshToken, pass only one argument after the int. Typed nulls such as (Boolean) null,
   * (Integer) null and (Map) null select among the overloads of a, since an uncast null could
   * match several of them.
   */
  private SForceConnectionProperties() {
    // Java requires super(...) to come first. The class name here is a plain string, so the
    // compiler does not check it.
    super("dratalix.jdbc.sforce.SForceLocal");
     
    // One of the entries with null as its short form, along with D2CDatastoreID, LogSOAP, User and
    // every DDTDBG.* entry. Unlike most entries, it also passes a non-null last argument, w.b.agp.
    jh().a("_userhash", null, 9, "", 0, Integer.MAX_VALUE, dratalix.phoenix6_00_1327.api.props.w.b.agp);
    // Uses the four-argument form, with w.a.ago as the fourth and final argument.
    jh().a("AccessToken", "atok", 0, dratalix.phoenix6_00_1327.api.props.w.a.ago);
    jh().a("AccountingInfo", "ai", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("alternateservers", "asrv", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("ApplicationName", "an", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("AuthHeader", "ah", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("AuthParam", "ap", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("AuthURI", "o2au", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("BatchPerformanceWorkaround", "bpw", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    // ahg is not declared in this class and the file has no static imports, so it is inherited. It
    // sits where calls such as CreateMap pass their allowed-value array. The same holds for ahr,
    // ail, aiv, aiF, aiO, ajB, ajT, akf, akn and akv below.
    jh().a("BinaryTruncationMethod", "btm", 11, DEFAULT_BINARY_TRUNCATION_METHOD, ahg, null);
    jh().a(BULK_FETCH_THRESHOLD_PROPERTY, "bft", 0, DEFAULT_BULK_FETCH_THRESHOLD, 0, Integer.MAX_VALUE, null);
    jh().a(BULK_LOAD_ASYNC_PROPERTY, "bla", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("BulkLoadBatchSize", "blbs", 0, DEFAULT_BULK_LOAD_BATCH_SIZE, 0, Integer.MAX_VALUE, null);
    // The default and the list both come from PARALLEL_CONCURRENCY_MODE and
    // SERIAL_CONCURRENCY_MODE, so the default is always a listed value.
    jh().a(BULK_LOAD_CONCURRENCY_MODE_PROPERTY, "blcm", 0, DEFAULT_BULK_LOAD_CONCURRENCY_MODE, BULK_LOAD_CONCURRENCY_MODE_VALUES, null);
    jh().a(BULK_LOAD_POLL_INTERVAL_PROPERTY, "blpi", 0, DEFAULT_BULK_LOAD_POLL_INTERVAL, MIN_BULK_LOAD_POLL_INTERVAL, MAX_BULK_LOAD_POLL_INTERVAL, null);
    jh().a(BULK_LOAD_THRESHOLD_PROPERTY, "blth", 0, DEFAULT_BULK_LOAD_THRESHOLD, 0, Integer.MAX_VALUE, null);
    jh().a("CatalogIncludesSynonyms", "cis", 8, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);    
    jh().a("CatalogOptions", "co", 0, DEFAULT_CATALOG_OPTIONS, 0, Integer.MAX_VALUE, null); 
    jh().a("ClientCredentialsMode", "clcm", 9, null, ahr, null);
    jh().a("ClientHostName", "chn", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("ClientID", "cid", 1, null);
    jh().a("ClientSecret", "clse", 1, null);
    jh().a("ClientUser", "cu", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("ConfigOptions", "cfgo", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("ConnectionRetryCount", "crc", 0, DEFAULT_CONNECTION_RETRY_COUNT, 0, Integer.MAX_VALUE, null);
    jh().a("ConnectionRetryDelay", "crd", 0, DEFAULT_CONNECTION_RETRY_DELAY, 0, Integer.MAX_VALUE, null);
    jh().a("ConvertNull", "cn", 0, DEFAULT_CONVERT_NULL, null);
    jh().a("CreateMap", "cm", 0, DEFAULT_CREATE_MAP, CREATE_MAP_VALUES, null);  
    jh().a("CryptoProtocolVersion", "cpv", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("D2CDatastoreID", (String) null, 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    // DatabaseName, encryptionMethod, portnumber, SchemaMap, servername, ServerPath, User and
    // AuthenticationMethod are the eight entries that pass 3 as the int.
    jh().a("DatabaseName", "db", 3, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) dratalix.phoenix6_00_1327.api.props.i.acW);
    // Every DDTDBG.* entry passes 8 as the int and has no short form.
    jh().a("DDTDBG.JITAlertErrors", (String) null, 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.JITAlertExceptions", (String) null, 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.JITBytesPerLine", (String) null, 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.JITEnable", (String) null, 8, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.JITLogLevel", (String) null, 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) dratalix.phoenix6_00_1327.api.props.f.acU);
    jh().a("DDTDBG.JITMaxBytes", (String) null, 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.JITMaxElements", (String) null, 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("DDTDBG.ProtocolTraceEBCDIC", null, 8, false, null);      
    jh().a("DDTDBG.ProtocolTraceEnable", null, 8, false, null);
    jh().a("DDTDBG.ProtocolTraceFile", null, 8, false, null);
    jh().a("DDTDBG.ProtocolTraceLocation", null, 8, DEFAULT_EMPTY_STRING, 0, Integer.MAX_VALUE, null);   
    jh().a("DDTDBG.ProtocolTraceMaxBytes", null, 8, 0, 0, Integer.MAX_VALUE, null);
    jh().a("DDTDBG.ProtocolTraceMaxLine", null, 8, 0, 0, Integer.MAX_VALUE, null);
    jh().a("DDTDBG.ProtocolTracePrefix", null, 8, DEFAULT_EMPTY_STRING, 0, Integer.MAX_VALUE, null);
    jh().a("DDTDBG.ProtocolTraceScope", null, 8, false, null);
    jh().a("DDTDBG.ProtocolTraceScopeExit", null, 8, false, null);
    jh().a("DDTDBG.ProtocolTraceShowTime", null, 8, false, null);
    // DebugPlayback and DebugRecord share y.akU as their last argument.
    jh().a("DebugPlayback", "dbgplayback", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) dratalix.phoenix6_00_1327.api.props.y.akU);
    jh().a("DebugRecord", "dbgrecord", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) dratalix.phoenix6_00_1327.api.props.y.akU);
    jh().a("DecimalRoundingMethod", "drm", 11, DEFAULT_DECIMAL_ROUNDING_METHOD, ail, null);
    jh().a("DefaultQueryOptions", "dqo", 8, (Map) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("Description", "desc", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("Domain", "dom", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a(ENABLE_BULK_FETCH_PROPERTY, "ebf", 0, DEFAULT_ENABLE_BULK_FETCH, null);
    jh().a("EnableBulkLoad", "ebl", 0, DEFAULT_ENABLE_BULK_LOAD, null); 
    jh().a(ENABLE_HTTP_CHUNKING_PROPERTY, "ehc", 0, DEFAULT_ENABLE_HTTP_CHUNKING, null);
    jh().a(ENABLE_PK_CHUNKING_PROPERTY, "epkc", 0, DEFAULT_ENABLE_PK_CHUNKING, null);
    jh().a(ENABLE_REPORT_PARAMETERS_PROPERTY, "erp", 0, DEFAULT_ENABLE_REPORT_PARAMETERS, null);
    jh().a(ENABLE_TEST_PROCS_PROPERTY, "etp", 0, DEFAULT_ENABLE_TEST_PROCS, null);   
    jh().a("encryptionMethod", "em", 3, DEFAULT_ENCRYPTION_METHOD, aiv, null);
    jh().a("EnforceDecimalDoubleRounding", "eddr", 8, DEFAULT_ENFORCE_DECIMAL_DOUBLE_ROUNDING, null);
    jh().a("FailoverGranularity", "fg", 0, DEFAULT_FAILOVER_GRANULARITY, aiF, null);
    jh().a("FailoverMode", "fm", 0, null, aiO, null);  
    jh().a("FailoverPreconnect", "fp", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    // FetchSize, WSFetchSize and WSPoolSize all pass aa.akV as their last argument.
    jh().a("FetchSize", "fs", 0, DEFAULT_FETCH_SIZE, 0, Integer.MAX_VALUE, dratalix.phoenix6_00_1327.api.props.aa.akV);
    jh().a("GSSCredentials", "gss", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("hostNameInCertificate", "hnic", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("HTTPCacheShare", "hcsh", 9, DEFAULT_HTTP_CACHE_SHARE, null);
    // Default, minimum and maximum are all long constants, so the 137,438,953,472 cap is passed
    // without being narrowed to int.
    jh().a("HTTPCacheSize", "hcsz", 9, DEFAULT_HTTP_CACHE_SIZE, MIN_HTTP_CACHE_SIZE, MAX_HTTP_CACHE_SIZE, null);
    jh().a("HTTPCacheTimeout", "hcto", 9, (Integer) null, 0, MAX_HTTP_CACHE_TIMEOUT, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("ImportStatementPool", "isp", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("InitializationString", "is", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("InitialPoolSize", "inps", 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("InjectInClause", "inc", 8, DEFAULT_INJECT_IN_CLAUSE, null);   
    // The lower bound is NO_LIMIT_INDEX (-1) rather than 0, so -1 falls inside the range along
    // with the default of 2,048.
    jh().a("InsensitiveResultSetBufferSize", "irsb", 0, DEFAULT_INSENSITIVE_RESULT_SET_BUFFER_SIZE, NO_LIMIT_INDEX, Integer.MAX_VALUE, null);
    jh().a("InValuesLimit", "ivl", 8, DEFAULT_IN_VALUES_LIMIT, 0, Integer.MAX_VALUE, null);
    jh().a("IsTLSTunnel", "tlst", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("JavaDoubleToString", "jd2s", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);   
    // A literal default of 1, at the top of a 0 to 1 range.
    jh().a("JDBCBehavior", "jb", 0, 1, 0, 1, null);
    jh().a("KeyPassword", "kp", 9, null);
    jh().a("Keystore", "ks", 11, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("KeystorePassword", "ksp", 9, null);
    jh().a("LoadBalancing", "lb", 0, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("LoadLibraryPath", "dll", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("LogConfigFile", "lgcf", 0, DEFAULT_LOG_CONFIG_FILE, 0, Integer.MAX_VALUE, null);
    jh().a("loginConfigName", "lcn", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    // LoginHost and servername are the only entries that pass LoginHostNormalizer.INSTANCE as
    // their last argument; both share that same object.
    jh().a(LOGIN_HOST_PROPERTY, "lhn", 1, DEFAULT_LOGIN_HOST, 0, Integer.MAX_VALUE, LoginHostNormalizer.INSTANCE);  
    jh().a("loginTimeout", "lt", 0, DEFAULT_LOGIN_TIMEOUT, 0, MAX_LOGIN_TIMEOUT, null);
    jh().a("LoginTimeoutInterrupt", "lti", 8, 0, 0, MAX_LOGIN_TIMEOUT_INTERRUPT_DEFAULT, null);
    jh().a("LogoffURI", "o2lu", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a(LOG_SOAP_PROPERTY, null, 8, false, null);
    jh().a(MAX_DESCRIBE_OBJECTS_PROPERTY, "mdo", 0, DEFAULT_MAX_DESCRIBE_OBJECTS, MIN_DESCRIBE_OBJECTS_LOWER, MAX_DESCRIBE_OBJECTS_UPPER, null);
    jh().a("MaxIdleTime", "mxit", 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("MaxPooledStatements", "mxpo", 0, 0, 0, Integer.MAX_VALUE, null);
    jh().a("MaxPoolSize", "mxps", 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null); 
    // The range starts at MIN_MAX_SOQL_LENGTH, which equals the default, and the last argument is
    // e.acT rather than null.
    jh().a(MAX_SOQL_LENGTH_PROPERTY, "msl", 8, DEFAULT_MAX_SOQL_LENGTH, MIN_MAX_SOQL_LENGTH, Integer.MAX_VALUE, dratalix.phoenix6_00_1327.api.props.e.acT);
    jh().a("MinPoolSize", "mnps", 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("OAuthCode", "oac", 8, null);   
    jh().a("Password", "pwd", 1, dratalix.phoenix6_00_1327.api.props.h.acV);
    jh().a(PK_CHUNK_SIZE_PROPERTY, "pkcs", 0, DEFAULT_PK_CHUNK_SIZE, MIN_PK_CHUNK_SIZE, MAX_PK_CHUNK_SIZE, null);
    jh().a("portnumber", "port", 3, 0, 0, MAX_PORT_NUMBER, null);
    jh().a("PreExecuteCorrelated", "pec", 8, DEFAULT_PRE_EXECUTE_CORRELATED, null);
    jh().a("ProgramID", "prog", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("PropertyCycle", "pcyc", 8, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    // All four Proxy* entries pass 1 as the int, as do ClientID, ClientSecret, LoginHost,
    // Password, RefreshDirtyCache, RefreshToken and SecurityToken.
    jh().a("ProxyHost", "pxhn", 1, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("ProxyPassword", "pxpw", 1, null);   
    jh().a("ProxyPort", "pxpt", 1, 0, MIN_PROXY_PORT, MAX_QUERY_PORT, null);
    jh().a("ProxyUser", "pxun", 1, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null); 
    jh().a("QueryTimeout", "qt", 0, MIN_QUERY_TIMEOUT, 0, Integer.MAX_VALUE, null);  
    jh().a("RandomGenerator", "rand", 0, DEFAULT_RANDOM_GENERATOR, ajB, null);  
    jh().a("ReadAhead", "ra", 0, MIN_READ_AHEAD, 0, MAX_READ_AHEAD, null);
    jh().a("ReadOnly", "ro", 0, DEFAULT_READ_ONLY, null);
    jh().a("RecordRESTEvents", "ddrx", 8, DEFAULT_RECORD_REST_EVENTS, null);
    jh().a("RedirectURI", "o2ru", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("RefreshDirtyCache", "rdc", 1, DEFAULT_REFRESH_DIRTY_CACHE, null);
    jh().a("RefreshSchema", "rs", 0, DEFAULT_REFRESH_SCHEMA, null);
    jh().a("RefreshToken", "rtok", 1, null); 
    jh().a("RegisterStatementPoolMonitorMBean", "rspm", 0, false, null);
    jh().a("ResultSetMetadataOptions", "rsmdo", 0, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("RoleName", "role", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("SchemaMap", "smp", 3, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("SchemaView", "svw", 8, DEFAULT_SCHEMA_VIEW, ajT, null);
    // Range 1 to MAX_SCOPE_VALUE with a null default, so 0 lies outside the bounds passed for
    // Scope.
    jh().a("Scope", "oas", 0, (Object) null, 1, MAX_SCOPE_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("SecureRandomAlgorithm", "sra", 0, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("SecurityToken", "st", 1, null);
    jh().a(SERIALIZE_CREATE_COLUMNS_PROPERTY, "scc", 0, DEFAULT_SERIALIZE_CREATE_COLUMNS_FLAG, null);
    jh().a("servername", "srvr", 3, DEFAULT_EMPTY_STRING, 0, Integer.MAX_VALUE, LoginHostNormalizer.INSTANCE);
    jh().a("ServerPath", "srvp", 3, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("servicePrincipalName", "spn", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("SpyAttributes", "spy", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);   
    jh().a("StmtCallLimit", "scl", 0, DEFAULT_STMT_CALL_LIMIT, 0, Integer.MAX_VALUE, null);
    jh().a("StmtCallLimitBehavior", "sclb", 0, DEFAULT_STMT_CALL_LIMIT_BEHAVIOR, akf, null);
    jh().a("StringTruncationMethod", "stm", 11, DEFAULT_STRING_TRUNCATION_METHOD, akn, null);
    jh().a("TimeLiteralDefaultTimezone", "tltz", 9, DEFAULT_TIME_LITERAL_TIMEZONE, akv, null);
    jh().a("TimestampFactor", "tsu", 8, MIN_TIMESTAMP_FACTOR, MIN_TIMESTAMP_FACTOR_RANGE, MAX_TIMESTAMP_FACTOR_RANGE, null);
    jh().a("TokenURI", "o2tu", 8, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    // Registered with TRANSACTION_MODE_VALUES, whose entry 0 equals the default.
    jh().a("TransactionMode", "tm", 0, DEFAULT_TRANSACTION_MODE, TRANSACTION_MODE_VALUES, null);
    jh().a("Truststore", "ts", 11, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);  
    jh().a("TruststorePassword", "tsp", 9, null);
    jh().a("User", (String) null, 3, (Object) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("UseSystemProxyOptions", "pxup", 8, true, null);   
    jh().a("ValidateIsClosed", "vis", 8, (Boolean) null, (dratalix.phoenix6_00_1327.api.props.v) null);
    jh().a("ValidateServerCertificate", "vsc", 8, DEFAULT_VALIDATE_SERVER_CERTIFICATE, null);
    jh().a("Workarounds", "wa", 0, (Integer) null, 0, Integer.MAX_VALUE, (dratalix.phoenix6_00_1327.api.props.v) null); 
    jh().a(WS_COMPRESS_DATA_PROPERTY, "wscd", 0, DEFAULT_WS_COMPRESS_DATA, WS_COMPRESS_DATA_VALUES, null);
    jh().a("WSFetchSize", "wsfs", 0, DEFAULT_WS_FETCH_SIZE, MIN_WS_FETCH_SIZE, MAX_WS_FETCH_SIZE, dratalix.phoenix6_00_1327.api.props.aa.akV);
    jh().a("WSPoolSize", "wsps", 0, MIN_WS_POOL_SIZE, 0, MAX_WS_POOL_SIZE, dratalix.phoenix6_00_1327.api.props.aa.akV);
    jh().a("WSRetryCount", "wsrc", 0, MIN_WS_RETRY_COUNT_DEFAULT, MIN_WS_RETRY_COUNT, Integer.MAX_VALUE, null);
    jh().a("WSTimeout", "wst", 0, DEFAULT_WS_TIMEOUT, MIN_WS_TIMEOUT, MAX_WS_TIMEOUT, null);
    // Registered after every other property. It takes the 26-entry array whose slots line up with
    // USER_ID_PASSWORD_INDEX and OAUTH2_INDEX, and its null slots are passed through as they are.
    jh().a(AUTHENTICATION_METHOD, "am", 3, DEFAULT_AUTHENTICATION_METHOD, AUTHENTICATION_METHOD_VALUES, null);

  }


  /**
   * Builds a new two-element array on every call, so no caller shares an array with another.
   * Element 0 is a new auth.l. Element 1 is an SfAuthenticator named "OAuth2.0", the string stored
   * at OAUTH2_INDEX; "UserIDPassword" does not appear here.
   */
  @Override
  public dratalix.phoenix6_00_1327.api.auth.e[] getAuthenticationModels() {

    // Of the fourteen constructor arguments, only the name, two false flags and the token path
    // "{host}/services/oauth2/token" are given; the other ten are null. The {host} placeholder is
    // left unresolved in this string.
    return new dratalix.phoenix6_00_1327.api.auth.e[] { new dratalix.phoenix6_00_1327.api.auth.l(),

            new SfAuthenticator("OAuth2.0",
                    null,
                    null,
                    false,
                    false,
                    null,
                    "{host}/services/oauth2/token",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            ) };
  }
}
