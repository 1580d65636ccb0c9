/*
 * Defines custom objects and fields as the host engine would, feeding column clauses as tokens to
 * CustomFieldDefinition and collecting them in a CustomObjectSchema. The tests then create, alter
 * and drop objects through SalesforceSession. A session is reopened after each DDL step, because
 * metaInfo's schema is built only by open(), and table() would not see the change otherwise.
 * Results are checked by writing and reading rows, or by the error codes of refused definitions.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.metadata.BasicTableInfo;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyDefinition;
import dratalix.phoenix6_00_1327.api.metadata.Table;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.parser.SqlParser;

class TableDdlTest extends StandInTest {

	/**
	 * An account that exists in the sample data and can be written to the reference fields.
	 */
	static final String ACME = "001000000000001AAA";

	/** The host's part of one column clause, given as its tokens from the name on. */
	CustomFieldDefinition column(SalesforceSession s, Table table, String... tokens) {
		SqlParser p = new SqlParser();
		for (String t : tokens) {
			// The tokens "(", "," and ")" and NULL get their own token codes; every other token,
			// names and numbers alike, gets 0.
			p.add(t.equals("(") ? 816 : t.equals(",") ? 804 : t.equals(")") ? 802 : t.equals("NULL") ? 186 : 0, t);
		}
		CustomFieldDefinition c = (CustomFieldDefinition) driver.createColumnDefinition();
		// The first token is the column name; errors in the column rules are raised by parseAnsi
		// or finishParse.
		c.parseAnsi(s, table, tokens[0], p);
		c.finishParse(s);
		return c;
	}

	CustomObjectSchema schema(SalesforceSession s, String name, String[]... columns) {
		// The name is given without a suffix; the object is created as the name plus __c, for
		// example TD_Item__c.
		CustomObjectSchema schema = (CustomObjectSchema) driver.createTableDefinition(metaInfo.getSchema(0));
		schema.setName(name);
		for (String[] c : columns) {
			schema.addColumn(column(s, schema, c));
		}
		return schema;
	}

	@Test
	void createAlterDropTable() {
		SalesforceSession s = open();
		CustomObjectSchema schema = schema(s, "TD_Item",
			new String[] {"Qty", "DECIMAL", "(", "10", ",", "2", ")"},
			new String[] {"Code", "VARCHAR", "(", "20", ")", "EXT_ID"},
			new String[] {"Acct", "VARCHAR", "(", "18", ")"},
			new String[] {"Parent", "VARCHAR", "(", "18", ")"},
			new String[] {"Memo", "VARCHAR", "(", "1000", ")"});
		// Column 2, Acct, becomes a reference to Account, which is why the later insert can write
		// ACME into Acct__c.
		schema.getColumnDefinition(2).setReferencingConstraint(table("Account"));
		assertEquals(Map.of("TD_Item__c", 2, "Account", 3), s.createTable(schema));

		// The new object shows in a rebuilt schema, with its fields readable and writable.
		SalesforceSession s1 = open();
		// Id is null and is filled in by changeRows. The second row leaves the reference empty.
		Object[][] rows = {{null, "first", 1.5, "C1", ACME}, {null, "second", 20.0, "C2", null}};
		assertEquals(2, s1.changeRows(change(ChangeSet.INSERT, "TD_Item__c", rows, "Id", "Name", "Qty__c", "Code__c", "Acct__c")));
		assertEquals(List.of(Arrays.asList("first", 1.5, "C1", ACME), Arrays.asList("second", 20.0, "C2", null)),
			rows(s1.executeReader(select("TD_Item__c", "Name", "Qty__c", "Code__c", "Acct__c"), 0, false)));

		TableInfo item = table("TD_Item__c");
		assertEquals(Map.of("TD_Item__c", 3), s1.alterAddColumn(item, column(s1, item, "Note", "VARCHAR", "(", "40", ")"), 5));
		// The dropped Qty__c is later missing from the rebuilt schema, where column() throws.
		assertEquals(Map.of("TD_Item__c", 3), s1.alterDropColumn(column(item, "Qty__c")));
		// A foreign key needs a TEXT(18) column and a table without rows.
		ForeignKeyDefinition account = new ForeignKeyDefinition(table("Account"));
		assertEquals(9521, assertThrows(ApiException.class, () -> s1.alterAddForeignKey(item, column(item, "Code__c"), account)).getErrorCode());
		assertEquals(9522, assertThrows(ApiException.class, () -> s1.alterAddForeignKey(item, column(item, "Parent__c"), account)).getErrorCode());
		// Deleting both rows empties the object, so Parent__c can take a foreign key after that.
		assertEquals(2, s1.changeRows(change(ChangeSet.DELETE, "TD_Item__c", new Object[][] {{rows[0][0]}, {rows[1][0]}}, "Id")));
		// a relationship the metadata API refuses leaves the text column in place for the next try
		ForeignKeyDefinition gone = new ForeignKeyDefinition(new BasicTableInfo("TD_Gone__c", null));
		assertThrows(ApiException.class, () -> s1.alterAddForeignKey(item, column(item, "Parent__c"), gone));
		// The same text column accepts the key after the refused attempt.
		assertEquals(Map.of("TD_Item__c", 3, "Account", 3), s1.alterAddForeignKey(item, column(item, "Parent__c"), account));

		SalesforceSession s2 = open();
		rows = new Object[][] {{null, "third", "n3", ACME}};
		// Only a session opened after the key was added sees Parent__c as a reference field.
		assertEquals(1, s2.changeRows(change(ChangeSet.INSERT, "TD_Item__c", rows, "Id", "Name", "Note__c", "Parent__c")));
		assertEquals(List.of(List.of(rows[0][0], "third", "n3", ACME)),
			rows(s2.executeReader(select("TD_Item__c", "Id", "Name", "Note__c", "Parent__c"), 0, false)));
		assertThrows(IllegalArgumentException.class, () -> column(table("TD_Item__c"), "Qty__c"));
		// The result map gives the count dropped for each object name.
		assertEquals(1, s2.dropTable(table("TD_Item__c"), false).get("TD_Item__c"));
		open();
		assertNull(table("TD_Item__c"));
	}

	@Test
	void dropTablesThatReferenceEachOther() {
		SalesforceSession s = open();
		// A cycle is built: TD_Right references TD_Left when created, then TD_Left's Other__c gets
		// a key to TD_Right. Each step opens a session so that the object just created can be
		// found.
		s.createTable(schema(s, "TD_Left", new String[] {"Other", "VARCHAR", "(", "18", ")"}));
		s = open();
		CustomObjectSchema right = schema(s, "TD_Right", new String[] {"Other", "VARCHAR", "(", "18", ")"});
		right.getColumnDefinition(0).setReferencingConstraint(table("TD_Left__c"));
		s.createTable(right);
		s = open();
		s.alterAddForeignKey(table("TD_Left__c"), column(table("TD_Left__c"), "Other__c"), new ForeignKeyDefinition(table("TD_Right__c")));
		// Dropping TD_Left with the flag true also drops TD_Right, which references it, one object
		// each.
		Map<String, Integer> dropped = open().dropTable(table("TD_Left__c"), true);
		assertEquals(List.of(1, 1), List.of(dropped.get("TD_Left__c"), dropped.get("TD_Right__c")));
		open();
		assertEquals(Arrays.asList(null, null), Arrays.asList(table("TD_Left__c"), table("TD_Right__c")));
	}

	@Test
	void columnRulesAndRefusedFields() {
		SalesforceSession s = open();
		CustomObjectSchema schema = schema(s, "TD_Bad");
		// The clauses are an unknown type, VARCHAR without a length, a length of 200000 and
		// DECIMAL(5,5); codes holds the expected error for each one in the same order.
		String[][] bad = {{"A", "FOO"}, {"A", "VARCHAR"}, {"A", "VARCHAR", "(", "200000", ")"}, {"A", "DECIMAL", "(", "5", ",", "5", ")"}};
		int[] codes = {9515, 5599, 5592, 9535};
		for (int i = 0; i < bad.length; i++) {
			String[] tokens = bad[i];
			assertEquals(codes[i], assertThrows(ApiException.class, () -> column(s, schema, tokens)).getErrorCode());
		}
		// A field the metadata API refuses fails the CREATE TABLE, and the new object is deleted again.
		CustomObjectSchema refused = schema(s, "TD_Bad", new String[] {"Ok", "VARCHAR", "(", "10", ")"}, new String[] {"9Lives", "VARCHAR", "(", "10", ")"});
		assertEquals("Metadata API error: FIELD_INTEGRITY_EXCEPTION: Custom field names must end with __c: 9Lives__c",
			assertThrows(ApiException.class, () -> s.createTable(refused)).getMessage());
		open();
		assertNull(table("TD_Bad__c"));
	}
}
