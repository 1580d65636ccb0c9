/*
 * Gives every test class one SalesforceStandIn, started before its tests, and opens sessions
 * against it the way the host engine would. Each login replaces the driver and metaInfo fields.
 * Therefore table() and column() always see the schema of the latest session, and a test that
 * changes tables must open again before it looks them up. The helpers build queries and change
 * sets, drain readers into lists and empty the recycle bin of given ids.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.StringJoiner;

import org.junit.jupiter.api.BeforeAll;

import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.ConnectionInfo;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.BasicMetaInfo;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import sforce.standin.SalesforceStandIn;

/**
 * Base of the tests: starts the Salesforce stand-in in-process and does the host engine's part of
 * opening a session (settings, native metadata, session, request pool, schema).
 */
abstract class StandInTest {

	static SalesforceStandIn standIn;

	SForceDriver driver;
	/**
	 * Filled with the schema only by open(), not by login().
	 */
	BasicMetaInfo metaInfo;

	@BeforeAll
	static void startStandIn() throws Exception {
		// The trust store must be set before the first TLS connection to the SalesforceStandIn, so
		// that its certificate is accepted.
		System.setProperty("javax.net.ssl.trustStore", "target/standin/truststore.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		standIn = SalesforceStandIn.start();
	}

	/** The connection settings of the stand-in's user, with pairs of further settings. */
	static PropertySource settings(String... pairs) {
		Properties p = new Properties();
		// Any pair can override these base settings, because the pairs are set afterwards.
		p.setProperty("LoginHost", "localhost");
		p.setProperty("User", "admin@example.com");
		p.setProperty("Password", "secret");
		p.setProperty("SecurityToken", "TOKEN");
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return new PropertySource(p, SForceConnectionProperties.INSTANCE, SForceLocalProperties.INSTANCE);
	}

	/** Logs in without building the schema. */
	SalesforceSession login(String... pairs) {
		PropertySource props = settings(pairs);
		driver = new SForceDriver();
		metaInfo = new BasicMetaInfo();
		// The order matters: the type info must be in metaInfo before the session is created, and
		// the session must be connected before buildMap can read the schema.
		metaInfo.setTypeInfo(driver.createNativeMetaData(metaInfo, props));
		SalesforceSession session = (SalesforceSession) driver.createSession(new ConnectionInfo(), props, props, metaInfo);
		session.connect(driver.createRequestPool());
		return session;
	}

	/** Logs in and builds the schema. */
	SalesforceSession open(String... pairs) {
		SalesforceSession session = login(pairs);
		// Fills schema 0 of metaInfo from the session's metadata; login() leaves it empty.
		driver.createMetaMapBuilder().buildMap(session, metaInfo);
		return session;
	}

	TableInfo table(String name) {
		// Returns null for an unknown name and matches without regard to case, so
		// table("Opportunity") finds OPPORTUNITY.
		return metaInfo.getSchema(0).findTable(name);
	}

	static QueryColumn column(TableInfo table, String name) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			// A linear scan; the IllegalArgumentException with the name is what tests rely on to
			// show that a column is gone.
			if (table.getColumn(i).getName().equalsIgnoreCase(name)) {
				return table.getColumn(i);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** A query of the named columns of a table. */
	QueryAction select(String tableName, String... columns) {
		TableInfo t = table(tableName);
		QueryAction q = new QueryAction(t);
		for (String c : columns) {
			q.addColumn(column(t, c));
		}
		return q;
	}

	/** A change of the named columns of a table, whose key is the first column. */
	ChangeSet change(int operation, String tableName, Object[][] rows, String... columns) {
		TableInfo t = table(tableName);
		ColumnInfo[] cols = new ColumnInfo[columns.length];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = column(t, columns[i]);
		}
		ChangeSet cs = new ChangeSet(t, operation, cols, rows);
		// Key index 0 makes the first named column, usually Id, the key of each row.
		cs.keyIndexes = new int[] { 0 };
		return cs;
	}

	/** Empties the recycle bin of the deleted rows of ids (EMPTYRECYLEBIN), so that others don't read them as deleted rows. */
	static void purge(SalesforceSession s, Object[][] ids) {
		for (Procedure p : s.buildReportList()) {
			// The name check sits in the loop condition, so for any other procedure the body never
			// runs. The ids go in batches of 200, each joined with commas into one parameter: 450
			// ids make calls of 200, 200 and 50.
			for (int i = 0; p.getName().equals("EMPTYRECYLEBIN") && i < ids.length; i += 200) {
				StringJoiner list = new StringJoiner(",");
				Arrays.stream(ids, i, Math.min(i + 200, ids.length)).forEach(id -> list.add((String) id[0]));
				s.executeReport(p, ((StoredProcedure) p).getParameters(), new Object[] { list.toString() });
			}
		}
	}

	/** Every row of a reader, each as the list of its values. */
	static List<List<Object>> rows(RowReader reader) {
		List<List<Object>> rows = new ArrayList<>();
		while (reader.read()) {
			List<Object> row = new ArrayList<>();
			// The field count is read for each row, and values are kept in the reader's order.
			for (int i = 0; i < reader.getFieldCount(); i++) {
				row.add(reader.getData(i));
			}
			rows.add(row);
		}
		// The reader is closed after its last row, so a caller cannot read it again.
		reader.close();
		return rows;
	}
}
