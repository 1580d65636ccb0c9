/*
 * Entry point of the Salesforce adapter: it builds the session, metadata, schema, query-visitor,
 * type-factory and request-pool objects the framework asks for. When the class loads, a static
 * block sets a fixed set of CXF and Salesforce service loggers to one level and then initializes
 * the core setup. That level is read from the DDTEK.cxfLoggerLevel system property and is OFF by
 * default. The driver version is a static value shared by every instance and set through
 * setVersion.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.common.jaxb.JAXBUtils;
import org.apache.cxf.wsdl.service.factory.ReflectionServiceFactoryBean;
import dratalix.phoenix6_00_1327.api.AbstractDriver;
import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.RequestPool;
import dratalix.phoenix6_00_1327.api.core.CoreSetup;
import dratalix.phoenix6_00_1327.api.io.ColumnDefinition;
import dratalix.phoenix6_00_1327.api.io.ConnectionInfo;
import dratalix.phoenix6_00_1327.api.io.TableDefinition;
import dratalix.phoenix6_00_1327.api.metadata.MetaInfo;
import dratalix.phoenix6_00_1327.api.metadata.MetaMapBuilder;
import dratalix.phoenix6_00_1327.api.metadata.NativeMetaData;
import dratalix.phoenix6_00_1327.api.metadata.TableMeta;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.query.QueryVisitor;
import dratalix.phoenix6_00_1327.api.type.TypeFactory;

public class SForceDriver extends AbstractDriver {

	/**
	 * The static fields hold strong references to the configured loggers. java.util.logging keeps
	 * loggers only weakly, so an unreferenced logger could be collected and its level setting
	 * lost.
	 */
	static final Logger reflectionLogger;
	static final Logger partnerLogger;
	static final Logger metadataLogger;
	static final Logger phaseLogger;
	static final Logger jaxbContextLogger;
	static final Logger jaxbUtilsLogger;
	/**
	 * Shared by all instances; getVersion returns null until setVersion is called.
	 */
	private static String version;
	
	static {
		Level cxf_logger_level = Level.OFF;
		try {
			String level = System.getProperty("DDTEK.cxfLoggerLevel");
			if (level != null) {
				// Level.parse accepts a level name such as FINE or a numeric value such as 500. An
				// unknown value throws, is logged below, and leaves the loggers OFF.
				cxf_logger_level = Level.parse(level);
			}
		} catch (Throwable e) {
			Logger log =  Logger.getLogger("datadirect.cloud.adapter");
			log.log(Level.CONFIG, "Unable to process DDTEK.cxfLoggerLevel", e);
			
		}
		reflectionLogger = Logger.getLogger(ReflectionServiceFactoryBean.class.getName());
		reflectionLogger.setLevel(cxf_logger_level);
		jaxbUtilsLogger = Logger.getLogger(JAXBUtils.class.getName());
		jaxbUtilsLogger.setLevel(cxf_logger_level);
		jaxbContextLogger = Logger.getLogger("org.apache.cxf.jaxb.JAXBContextInitializer");
		jaxbContextLogger.setLevel(cxf_logger_level);
		partnerLogger = Logger.getLogger("com.sforce.soap.partner.SforceService");
		partnerLogger.setLevel(cxf_logger_level);
		metadataLogger = Logger.getLogger("com.sforce.soap._2006._04.metadata.MetadataService");
		metadataLogger.setLevel(cxf_logger_level);
		phaseLogger = Logger.getLogger("org.apache.cxf.phase.PhaseInterceptorChain");	
		phaseLogger.setLevel(cxf_logger_level);
		// Runs once, when the class is loaded, after the logger levels are set.
		CoreSetup.initialize();
	}

	public SForceDriver() {
		super("SForce");
	}
	
	@Override
	public ApiContext createSession(ConnectionInfo connectInfo, PropertySource driverProperties,
			PropertySource connectionProperties, MetaInfo metaInfo) {
		return new SalesforceSession(this, connectInfo, driverProperties, connectionProperties, metaInfo);
	}

	@Override
	public MetaMapBuilder createMetaMapBuilder() {
		return new SforceMetaMapBuilder(this);
	}

	@Override
	public NativeMetaData createNativeMetaData(MetaInfo metaInfo, PropertySource driverProperties)
	throws ApiException 
	{
		return new SforceNativeMetaData(metaInfo, this, driverProperties);
	}

	@Override
	public TableDefinition createTableDefinition(TableMeta tableMeta) throws ApiException {
		return new CustomObjectSchema(tableMeta);
	}

	@Override
	public ColumnDefinition createColumnDefinition() throws ApiException {
		return new CustomFieldDefinition();
	}

	@Override
	public QueryVisitor createQueryExpressionVisitorClass(ApiContext context) throws ApiException {
		return new WhereClauseBuilder(context);
	}

	public static void setVersion(String version) {
		SForceDriver.version = version;
	}

	@Override
	public String getVersion() {
		return version;
	}
	
	@Override
	public TypeFactory getTypeFactory() {
	  return typeFactory();
	}
	
	/**
	 * Convenience method for getting access to the concrete instance
	 * of the {@link TypeFactory} used by this driver.  {@link #getTypeFactory()}
	 * returns the same instance.
	 * 
	 * @return the {@link TypeFactory} used by this driver
	 */
	public SforceColumnTypes typeFactory() {
    // Always the same singleton, so getTypeFactory and typeFactory return one shared object.
    return SforceColumnTypes.INSTANCE;
  }

	@Override
	public RequestPool createRequestPool() {
		return new SforceRequestPool();
	}

	 @Override
	 public boolean allowUsersToShareConfig(){
		 return true;
	 }

   @Override
   public void setDriverProperties (Properties driverProperties) {
      // Both keys are overwritten in the caller's Properties, whatever values they held before.
      driverProperties.setProperty("sql.ignore_case", "true");
      driverProperties.setProperty("clouddisablefeatures", "0");
   }
   
}
