/*
 * Tests changeRows with the default settings for insert, update, upsert by external id and delete,
 * then checks the results through a LIKE query on the accounts' ExtId__c. Ids that changeRows
 * writes into each row's first slot carry over from one step to the next, so the steps must run in
 * order. N is 205, and rowErrors uses 202 rows with failures at indexes 1 and 201, so rows on both
 * sides of index 200 are checked.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.IoError;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

class ChangeRowsTest extends StandInTest {

	static final int N = 205;

	/** Id, Name, BillingCity, ExtId__c of the accounts whose ExtId__c starts with prefix, by ExtId__c. */
	List<List<Object>> accounts(SalesforceSession s, String prefix) {
		QueryAction q = select("Account", "Id", "Name", "BillingCity", "ExtId__c");
		q.setCondition(new ComparisonNode(column(table("Account"), "ExtId__c"), ComparisonNode.LIKE, prefix + "%"));
		List<List<Object>> rows = rows(s.executeReader(q, 0, false));
		// Zero-padded ExtId__c values sort as text in numeric order (TD-009 before TD-010), so
		// seen.get(i) matches rows[i].
		rows.sort((a, b) -> ((String) a.get(3)).compareTo((String) b.get(3)));
		return rows;
	}

	@Test
	void insertUpdateUpsertDeleteInBatches() {
		SalesforceSession s = open("EnableTestProcs", "true");
		Object[][] rows = new Object[N][];
		for (int i = 0; i < N; i++) {
			// Id starts null; the insert fills it.
			rows[i] = new Object[] {null, "TD Account " + i, "Town " + i, String.format("TD-%03d", i)};
		}
		assertEquals(N, s.changeRows(change(ChangeSet.INSERT, "Account", rows, "Id", "Name", "BillingCity", "ExtId__c")));
		List<List<Object>> seen = accounts(s, "TD-");
		assertEquals(N, seen.size());
		for (int i = 0; i < N; i++) {
			assertNotNull(rows[i][0]);
			// The whole row matches, including the Id the insert wrote back.
			assertEquals(Arrays.asList(rows[i]), seen.get(i));
		}

		Object[][] cities = new Object[N][];
		for (int i = 0; i < N; i++) {
			// Row 0's BillingCity is set to null and the others to "City i".
			cities[i] = new Object[] {rows[i][0], i == 0 ? null : "City " + i};
		}
		assertEquals(N, s.changeRows(change(ChangeSet.UPDATE, "Account", cities, "Id", "BillingCity")));

		// Upsert on ExtId__c: every existing account renamed, one new.
		Object[][] up = new Object[N + 1][];
		for (int i = 0; i <= N; i++) {
			// i runs to N inclusive: TD-000 to TD-204 already exist, and TD-205 is new.
			up[i] = new Object[] {null, "TD Upserted " + i, String.format("TD-%03d", i)};
		}
		ChangeSet upsert = change(ChangeSet.UPSERT, "Account", up, "Id", "Name", "ExtId__c");
		// columns[2] is ExtId__c, the match key for the upsert.
		upsert.keyColumn = upsert.columns[2];
		assertEquals(N + 1, s.changeRows(upsert));
		seen = accounts(s, "TD-");
		assertEquals(N + 1, seen.size());
		for (int i = 0; i <= N; i++) {
			if (i < N) {
				// Each matched row gets the existing account's Id written back.
				assertEquals(rows[i][0], up[i][0]);
			}
			// BillingCity is not part of the upsert, so it keeps the value from the update: null
			// for row 0 and for the new row N.
			assertEquals(Arrays.asList(up[i][0], "TD Upserted " + i, i < N ? cities[i][1] : null, up[i][2]), seen.get(i));
		}

		Object[][] ids = new Object[N + 1][];
		for (int i = 0; i <= N; i++) {
			ids[i] = new Object[] {up[i][0]};
		}
		assertEquals(N + 1, s.changeRows(change(ChangeSet.DELETE, "Account", ids, "Id")));
		assertEquals(0, accounts(s, "TD-").size());
		purge(s, ids);
	}

	@Test
	void rowErrors() {
		SalesforceSession s = open("EnableTestProcs", "true");
		Object[][] rows = new Object[202][];
		for (int i = 0; i < rows.length; i++) {
			// Rows 1 and 201 have no Name, so they are the two expected failures.
			rows[i] = new Object[] {null, i == 1 || i == 201 ? null : "TE Account " + i, String.format("TE-%03d", i)};
		}
		ChangeSet insert = change(ChangeSet.INSERT, "Account", rows, "Id", "Name", "ExtId__c");
		// 202 rows minus 2 failures gives 200.
		assertEquals(200, s.changeRows(insert));
		assertEquals(2, insert.errors.size());
		for (int e = 0; e < 2; e++) {
			IoError error = insert.errors.get(e);
			// getRow is the 0-based index into rows.
			assertEquals(e == 0 ? 1 : 201, error.getRow());
			assertEquals("23000", error.getSqlState());
			assertEquals(10025, error.getErrorCode());
			assertEquals("REQUIRED_FIELD_MISSING: Required fields are missing: [Name] [Name]", error.getMessage());
		}
		// A failed insert leaves the row's Id null.
		assertEquals(null, rows[201][0]);
		assertEquals(200, accounts(s, "TE-").size());

		Object[][] ids = new Object[200][];
		// j packs the ids of the 200 inserted rows and skips the two null ones.
		for (int i = 0, j = 0; i < rows.length; i++) {
			if (rows[i][0] != null) {
				ids[j++] = new Object[] {rows[i][0]};
			}
		}
		assertEquals(200, s.changeRows(change(ChangeSet.DELETE, "Account", ids, "Id")));
		// A row deleted before counts as deleted; an unknown id is a row error.
		ChangeSet again = change(ChangeSet.DELETE, "Account", new Object[][] {ids[0], {"001999999999999AAA"}}, "Id");
		assertEquals(1, s.changeRows(again));
		assertEquals(1, again.errors.get(0).getRow());
		assertEquals("INVALID_CROSS_REFERENCE_KEY: invalid cross reference id", again.errors.get(0).getMessage());
		assertEquals(0, accounts(s, "TE-").size());
		purge(s, ids);
	}
}
