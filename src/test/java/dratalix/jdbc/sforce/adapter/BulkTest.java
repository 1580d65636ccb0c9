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
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.OrderSpec;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

/** J9 (bulk SELECT, PK chunking) and J11 (bulk INSERT, UPDATE, UPSERT, DELETE) on rows of its own. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BulkTest extends StandInTest {

	static final int LEADS = 1001;

	SalesforceSession session;
	List<List<Object>> leads = new ArrayList<>();

	/** Loads LEADS leads of company BulkTest in serial batches of 400 (J11 insert, BulkJob). */
	@BeforeAll
	void insertLeads() {
		session = open("BulkLoadThreshold", "2", "BulkLoadBatchSize", "400", "BulkLoadConcurrencyMode", "Serial",
				"BulkFetchThreshold", "10", "PKChunkSize", "1000");
		Object[][] rows = new Object[LEADS][];
		for (int i = 0; i < LEADS; i++) {
			rows[i] = new Object[] { null, String.format("L%04d", i), "BulkTest" };
		}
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
		assertEquals(List.of(), change(session, "Lead", ChangeSet.DELETE, ids, "Id"));
		assertEquals(List.of(), rows(session.executeReader(leadQuery(), 0, false)));
		session.close();
	}

	/** Runs a change set with Id at index 0 and returns its row errors. */
	List<String> change(SalesforceSession s, String table, int operation, Object[][] rows, String... columns) {
		TableInfo t = table(table);
		ColumnInfo[] cols = new ColumnInfo[columns.length];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = column(t, columns[i]);
		}
		ChangeSet cs = new ChangeSet(t, operation, cols, rows);
		cs.keyIndexes = new int[] { 0 };
		if (operation == ChangeSet.UPSERT) {
			cs.keyColumn = cols[cols.length - 1];
		}
		int count = s.changeRows(cs);
		List<String> errors = new ArrayList<>();
		cs.errors.forEach(e -> errors.add(e.getRow() + " " + e.getMessage()));
		assertEquals(rows.length - errors.size(), count);
		return errors;
	}

	QueryAction leadQuery() {
		QueryAction q = select("Lead", "Id", "LastName");
		q.setCondition(new ComparisonNode(column(table("Lead"), "Company"), ComparisonNode.EQ, "BulkTest"));
		return q;
	}

	@Test
	void bulkSelectOverPkChunks() {
		int calls = session.getTotalRestCallCount();
		assertEquals(leads, rows(session.executeReader(leadQuery(), 0, false)));
		// job, batch, close, then result list and result of each of the two chunks
		assertEquals(7, session.getTotalRestCallCount() - calls);
	}

	/** ORDER BY and a LIMIT under PKChunkSize switch chunking off; a LIMIT under BulkFetchThreshold stays on SOAP. */
	@Test
	void bulkSelectWithoutChunks() {
		List<List<Object>> desc = new ArrayList<>(leads);
		desc.sort((a, b) -> ((String) b.get(1)).compareTo((String) a.get(1)));
		QueryAction q = leadQuery();
		q.setOrderBy(new OrderSpec(column(table("Lead"), "LastName"), true));
		int calls = session.getTotalRestCallCount();
		assertEquals(desc, rows(session.executeReader(q, 0, false)));
		assertEquals(5, session.getTotalRestCallCount() - calls);

		for (int limit : new int[] { 20, 5 }) {
			q = leadQuery();
			session.pushSkipAndLimit(q, 3, limit);
			calls = session.getTotalRestCallCount();
			assertEquals(leads.subList(3, 3 + limit), rows(session.executeReader(q, 0, false)));
			assertEquals(limit == 20 ? 5 : 0, session.getTotalRestCallCount() - calls);
		}
	}

	/** Accounts of BillingCity BulkTown: Name, NumberOfEmployees, ExtId__c by ExtId__c. */
	List<List<Object>> accounts(SalesforceSession s) {
		QueryAction q = select("Account", "Name", "NumberOfEmployees", "ExtId__c");
		q.setCondition(new ComparisonNode(column(table("Account"), "BillingCity"), ComparisonNode.EQ, "BulkTown"));
		q.setOrderBy(new OrderSpec(column(table("Account"), "ExtId__c"), false));
		return rows(s.executeReader(q, 0, false));
	}

	/** INSERT, UPDATE, UPSERT and DELETE in parallel batches of 2 (ParallelBulkJob); a failed row is a row error. */
	@Test
	void bulkLoad() {
		SalesforceSession s = open("BulkLoadThreshold", "1", "BulkLoadBatchSize", "2");
		Object[][] rows = { { null, "Bulk A", "BulkTown", 10, "BT-1" }, { null, "Bulk B", "BulkTown", 20, "BT-2" },
				{ null, null, "BulkTown", 30, "BT-3" }, { null, "Bulk C", "BulkTown", null, "BT-4" } };
		List<String> errors = change(s, "Account", ChangeSet.INSERT, rows, "Id", "Name", "BillingCity", "NumberOfEmployees", "ExtId__c");
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("2 REQUIRED_FIELD_MISSING"), errors.get(0));
		assertEquals(List.of(List.of("Bulk A", 10, "BT-1"), List.of("Bulk B", 20, "BT-2"), Arrays.asList("Bulk C", null, "BT-4")), accounts(s));

		assertEquals(List.of(), change(s, "Account", ChangeSet.UPDATE, new Object[][] { { rows[0][0], "Bulk A2", null }, { rows[3][0], "Bulk C2", 40 } },
				"Id", "Name", "NumberOfEmployees"));
		Object[][] upserts = { { null, "Bulk B3", "BulkTown", "BT-2" }, { null, "Bulk D", "BulkTown", "BT-5" } };
		assertEquals(List.of(), change(s, "Account", ChangeSet.UPSERT, upserts, "Id", "Name", "BillingCity", "ExtId__c"));
		assertEquals(rows[1][0], upserts[0][0]);
		assertEquals(List.of(Arrays.asList("Bulk A2", null, "BT-1"), List.of("Bulk B3", 20, "BT-2"), List.of("Bulk C2", 40, "BT-4"),
				Arrays.asList("Bulk D", null, "BT-5")), accounts(s));

		Object[][] ids = { { rows[0][0] }, { rows[1][0] }, { rows[3][0] }, { upserts[1][0] } };
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, ids, "Id"));
		// a row deleted already counts as deleted
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, ids, "Id"));
		assertEquals(List.of(), accounts(s));
		s.close();
	}

	/** A lost session told by the Bulk API error body is logged in again (warning 9508); a failed batch is an adapter error. */
	@Test
	void bulkErrors() {
		SalesforceSession s = open("BulkLoadThreshold", "1");
		Object[][] rows = { { null, "Bulk E", "BulkTown", "BT-6" }, { null, "Bulk F", "BulkTown", "BT-7" } };
		standIn.expireSessions();
		assertEquals(List.of(), change(s, "Account", ChangeSet.INSERT, rows, "Id", "Name", "BillingCity", "ExtId__c"));
		assertEquals(9508, s.getWarnings().get(s.getWarnings().size() - 1).getErrorCode());

		ApiException e = assertThrows(ApiException.class, () -> change(s, "Account", ChangeSet.UPSERT, rows, "Id", "BillingCity", "Name"));
		assertTrue(e.getMessage().contains("Name is not an External ID"), e.getMessage());
		assertEquals(List.of(), change(s, "Account", ChangeSet.DELETE, new Object[][] { { rows[0][0] }, { rows[1][0] } }, "Id"));
		s.close();
	}
}
