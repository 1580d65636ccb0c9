package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.LogicalNode;
import dratalix.phoenix6_00_1327.api.query.OrderSpec;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

/** Bulk SELECT with PK chunking, and bulk INSERT, UPDATE, UPSERT and DELETE, on rows of its own. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BulkTest extends StandInTest {

	/**
	 * 1001 rows is one more than PKChunkSize 1000, so a chunked read has two chunks. At a batch
	 * size of 400 the insert makes three batches: 400, 400 and 201.
	 */
	static final int LEADS = 1001;

	SalesforceSession session;
	/**
	 * Each entry is [Id, LastName] of one inserted lead, in insert order, which is also LastName
	 * order.
	 */
	List<List<Object>> leads = new ArrayList<>();
	/**
	 * Set by run as [REST calls, SOAP calls] of its query.
	 */
	List<Integer> calls;

	/** Loads LEADS leads of company BulkTest in serial batches of 400 (bulk insert, BulkJob). */
	@BeforeAll
	void insertLeads() {
		// Thresholds this low send both the 1001-row insert and the reads through the Bulk API.
		session = open("EnableTestProcs", "true", "BulkLoadThreshold", "2", "BulkLoadBatchSize", "400", "BulkLoadConcurrencyMode", "Serial",
				"BulkFetchThreshold", "10", "PKChunkSize", "1000");
		Object[][] rows = new Object[LEADS][];
		for (int i = 0; i < LEADS; i++) {
			// Id is null and the insert fills it in; %04d names L0000 to L1000 sort as text in
			// insert order, which the sorting and subList checks in the tests rely on.
			rows[i] = new Object[] { null, String.format("L%04d", i), "BulkTest" };
		}
		// An empty error list means all 1001 inserts succeeded, and each row[0] now holds its new
		// Id.
		assertEquals(List.of(), change(session, "Lead", ChangeSet.INSERT, rows, "Id", "LastName", "Company"));
		for (Object[] row : rows) {
			leads.add(List.of(row[0], row[1]));
		}
	}

	@AfterAll
	void deleteLeads() {
		Object[][] ids = new Object[LEADS][];
		for (int i = 0; i < LEADS; i++) {
			ids[i] = new Object[] { leads.get(i).get(0) };
		}
		// The counter is taken after the ids are built, so the delta counts only the delete.
		int calls = session.getTotalRestCallCount();
		assertEquals(List.of(), change(session, "Lead", ChangeSet.DELETE, ids, "Id"));
		// job, 6 batches of at most 200 rows and their results, close
		assertEquals(14, session.getTotalRestCallCount() - calls);
		// The Company query finds nothing once every lead is gone.
		assertEquals(List.of(), rows(session.executeReader(leadQuery(), 0, false)));
		purge(session, ids);
		session.close();
	}

	/** Runs a change set with Id at index 0 and returns its row errors. */
	List<String> change(SalesforceSession s, String table, int operation, Object[][] rows, String... columns) {
		ChangeSet cs = change(operation, table, rows, columns);
		if (operation == ChangeSet.UPSERT) {
			// For UPSERT the last listed column becomes the key column, such as ExtId__c in
			// bulkLoad.
			cs.keyColumn = cs.columns[columns.length - 1];
		}
		int count = s.changeRows(cs);
		List<String> errors = new ArrayList<>();
		cs.errors.forEach(e -> errors.add(e.getRow() + " " + e.getMessage()));
		// The returned count must equal the rows without errors: 4 rows with 1 error count 3.
		assertEquals(rows.length - errors.size(), count);
		return errors;
	}

	QueryAction leadQuery() {
		QueryAction q = select("Lead", "Id", "LastName");
		q.setCondition(new ComparisonNode(column(table("Lead"), "Company"), ComparisonNode.EQ, "BulkTest"));
		return q;
	}

	/** Runs a query of the class session and keeps the count of REST and SOAP calls it made in calls. */
	List<List<Object>> run(QueryAction q) {
		// Both totals are snapshotted first so the deltas cover only this query.
		int rest = session.getTotalRestCallCount(), soap = session.getTotalWebServiceCallCount();
		List<List<Object>> rows = rows(session.executeReader(q, 0, false));
		calls = List.of(session.getTotalRestCallCount() - rest, session.getTotalWebServiceCallCount() - soap);
		return rows;
	}

	@Test
	void bulkSelectOverPkChunks() {
		assertEquals(leads, run(leadQuery()));
		// COUNT() on SOAP; job, batch, close, then result list and result of each of the two chunks
		assertEquals(List.of(7, 1), calls);
	}

	/** ORDER BY, a LIMIT or a count under PKChunkSize switch chunking off; a LIMIT under BulkFetchThreshold stays on SOAP. */
	@Test
	void bulkSelectWithoutChunks() {
		List<List<Object>> desc = new ArrayList<>(leads);
		// A descending copy by LastName: L1000 first, L0000 last.
		desc.sort((a, b) -> ((String) b.get(1)).compareTo((String) a.get(1)));
		QueryAction q = leadQuery();
		q.setOrderBy(new OrderSpec(column(table("Lead"), "LastName"), true));
		assertEquals(desc, run(q));
		// Without chunks there is one result list and one result, so 3 + 2 = 5 REST calls.
		assertEquals(List.of(5, 1), calls);

		for (int limit : new int[] { 20, 5 }) {
			q = leadQuery();
			// Skips 3 rows and takes limit rows. Limit 20 is over BulkFetchThreshold 10 and goes
			// bulk (5 REST calls); limit 5 is under it and makes only the SOAP call.
			session.pushSkipAndLimit(q, 3, limit);
			assertEquals(leads.subList(3, 3 + limit), run(q));
			assertEquals(limit == 20 ? List.of(5, 1) : List.of(0, 1), calls);
		}
		q = leadQuery();
		// The Company test is kept and LastName > L0500 is ANDed on, which leaves L0501 to L1000:
		// 500 rows, fewer than PKChunkSize.
		q.setCondition(new LogicalNode(LogicalNode.AND, q.getCondition(), new ComparisonNode(column(table("Lead"), "LastName"), ComparisonNode.GT, "L0500")));
		// subList(501, 1001) holds those 500 leads.
		assertEquals(leads.subList(501, LEADS), run(q));
		assertEquals(List.of(5, 1), calls);
	}

	/** Accounts of BillingCity BulkTown: Name, NumberOfEmployees, ExtId__c by ExtId__c. */
	List<List<Object>> accounts(SalesforceSession s) {
		QueryAction q = select("Account", "Name", "NumberOfEmployees", "ExtId__c");
		q.setCondition(new ComparisonNode(column(table("Account"), "BillingCity"), ComparisonNode.EQ, "BulkTown"));
		// The assertions expect ascending ExtId__c order, BT-1 first.
		q.setOrderBy(new OrderSpec(column(table("Account"), "ExtId__c"), false));
		return rows(s.executeReader(q, 0, false));
	}

	/** INSERT, UPDATE, UPSERT and DELETE in parallel batches of 2 (ParallelBulkJob); a failed row is a row error. */
	@Test
	void bulkLoad() {
		// Threshold 1 sends even 4 rows through bulk, and batch size 2 splits them into two
		// batches.
		SalesforceSession s = open("EnableTestProcs", "true", "BulkLoadThreshold", "1", "BulkLoadBatchSize", "2");
		// The third row has no Name, so it is the one row expected to fail.
		Object[][] rows = { { null, "Bulk A", "BulkTown", 10, "BT-1" }, { null, "Bulk B", "BulkTown", 20, "BT-2" },
				{ null, null, "BulkTown", 30, "BT-3" }, { null, "Bulk C", "BulkTown", null, "BT-4" } };
		int calls = s.getTotalRestCallCount();
		List<String> errors = change(s, "Account", ChangeSet.INSERT, rows, "Id", "Name", "BillingCity", "NumberOfEmployees", "ExtId__c");
		// job, two batches sent, close, then the results of both
		assertEquals(6, s.getTotalRestCallCount() - calls);
		assertEquals(1, errors.size());
		// Row numbers count from 0, so the third row is reported as 2.
		assertTrue(errors.get(0).startsWith("2 REQUIRED_FIELD_MISSING"), errors.get(0));
		// Arrays.asList is used where a value is null, since List.of refuses nulls.
		assertEquals(List.of(List.of("Bulk A", 10, "BT-1"), List.of("Bulk B", 20, "BT-2"), Arrays.asList("Bulk C", null, "BT-4")), accounts(s));

		// The ids come from rows filled by the insert; the null NumberOfEmployees clears Bulk A's
		// value of 10.
		assertEquals(List.of(), change(s, "Account", ChangeSet.UPDATE, new Object[][] { { rows[0][0], "Bulk A2", null }, { rows[3][0], "Bulk C2", 40 } },
				"Id", "Name", "NumberOfEmployees"));
		Object[][] upserts = { { null, "Bulk B3", "BulkTown", "BT-2" }, { null, "Bulk D", "BulkTown", "BT-5" } };
		// With key ExtId__c, BT-2 matches Bulk B and renames it, keeping its 20 employees, while
		// BT-5 has no match and creates Bulk D.
		assertEquals(List.of(), change(s, "Account", ChangeSet.UPSERT, upserts, "Id", "Name", "BillingCity", "ExtId__c"));
		// The upsert writes the matched record's Id back, which equals the Id the insert gave Bulk
		// B.
		assertEquals(rows[1][0], upserts[0][0]);
		assertEquals(List.of(Arrays.asList("Bulk A2", null, "BT-1"), List.of("Bulk B3", 20, "BT-2"), List.of("Bulk C2", 40, "BT-4"),
				Arrays.asList("Bulk D", null, "BT-5")), accounts(s));

		// rows[2] failed the insert and has no Id, so it is left out of the delete.
		Object[][] ids = { { rows[0][0] }, { rows[1][0] }, { rows[3][0] }, { upserts[1][0] } };
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, ids, "Id"));
		// a row deleted already counts as deleted
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, ids, "Id"));
		assertEquals(List.of(), accounts(s));
		purge(s, ids);
		s.close();
	}

	/** A lost session told by the Bulk API error body is logged in again (warning 9508); a failed batch is an adapter error. */
	@Test
	void bulkErrors() {
		SalesforceSession s = open("EnableTestProcs", "true", "BulkLoadThreshold", "1");
		Object[][] rows = { { null, "Bulk E", "BulkTown", "BT-6" }, { null, "Bulk F", "BulkTown", "BT-7" } };
		// Sessions are expired before the insert, so the first bulk request meets a lost session.
		standIn.expireSessions();
		assertEquals(List.of(), change(s, "Account", ChangeSet.INSERT, rows, "Id", "Name", "BillingCity", "ExtId__c"));
		List<Integer> warnings = new ArrayList<>();
		s.getWarnings().forEach(w -> warnings.add(w.getErrorCode()));
		// The warnings come in this order, 9508 before 9509.
		assertEquals(List.of(9508, 9509), warnings);
		session.getServerTime(); // the class session logs in again

		// Name is the last column and so becomes the upsert key; the failure is thrown as an
		// ApiException instead of being reported as row errors.
		ApiException e = assertThrows(ApiException.class, () -> change(s, "Account", ChangeSet.UPSERT, rows, "Id", "BillingCity", "Name"));
		assertTrue(e.getMessage().contains("Name is not an External ID"), e.getMessage());
		// The ids come from the successful insert above.
		Object[][] ids = { { rows[0][0] }, { rows[1][0] } };
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, ids, "Id"));
		purge(s, ids);
		s.close();
	}
}
