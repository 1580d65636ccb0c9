// Stands in for the host engine: the base of a driver adapter and its factories.
package dratalix.phoenix6_00_1327.api;

import java.util.Properties;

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

public abstract class AbstractDriver implements ApiConnection {
	private ApiErrorFactory errorFactory;

	protected AbstractDriver(String name) {
	}

	public abstract ApiContext createSession(ConnectionInfo connectInfo, PropertySource driverProperties,
			PropertySource connectionProperties, MetaInfo metaInfo);

	public abstract MetaMapBuilder createMetaMapBuilder();

	public abstract NativeMetaData createNativeMetaData(MetaInfo metaInfo, PropertySource driverProperties) throws ApiException;

	public abstract TableDefinition createTableDefinition(TableMeta tableMeta) throws ApiException;

	public abstract ColumnDefinition createColumnDefinition() throws ApiException;

	public abstract QueryVisitor createQueryExpressionVisitorClass(ApiContext context) throws ApiException;

	public abstract TypeFactory getTypeFactory();

	public abstract RequestPool createRequestPool();

	public abstract boolean allowUsersToShareConfig();

	public abstract void setDriverProperties(Properties driverProperties);

	public ApiErrorFactory getErrorFactory() {
		if (errorFactory == null)
			errorFactory = new ApiErrorFactory(this);
		return errorFactory;
	}
}
