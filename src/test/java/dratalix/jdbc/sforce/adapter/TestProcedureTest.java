/*
 * Tests the driver's test procedures, which a session lists next to its reports when
 * EnableTestProcs is true. run looks a procedure up by name in buildReportList and executes it, so
 * each call returns the rows that procedure produced. insertLeads and delete write and remove
 * records through changeRows. Each test opens its own session into s before calling any helper,
 * and removes what it created in a finally block, ending by emptying the recycle bin of those ids.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.ProcedureResult;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.parser.SqlParser;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import dratalix.phoenix6_00_1327.sql.types.TimestampValue;

class TestProcedureTest extends StandInTest {

	/**
	 * Shared by all helpers, so a test must assign it with open before calling run, insertLeads or
	 * delete.
	 */
	SalesforceSession s;

	/** Runs a listed test procedure with its first arguments as the engine gives them. */
	List<List<Object>> run(String name, Object... values) {
		for (Procedure p : s.buildReportList())
			if (p.getName().equals(name)) {
				// Arrays.copyOf cuts the parameter list to the number of values given, or pads it
				// with nulls. For example, run("GETUPDATEDROWS", "Lead") sends only the first
				// parameter, and run("GETALLTABLEANSIDDL") sends none.
				ProcedureResult r = s.executeReport(p, Arrays.copyOf(((StoredProcedure) p).getParameters(), values.length), values);
				return r instanceof RowReader ? rows((RowReader) r) : ReportTest.rows(r);
			}
		// A name missing from the list fails here rather than in the session.
		throw new IllegalArgumentException(name);
	}

	/** Inserts leads (last name, company) and returns their new ids. */
	List<String> insertLeads(String... names) {
		TableInfo lead = table("Lead");
		Object[][] rows = new Object[names.length][];
		for (int i = 0; i < names.length; i++)
			rows[i] = new Object[] { null, names[i], names[i] + " Co" };
		ChangeSet insert = new ChangeSet(lead, ChangeSet.INSERT, new ColumnInfo[] { column(lead, "Id"), column(lead, "LastName"), column(lead, "Company") }, rows);
		insert.keyIndexes = new int[] { 0 };
		// changeRows returns the number of rows written, one per name.
		assertEquals(names.length, s.changeRows(insert));
		return Arrays.stream(rows).map(r -> (String) r[0]).toList();
	}

	void delete(String table, String... ids) {
		Object[][] rows = Arrays.stream(ids).map(id -> new Object[] { id }).toArray(Object[][]::new);
		s.changeRows(new ChangeSet(table(table), ChangeSet.DELETE, new ColumnInfo[] { column(table(table), "Id") }, rows));
	}

	@Test
	void readOnlyProcedures() throws Exception {
		s = open("EnableTestProcs", "true");
		List<String> names = new ArrayList<>();
		for (Procedure p : s.buildReportList())
			names.add(p.getName());
		// The expected list is in listing order: the org's reports come first, then the test
		// procedures, with names as the session spells them.
		assertEquals(Arrays.asList("SALES_REPORTS_ACCOUNT_LIST", "UNFILED_PUBLIC_REPORTS_OPPORTUNITY_PIPELINE", "SALES_REPORTS_ACCOUNT_LIST_1", "TESTMETADATAAPI", "DROPTABLE",
				"GETROWCOUNT", "GETTABLENATIVEDDL", "GETTABLEANSIDDL", "GETALLTABLEANSIDDL", "DESCRIBEOBJECT", "CONVERTLEAD", "GETUPDATEDROWS", "GETDELETED", "SLEEP", "EMPTYRECYLEBIN"), names);
		// A custom table TProc with a boolean Done column is built from parsed DDL and then
		// created.
		CustomObjectSchema tp = (CustomObjectSchema) driver.createTableDefinition(metaInfo.getSchema(0));
		tp.setName("TProc");
		CustomFieldDefinition done = (CustomFieldDefinition) driver.createColumnDefinition();
		done.parseAnsi(s, tp, "Done", new SqlParser().add(0, "Done").add(0, "BOOLEAN"));
		done.finishParse(s);
		tp.addColumn(done);
		s.createTable(tp);
		try {
			// A new session is opened, so the procedures below run against one opened after
			// TProc__c exists.
			s = open("EnableTestProcs", "true");
			// Native DDL holds only Name and the custom field, while the ANSI form also lists the
			// system columns and the key.
			assertEquals(List.of(List.of("CREATE NATIVE TABLE TPROC__C (NAME TEXT (80) REQUIRED, DONE__C CHECKBOX )")), run("GETTABLENATIVEDDL", "TProc__c"));
			String ddl = "CREATE TABLE TPROC__C (ID ID, NAME TEXT(80) NOT NULL, OWNERID REFERENCE NOT NULL, ISDELETED CHECKBOX, CREATEDDATE DATETIME NOT NULL, "
					+ "CREATEDBYID REFERENCE NOT NULL, LASTMODIFIEDDATE DATETIME NOT NULL, LASTMODIFIEDBYID REFERENCE NOT NULL, SYSTEMMODSTAMP DATETIME NOT NULL, DONE__C CHECKBOX, PRIMARY KEY (ID))";
			assertEquals(List.of(List.of(ddl)), run("GETTABLEANSIDDL", "TProc__c"));
			// only custom tables are listed, and a standard one has no DDL
			assertEquals(List.of(List.of(ddl)), run("GETALLTABLEANSIDDL"));
			// A standard table gives one row holding an empty string, not an error.
			assertEquals(List.of(List.of("")), run("GETTABLEANSIDDL", "Account"));
		} finally {
			// Dropped in finally, so a failed assertion above still removes the table.
			s.dropTable(table("TProc__c"), false);
		}
		assertEquals(List.of(List.of("4")), run("GETROWCOUNT", "Opportunity"));
		assertEquals(List.of(List.of("1")), run("DESCRIBEOBJECT", "Contact"));
		long start = System.currentTimeMillis();
		// The argument is in seconds: 1 must take at least 1000 ms, as the next check shows.
		assertEquals(List.of(List.of("1")), run("SLEEP", 1));
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(List.of(List.of("ok")), run("TESTMETADATAAPI", 7));
		// DROPTABLE answers ok, yet Account is still there afterwards.
		assertEquals(List.of(List.of("ok")), run("DROPTABLE", "Account"));
		assertNotNull(table("Account"));
	}

	@Test
	void convertsLead() {
		s = open("EnableTestProcs", "true");
		String lead = insertLeads("Convertible").get(0);
		List<Object> r = run("CONVERTLEAD", null, null, "Closed - Converted", true, lead).get(0);
		String account = (String) r.get(0), contact = (String) r.get(1);
		try {
			// After the new account and contact ids, the row holds the lead id, a null and "TRUE".
			assertEquals(Arrays.asList(lead, null, "TRUE"), r.subList(2, 5));
			QueryAction q = select("Account", "Name");
			q.setCondition(new ComparisonNode(column(table("Account"), "Id"), ComparisonNode.EQ, account));
			assertEquals(List.of(List.of("Convertible Co")), rows(s.executeReader(q, 0, false)));
			q = select("Lead", "IsConverted", "ConvertedAccountId", "ConvertedContactId");
			q.setCondition(new ComparisonNode(column(table("Lead"), "Id"), ComparisonNode.EQ, lead));
			assertEquals(List.of(List.of(true, account, contact)), rows(s.executeReader(q, 0, false)));
			// the first error of a conversion is raised
			ApiException e = assertThrows(ApiException.class, () -> run("CONVERTLEAD", null, null, "Closed - Converted", true, lead));
			assertTrue(e.getMessage().startsWith("CANNOT_UPDATE_CONVERTED_LEAD"), e.getMessage());
		} finally {
			delete("Account", account);
			delete("Lead", lead);
			assertEquals(List.of(List.of("ok")), run("EMPTYRECYLEBIN", account + "," + contact + "," + lead));
		}
	}

	@Test
	void updatedAndDeletedRows() throws Exception {
		s = open("EnableTestProcs", "true");
		long now = s.getServerTime();
		// Waits until the next whole second of server time, and from is that second. For example,
		// now = 1234567 ms sleeps 433 ms and gives from = 1235.
		Thread.sleep(1000 - now % 1000);
		TimestampValue from = () -> now / 1000 + 1;
		List<String> ids = insertLeads("Upd1", "Upd2", "Upd3");
		try {
			// The second lead is deleted, so it must show in GETDELETED and be absent from
			// GETUPDATEDROWS.
			delete("Lead", ids.get(1));
			TableInfo lead = table("Lead");
			List<String> got = new ArrayList<>();
			for (List<Object> row : run("GETUPDATEDROWS", "Lead", from))
				for (String c : new String[] { "Id", "LastName", "Company", "Status", "IsConverted" })
					got.add(String.valueOf(row.get(lead.getColumnList().indexOf(column(lead, c)))));
			assertEquals(Arrays.asList(ids.get(0), "Upd1", "Upd1 Co", "Open - Not Contacted", "false", ids.get(2), "Upd3", "Upd3 Co", "Open - Not Contacted", "false"), got);
			List<List<Object>> deleted = run("GETDELETED", "Lead", from);
			assertEquals(1, deleted.size());
			assertEquals(ids.get(1), deleted.get(0).get(0));
			assertTrue(((String) deleted.get(0).get(1)).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
		} finally {
			// ids.get(1) is already deleted, so only the other two are removed here.
			delete("Lead", ids.get(0), ids.get(2));
			run("EMPTYRECYLEBIN", String.join(",", ids));
		}
	}

	@Test
	void testProcedureErrors() {
		s = open("EnableTestProcs", "true");
		assertEquals(6620, assertThrows(ApiException.class, () -> run("GETROWCOUNT", "NoSuchTable")).getErrorCode());
		// Only the table is given, with no start time, and this gives error 423.
		assertEquals(423, assertThrows(ApiException.class, () -> run("GETUPDATEDROWS", "Lead")).getErrorCode());
		// 201 ids is one more than the limit of 200 in the expected message.
		String ids = String.join(",", java.util.Collections.nCopies(201, "00Q000000000001EAA"));
		assertEquals("Too many ids: 201 > 200", assertThrows(ApiException.class, () -> run("EMPTYRECYLEBIN", ids)).getMessage());
		// An unlisted procedure answers with a one-row message instead of throwing, even with null
		// arguments.
		assertEquals(List.of(List.of("procedure not found")), ReportTest.rows(s.executeReport(new StoredProcedure("NOSUCHPROC", new ProcedureArgument[0]), null, null)));
	}
}
