/*
 * Runs queries through SalesforceSession against the accounts and contacts the SalesforceStandIn
 * serves. It covers the general SOQL path with a condition, order, skip and limit, a join and
 * paging. It also covers key lists read by id or split into IN queries, the reader that each kind
 * of condition picks, server time and row counts, and changed and deleted rows for a cache. The
 * last test checks the error codes of bad queries. Small helpers build comparisons, push an ORDER
 * BY and drain a reader into lists.
 */
package dratalix.jdbc.sforce.adapter;

import static dratalix.phoenix6_00_1327.api.query.ComparisonNode.EQ;
import static dratalix.phoenix6_00_1327.api.query.ComparisonNode.LIKE;
import static dratalix.phoenix6_00_1327.api.query.ComparisonNode.LT;
import static dratalix.phoenix6_00_1327.api.query.LogicalNode.AND;
import static dratalix.phoenix6_00_1327.api.query.LogicalNode.OR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.BasicTableInfo;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.Relationship;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.parser.OrderByColumn;
import dratalix.phoenix6_00_1327.api.parser.OrderByItem;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.KeyedQueryNode;
import dratalix.phoenix6_00_1327.api.query.LogicalNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import dratalix.phoenix6_00_1327.api.query.QueryNode;
import dratalix.phoenix6_00_1327.api.query.QueryView;
import dratalix.phoenix6_00_1327.api.query.UnaryNode;

class SelectTest extends StandInTest {

	/**
	 * Ids of two accounts that exist in the sample data.
	 */
	static final String ACME = "001000000000001AAA", INITECH = "001000000000003AAA";

	/**
	 * Finds the column by case-insensitive name through column(), which throws
	 * IllegalArgumentException when the name is unknown.
	 */
	ComparisonNode cmp(String table, String column, int op, Object value) {
		return new ComparisonNode(column(table(table), column), op, value);
	}

	/**
	 * The ORDER BY item refers to a column by its index in the query table's column list, so the
	 * name is turned into that index first; the assertion fails if the session refuses to push the
	 * order.
	 */
	void orderBy(SalesforceSession s, QueryAction q, String column, boolean desc) {
		int index = q.getTable().getColumnList().indexOf(column(q.getTable(), column));
		assertTrue(s.canPushOrderBy(q, new OrderByItem[] {new OrderByColumn(index, desc)}));
	}

	/**
	 * The 0 means no changed-since filter, so every row that matches is read.
	 */
	List<List<Object>> rows(SalesforceSession s, QueryAction q) {
		return rows(s.executeReader(q, 0, false));
	}

	@Test
	void generalPathWithWhereOrderSkipLimitJoinAndPages() {
		// With a fetch size of 1, each page holds one row, so reading three rows needs several
		// fetches.
		SalesforceSession s = open("WSFetchSize", "1");
		QueryAction q = select("Account", "Name", "Industry");
		// The condition is Type = Customer OR (Industry = Technology AND the UnaryNode around
		// NumberOfEmployees < 5000).
		q.setCondition(new LogicalNode(OR, cmp("Account", "Type", EQ, "Customer"), new LogicalNode(AND,
				cmp("Account", "Industry", EQ, "Technology"), new UnaryNode(cmp("Account", "NumberOfEmployees", LT, 5000)))));
		orderBy(s, q, "Name", true);
		assertEquals(List.of(List.of("Wayne Enterprises", "Technology"), List.of("Initech", "Finance"), List.of("Acme Corp", "Technology")), rows(s, q));
		// Skip 2 and limit 1: the statement asks for 2 + 1 = 3 rows as LIMIT 3, and the two
		// skipped rows are dropped on the client, which leaves Acme Corp, the third row above.
		s.pushSkipAndLimit(q, 2, 1);
		assertTrue(s.getNativeCommandText(q).endsWith(" ORDER BY Name DESC LIMIT 3"));
		assertEquals(List.of(List.of("Acme Corp", "Technology")), rows(s, q));

		q = select("Contact", "LastName");
		// The join follows the AccountId relationship from the adapter's ColumnMeta, and the view
		// adds Account Name, which is read later as getReference(0).getData(0).
		QueryView account = new QueryView(new Relationship(((ColumnMeta) column(table("Contact"), "AccountId").getColumnMeta()).getRelationship(), table("Account")));
		account.addColumn(column(table("Account"), "Name"));
		q.addReference(account);
		// Acme contacts match by email, Gibbons by phone and Nobody by last name.
		q.setCondition(new LogicalNode(OR, cmp("Contact", "Email", LIKE, "%@acme.example"),
				cmp("Contact", "Phone", EQ, "555-0300"), cmp("Contact", "LastName", EQ, "Nobody")));
		orderBy(s, q, "LastName", false);
		RowReader r = s.executeReader(q, 0, false);
		List<String> seen = new ArrayList<>();
		while (r.read()) {
			seen.add(r.getData(0) + "/" + r.getReference(0).getData(0));
		}
		// Nobody has no account but is still returned, with null in place of the account name, so
		// rows without a parent are kept.
		assertEquals(List.of("Coyote/Acme Corp", "Gibbons/Initech", "Nobody/null", "Runner/Acme Corp"), seen);
	}

	@Test
	void selectByIdThroughRetrieve() {
		SalesforceSession s = open();
		QueryAction q = select("Account", "Id", "Name");
		// One of the three ids does not exist. The two rows found come back in the order the ids
		// were given, INITECH before ACME, and the missing id is skipped.
		q.setCondition(new KeyedQueryNode(column(table("Account"), "Id"), INITECH, "001000000000999AAA", ACME));
		RowReader r = s.executeReader(q, 0, false);
		assertInstanceOf(BatchedQueryReader.class, r);
		assertEquals(List.of(List.of(INITECH, "Initech"), List.of(ACME, "Acme Corp")), rows(r));
	}

	@Test
	void inListSplitToFitMaxSoqlLength() {
		SalesforceSession s = open();
		// Index 0 holds Umbrella, 1 to 1500 hold fillers such as Filler-0001, and 1501 holds
		// Globex. The quoted values with commas come to about 1500 × 14 = 21000 characters, which
		// do not fit one statement.
		Object[] names = new Object[1502];
		for (int i = 1; i <= 1500; i++) {
			names[i] = String.format("Filler-%04d", i);
		}
		names[0] = "Umbrella";
		names[1501] = "Globex";
		QueryAction q = select("Account", "Name");
		q.setCondition(new KeyedQueryNode(column(table("Account"), "Name"), names));
		// The schema was built in open(), so the difference counts only the calls made by the
		// query: one per split IN statement.
		int calls = s.getTotalWebServiceCallCount();
		RowReader r = s.executeReader(q, 0, false);
		assertInstanceOf(InQueryReader.class, r);
		assertEquals(List.of(List.of("Umbrella"), List.of("Globex")), rows(r));
		assertEquals(2, s.getTotalWebServiceCallCount() - calls);
	}

	@Test
	void queryPathChoice() {
		SalesforceSession s = open(), all = open("DeletedRowsBehavior", "Include");
		ColumnInfo id = column(table("Account"), "Id");
		// The conditions are a key list AND a comparison, a UnaryNode around a key list, a key OR
		// a comparison, and a plain key list read with includeDeleted.
		QueryNode[] conditions = {
				new LogicalNode(AND, new KeyedQueryNode(id, ACME, INITECH), cmp("Account", "Type", EQ, "Customer")),
				new UnaryNode(new KeyedQueryNode(id, ACME, INITECH)),
				new LogicalNode(OR, new KeyedQueryNode(id, ACME), cmp("Account", "Name", EQ, "Initech")),
				new KeyedQueryNode(id, INITECH, ACME)};
		// Only the OR that mixes a key list with a comparison falls back to SfResultReader.
		Class<?>[] readers = {InQueryReader.class, InQueryReader.class, SfResultReader.class, InQueryReader.class};
		// The second condition matches every account except the two keyed ones, so its count is a
		// full Id query less 2.
		int[] count = {2, rows(s, select("Account", "Id")).size() - 2, 2, 2};
		for (int i = 0; i < conditions.length; i++) {
			QueryAction q = select("Account", "Name");
			q.setCondition(conditions[i]);
			// Without includeDeleted, an Id key list is read by a BatchedQueryReader, as in
			// selectByIdThroughRetrieve. Including deleted rows, here per query and below through
			// DeletedRowsBehavior, turns it into an IN query.
			q.includeDeleted = i == 3;
			RowReader r = s.executeReader(q, 0, false);
			assertInstanceOf(readers[i], r);
			assertEquals(count[i], rows(r).size());
		}
		QueryAction q = select("Account", "Name");
		q.setCondition(new KeyedQueryNode(id, ACME));
		assertInstanceOf(InQueryReader.class, all.executeReader(q, 0, false));
	}

	@Test
	void serverTimeAndRowCount() {
		SalesforceSession s = open();
		long before = System.currentTimeMillis();
		long time = s.getServerTime();
		// The SalesforceStandIn runs in this process, so its clock matches the local clock to
		// within the one second allowed on either side.
		assertTrue(time >= before - 1000 && time <= System.currentTimeMillis() + 1000);
		assertEquals(rows(s, select("Account", "Id")).size(), s.getTableRowCount(table("Account")));
	}

	@Test
	void changedAndDeletedRowsForTheCache() throws InterruptedException {
		SalesforceSession s = open(), all = open("DeletedRowsBehavior", "Include");
		TableInfo acc = table("Account");
		// The filter has whole seconds: rows changed before this test stay out of it.
		Thread.sleep(1000);
		// The server's time, taken after the pause, is the changed-since bound for everything
		// below.
		long since = s.getServerTime();
		// The Ids are null; changeRows writes the generated Ids into these arrays, and the deletes
		// and checks below read them from rows[i][0].
		Object[][] rows = {{null, "TB-1"}, {null, "TB-2"}, {null, "TB-3"}};
		ChangeSet cs = new ChangeSet(acc, ChangeSet.INSERT, new ColumnInfo[] {column(acc, "Id"), column(acc, "Name")}, rows);
		cs.keyIndexes = new int[] {0};
		s.changeRows(cs);
		QueryAction q = select("Account", "Name");
		orderBy(s, q, "Name", false);
		List<List<Object>> mine = List.of(List.of("TB-1"), List.of("TB-2"), List.of("TB-3"));
		assertEquals(mine, rows(s.executeReader(q, since, false)));
		q.setCondition(cmp("Account", "Name", EQ, "none"));
		// With the last flag true, the result still holds the three new rows, even though the
		// condition matches none of them.
		assertEquals(mine, rows(s.executeReader(q, since, true)));
		// Both counts are taken before the delete so that the changes can be measured against
		// them.
		long count = s.getTableRowCount(acc), countAll = all.getTableRowCount(acc);

		cs = new ChangeSet(acc, ChangeSet.DELETE, new ColumnInfo[] {column(acc, "Id")}, new Object[][] {{rows[0][0]}, {rows[1][0]}});
		cs.keyIndexes = new int[] {0};
		s.changeRows(cs);
		ComparisonNode mineOnly = cmp("Account", "Name", LIKE, "TB-%");
		// The deleted rows reported for the cache are limited by the condition and by since, so
		// only this test's two deletions show.
		assertEquals(List.of(rows[0][0], rows[1][0]), rows(s.getCacheDeletedRows(acc, mineOnly, since)).stream().map(r -> r.get(0)).toList());
		q.setCondition(mineOnly);
		q.includeDeleted = true;
		// Ordered by Name, TB-1 and TB-2 come back flagged as deleted and TB-3 as live.
		RowReader r = s.executeReader(q, 0, false);
		List<Boolean> deleted = new ArrayList<>();
		while (r.read()) {
			deleted.add(r.isRowDeleted());
		}
		assertEquals(List.of(true, true, false), deleted);
		q.includeDeleted = false;
		// The session with DeletedRowsBehavior Include returns the deleted rows even when the
		// query does not ask for them.
		assertEquals(3, rows(all.executeReader(q, 0, false)).size());
		// The delete lowers only the default session's count, by 2; the Include session still
		// counts the deleted rows.
		assertEquals(count - 2, s.getTableRowCount(acc));
		assertEquals(countAll, all.getTableRowCount(acc));
		// The same requested mode 2 comes back as 2 by default and as 4 with deleted rows
		// included.
		assertEquals(2, s.getActualRefreshMode(2, () -> acc));
		assertEquals(4, all.getActualRefreshMode(2, () -> acc));
		// Reusing the delete change set for the third row removes the last live row this test
		// created.
		cs.rows = new Object[][] {{rows[2][0]}};
		s.changeRows(cs);
	}

	@Test
	void tooLongMalformedAndUnknownObjectOrField() {
		SalesforceSession s = open();
		TableInfo acc = table("Account");
		QueryAction q = select("Account", "Name");
		// A 20000-character literal gives error 9510, and a query with no columns gives 10018.
		q.setCondition(cmp("Account", "Name", EQ, "x".repeat(20000)));
		assertEquals(9510, assertThrows(ApiException.class, () -> s.executeReader(q, 0, false)).getErrorCode());
		assertEquals(10018, assertThrows(ApiException.class, () -> s.executeReader(select("Account"), 0, false)).getErrorCode());

		// GONE is added to the Account info with Name's owner and type, but it maps to a field
		// Gone__c that the server lacks.
		ColumnMeta name = (ColumnMeta) column(acc, "Name").getColumnMeta();
		((BasicTableInfo) acc).addColumn("GONE", new ColumnMeta(name.getOwnerTable(), "Gone__c", name.getType(), 80, 80, 0, 0));
		assertEquals(10017, assertThrows(ApiException.class, () -> s.executeReader(select("Account", "Name", "Gone"), 0, false)).getErrorCode());
		// A whole object named Gone__c, unknown to the server, with one Name column, gives a
		// different code than an unknown field.
		SalesforceTable gone = new SalesforceTable(name.getOwnerTable().getNativeTable(), "Gone__c", true, true);
		BasicTableInfo goneInfo = new BasicTableInfo("GONE", gone);
		QueryAction g = new QueryAction(goneInfo);
		g.addColumn(goneInfo.addColumn("NAME", new ColumnMeta(gone, "Name", name.getType(), 80, 80, 0, 0)));
		assertEquals(10019, assertThrows(ApiException.class, () -> s.executeReader(g, 0, false)).getErrorCode());
	}
}
