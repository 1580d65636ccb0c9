/*
 * Checks how values pass between Java types and Salesforce fields. It covers IntegerAccessor's
 * range checks, a round trip through a custom object created the way the host does, equality
 * filters for each type, reading the same rows through a bulk result, and binary and time fields
 * on standard objects. createTable turns column specs into parser tokens that
 * CustomFieldDefinition.parseAnsi consumes. insertAndRead writes rows, reads them back and renders
 * each value as "value:JavaType".
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;

import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.parser.SqlParser;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import dratalix.phoenix6_00_1327.api.type.TypeValues;

class ConversionTest extends StandInTest {

	/** CREATE TABLE name (columns), each column as "Name TYPE[(size[,scale])]", handed to the session as the host does. */
	static void createTable(StandInTest test, SalesforceSession s, String name, String... columns) {
		CustomObjectSchema def = (CustomObjectSchema) test.driver.createTableDefinition(test.metaInfo.getSchema(0));
		def.setName(name);
		for (String c : columns) {
			// Splits on spaces, parentheses and commas: "Ratio NUMBER(12,4)" gives [Ratio, NUMBER,
			// 12, 4], and "Qty INTEGER" gives two tokens.
			String[] t = c.split("[ (,)]+");
			// Tokens go in source order: name, type, then an optional parenthesised size and an
			// optional comma and scale.
			SqlParser p = new SqlParser().add(0, t[0]).add(0, t[1]);
			if (t.length > 2) {
				p.add(816, "(").add(0, t[2]);
				if (t.length > 3) {
					p.add(804, ",").add(0, t[3]);
				}
				p.add(802, ")");
			}
			CustomFieldDefinition f = (CustomFieldDefinition) test.driver.createColumnDefinition();
			f.parseAnsi(s, def, t[0], p);
			def.addColumn(f);
		}
		s.createTable(def);
	}

	/** Inserts the rows (the first column is the key), reads every row of the table back as text with the Java types, and deletes the rows if asked. */
	List<String> insertAndRead(SalesforceSession s, String table, String[] columns, Object[][] rows, boolean delete) {
		TableInfo t = table(table);
		ColumnInfo[] cols = new ColumnInfo[columns.length];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = column(t, columns[i]);
		}
		// keyIndexes {0} marks Id as the key; the insert fills that slot, so the same change set
		// can later delete these rows.
		ChangeSet cs = new ChangeSet(t, ChangeSet.INSERT, cols, rows);
		cs.keyIndexes = new int[] {0};
		assertEquals(rows.length, s.changeRows(cs));
		// Every row of the table is read, so only rows this test inserted should exist.
		List<String> out = read(s.executeReader(select(table, columns), 0, false));
		if (delete) {
			// The change set is reused with the Ids the insert wrote into rows.
			cs.operation = ChangeSet.DELETE;
			s.changeRows(cs);
		}
		return out;
	}

	static List<String> read(RowReader r) {
		List<String> out = new ArrayList<>();
		while (r.read()) {
			StringBuilder b = new StringBuilder();
			// Starts at 1 to leave out the generated Id, which differs between runs.
			for (int i = 1; i < r.getFieldCount(); i++) {
				Object v = r.getData(i);
				// A byte array is shown as Base64, so {0, 1, 2, -1} becomes "AAEC/w==:byte[] ";
				// null prints "null" with no type suffix.
				b.append(v instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) v) : v).append(v == null ? "" : ":" + v.getClass().getSimpleName()).append(' ');
			}
			out.add(b.toString());
		}
		r.close();
		return out;
	}

	@Test
	void integerBeyondTheIntRange() throws Exception {
		// 3000000000 is larger than Integer.MAX_VALUE (2147483647), so both the XML path and the
		// text path must report SQLSTATE 22003.
		XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader("<v>3000000000</v>"));
		// next() moves from the start of the document to the <v> element that toJava reads.
		xml.next();
		assertEquals("22003", assertThrows(ApiException.class,
				() -> IntegerAccessor.INSTANCE.toJava(new TypeConverter.XsiValue(), null, new ConverterContext(xml, null))).getSQLState());
		assertEquals("22003", assertThrows(ApiException.class, () -> IntegerAccessor.INSTANCE.fromText("-3000000000", null, null)).getSQLState());
	}

	@Test
	void valuesBetweenSalesforceAndSqlTypes() {
		SalesforceSession s = open();
		createTable(this, s, "TbTypes", "Flag BOOLEAN", "Label VARCHAR(20)", "Qty INTEGER", "Ratio NUMBER(12,4)", "Price CURRENCY(16,2)", "Day DATE", "Stamp DATETIME");
		s = open();
		String[] cols = {"Id", "Name", "Flag__c", "Label__c", "Qty__c", "Ratio__c", "Price__c", "Day__c", "Stamp__c"};
		// The Label value holds a quote, a backslash and a percent sign, and the loop below
		// compares it by equality, so it must come through as a SOQL literal unchanged.
		Object[] values = {null, "r1", true, "O'Hara \\ 100%", -42, 3.25, new BigDecimal("12.34"), Date.valueOf("2020-02-29"), TypeValues.dateTimeOf(1600000000L, 0, 0)};
		try {
			// 1600000000 epoch seconds is 2020-09-13T12:26:40Z.
			String row1 = "r1:String true:Boolean O'Hara \\ 100%:String -42:Integer 3.25:Double 12.34:BigDecimal 2020-02-29:Date 2020-09-13T12:26:40Z:DateTimeValue ";
			String row2 = "r2:String false:Boolean null null null null null null ";
			assertEquals(List.of(row1, row2), insertAndRead(s, "TbTypes__c", cols, new Object[][] {values, {null, "r2", false, null, null, null, null, null, null}}, false));
			// Starts at Flag__c; each typed value is used alone in an EQ filter and must match
			// only r1.
			for (int i = 2; i < cols.length; i++) {
				QueryAction q = select("TbTypes__c", "Name");
				q.setCondition(new ComparisonNode(column(table("TbTypes__c"), cols[i]), ComparisonNode.EQ, values[i]));
				assertEquals(List.of(List.of("r1")), rows(s.executeReader(q, 0, false)), cols[i]);
			}
			// BulkFetchThreshold 0 sends even this two-row read through bulk, and it must give the
			// same text as the SOAP read.
			RowReader bulk = open("BulkFetchThreshold", "0").executeReader(select("TbTypes__c", cols), 0, false);
			assertInstanceOf(BulkQueryResult.class, bulk);
			assertEquals(List.of(row1, row2), read(bulk));

			assertEquals(List.of("d1:String AAEC/w==:byte[] ", "d2:String null "), insertAndRead(s, "Document", new String[] {"Id", "Name", "Body"},
					new Object[][] {{null, "d1", new byte[] {0, 1, 2, -1}}, {null, "d2", null}}, true));
			// 34205 seconds is 9 h 30 min 5 s, shown as 09:30:05.
			assertEquals(List.of("h1:String 09:30:05:TimeValue ", "h2:String null "), insertAndRead(s, "BusinessHours", new String[] {"Id", "Name", "MondayStartTime"},
					new Object[][] {{null, "h1", TypeValues.timeOf(34205, 0, 0)}, {null, "h2", null}}, true));
		} finally {
			// Runs in finally, so the table is dropped even when an assertion fails.
			s.dropTable(table("TbTypes__c"), true);
		}
	}
}
