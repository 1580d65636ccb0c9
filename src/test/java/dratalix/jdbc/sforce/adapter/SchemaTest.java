/*
 * Checks how the schema is built when the org has more objects than MaxDescribeObjects allows.
 * Twelve custom objects are created in one session, and a second session is opened with the limit
 * so that the schema is rebuilt. The test then checks the order of the table names, the
 * Opportunity columns with their type ids and key positions, and the AccountId key and
 * relationship. The finally block drops the created objects through the last session.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.metadata.ImportedKey;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.Schema;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;

class SchemaTest extends StandInTest {

	@Test
	void tablesColumnsKeysAndRelationshipsDescribedInSlices() {
		// With the 12 objects of this test the org has more than MaxDescribeObjects (20) objects.
		SalesforceSession s = open();
		for (int i = 0; i < 12; i++) {
			ConversionTest.createTable(this, s, "TbSlice" + i, "Note VARCHAR(10)");
		}
		// Reopening rebuilds metaInfo, so the lookups below see the twelve new objects;
		// SubtractTables names Folder, and the expected list holds no FOLDER.
		s = open("MaxDescribeObjects", "20", "SubtractTables", "Folder");
		try {
			Schema schema = metaInfo.getSchema(0);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < schema.getTableCount(); i++) {
				names.add(schema.getTable(i).getName());
			}
			List<String> expected = new ArrayList<>(List.of("ORGANIZATION", "USER", "ACCOUNT", "CONTACT", "LEAD", "OPPORTUNITY", "REPORT", "DOCUMENT", "BUSINESSHOURS"));
			for (int i = 0; i < 12; i++) {
				expected.add("TBSLICE" + i + "__C");
			}
			// Other custom objects already in the org would break the comparison, so only this
			// test's own remain, in the order the schema lists them.
			names.removeIf(n -> n.endsWith("__C") && !n.startsWith("TBSLICE"));
			assertEquals(expected, names);

			StringBuilder columns = new StringBuilder();
			for (QueryColumn c : table("Opportunity").getColumnList()) {
				columns.append(c.getName()).append(' ').append(c.getColumnMeta().getTypeId()).append(' ').append(c.getKeyPosition()).append(',');
			}
			// Each entry is name, type id and key position: ID alone has key position 0, every
			// other column has -1.
			assertEquals("ID 13 0,ACCOUNTID 4 -1,NAME 22 -1,STAGENAME 1 -1,CLOSEDATE 14 -1,AMOUNT 7 -1,PROBABILITY 11 -1,LEADSOURCE 1 -1,OWNERID 4 -1,"
					+ "ISDELETED 6 -1,CREATEDDATE 16 -1,CREATEDBYID 4 -1,LASTMODIFIEDDATE 16 -1,LASTMODIFIEDBYID 4 -1,SYSTEMMODSTAMP 16 -1,", columns.toString());

			QueryColumn accountId = column(table("Opportunity"), "AccountId");
			List<ImportedKey> keys = metaInfo.getImportedKeys(accountId);
			assertEquals(1, keys.size());
			assertEquals("ACCOUNT", keys.get(0).getPrimaryTable().getName());
			// The relationship is only reachable through the adapter's own ColumnMeta; its element
			// name keeps the native case, while table names are upper-cased.
			ParentRelationship parent = ((ColumnMeta) accountId.getColumnMeta()).getRelationship();
			assertEquals("Account", parent.getElementName());
			assertEquals(table("Account").getNativeTable(), parent.getReferencedTable());
		} finally {
			// The lookup returns null for an object that was never created, so a failure during
			// creation still lets the others be dropped.
			for (int i = 0; i < 12; i++) {
				TableInfo t = table("TbSlice" + i + "__c");
				if (t != null) {
					s.dropTable(t, true);
				}
			}
		}
	}
}
