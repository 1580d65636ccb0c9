/*
 * Runs one filtered query end to end through the adapter's driver API, printing the native command
 * text and then every result row. Settings come from system properties with fallbacks. The driver
 * builds the type metadata, a session is created and connected, and the meta map builder then runs
 * on that session. Only after that are the table and its columns looked up to assemble the query.
 * The column helper scans a table's columns case-insensitively.
 */
package example;

import java.util.Properties;

import dratalix.jdbc.sforce.adapter.SForceConnectionProperties;
import dratalix.jdbc.sforce.adapter.SForceDriver;
import dratalix.jdbc.sforce.adapter.SForceLocalProperties;
import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.io.ConnectionInfo;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.BasicMetaInfo;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

/**
 * Does the host engine's part for one query: SELECT Id, Name, Industry FROM Account WHERE
 * Industry = 'Technology', against the Salesforce stand-in (see README).
 */
public class SelectExample {

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		// Each -D system property overrides its fallback; for example, -DLoginHost=host1 replaces
		// localhost.
		settings.setProperty("LoginHost", System.getProperty("LoginHost", "localhost"));
		settings.setProperty("User", System.getProperty("User", "admin@example.com"));
		settings.setProperty("Password", System.getProperty("Password", "secret"));
		settings.setProperty("SecurityToken", System.getProperty("SecurityToken", "TOKEN"));
		// One PropertySource serves both arguments of createSession below, so connection and local
		// settings are read from the same object.
		PropertySource props = new PropertySource(settings, SForceConnectionProperties.INSTANCE, SForceLocalProperties.INSTANCE);

		SForceDriver driver = new SForceDriver();
		BasicMetaInfo metaInfo = new BasicMetaInfo();
		// Type info is attached to metaInfo here, before createSession receives metaInfo.
		metaInfo.setTypeInfo(driver.createNativeMetaData(metaInfo, props));
		ApiContext session = driver.createSession(new ConnectionInfo(), props, props, metaInfo);
		session.connect(driver.createRequestPool());
		// Runs after connect because it is handed the connected session together with the metaInfo
		// that findTable reads next.
		driver.createMetaMapBuilder().buildMap(session, metaInfo);

		// Only schema 0 is searched for the table.
		TableInfo account = metaInfo.getSchema(0).findTable("Account");
		QueryAction query = new QueryAction(account);
		query.addColumn(column(account, "Id"));
		query.addColumn(column(account, "Name"));
		query.addColumn(column(account, "Industry"));
		query.setCondition(new ComparisonNode(column(account, "Industry"), ComparisonNode.EQ, "Technology"));

		System.out.println(session.getNativeCommandText(query));
		RowReader rows = session.executeReader(query, 0, false);
		while (rows.read()) {
			// Indexes 0 to 2 follow the addColumn order above: Id, Name, Industry.
			System.out.println(rows.getData(0) + " | " + rows.getData(1) + " | " + rows.getData(2));
		}
		rows.close();
		session.close();
	}

	/**
	 * Returns the first column whose name matches ignoring case, so "industry" finds Industry. A
	 * table with no match, including one with zero columns, throws IllegalArgumentException
	 * carrying the requested name.
	 */
	private static QueryColumn column(TableInfo table, String name) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumn(i).getName().equalsIgnoreCase(name)) {
				return table.getColumn(i);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
