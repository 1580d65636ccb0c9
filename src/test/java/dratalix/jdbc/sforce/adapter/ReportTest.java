/*
 * Tests reports exposed as procedures: how they are listed and named, running one as CSV text and
 * then as typed values once its column info is loaded, passing choice parameters, and the error
 * codes for bad reports and choices. The local rows helper reads every column of an
 * InMemoryResultSet, starting at index 0.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter;

class ReportTest extends StandInTest {

	/** Every row of a procedure result, each as the list of its values. */
	static List<List<Object>> rows(Object result) {
		InMemoryResultSet rs = (InMemoryResultSet) result;
		List<List<Object>> rows = new ArrayList<>();
		while (rs.read()) {
			List<Object> row = new ArrayList<>();
			for (int i = 0; i < rs.getFieldCount(); i++)
				row.add(rs.getData(i));
			rows.add(row);
		}
		return rows;
	}

	@Test
	void listsReportsAsProcedures() {
		Procedure[] reports = open().buildReportList();
		// Three reports are listed; the multiblock one is not among them.
		assertEquals(3, reports.length);
		// the folder's report is named after its folder, the organization's as unfiled; the multiblock report is left out,
		// and a name that clashes gets a suffix, also when folders and reports come one to a page
		for (Procedure[] list : new Procedure[][] { reports, open("WSFetchSize", "1").buildReportList() }) {
			assertEquals(List.of("SALES_REPORTS_ACCOUNT_LIST", "UNFILED_PUBLIC_REPORTS_OPPORTUNITY_PIPELINE", "SALES_REPORTS_ACCOUNT_LIST_1"),
					Arrays.stream(list).map(Procedure::getName).collect(Collectors.toList()));
		}
		assertEquals("00O000000000002EAA", ((SfMetaReport) reports[1]).getID());
		// The URL is built from the report's ID.
		assertEquals("https://localhost//services/data/v45.0/analytics/reports/00O000000000002EAA?isExcel=1", ((SfMetaReport) reports[1]).getURL());
	}

	@Test
	void runsReportAsCsvThenTyped() {
		SalesforceSession s = open("EnableReportParameters", "true");
		Procedure pipeline = s.buildReportList()[1];
		// Without column info, the cells are plain text, such as "15000.5" and "1/20/2019".
		List<List<Object>> text = rows(s.executeReport(pipeline, null, null));
		assertEquals(Arrays.asList("Initech Upgrade", "Initech", "Closed Lost", "15000.5", "1/20/2019"), text.get(0));
		assertEquals(4, text.size());
		// with the columns of the analytics describe, the cells come back typed
		s.loadReportParameterInfo(pipeline);
		InMemoryResultSet typed = (InMemoryResultSet) s.executeReport(pipeline, null, null);
		assertEquals(Types.DATE, typed.getSqlType(4));
		List<List<Object>> rows = rows(typed);
		assertEquals(Arrays.asList("Acme Expansion", "Acme Corp", "Negotiation/Review", new BigDecimal("120000"), Date.valueOf("2019-06-30")), rows.get(3));
		assertEquals(Arrays.asList(Date.valueOf("2019-01-20"), Date.valueOf("2019-02-15"), Date.valueOf("2019-03-31"), Date.valueOf("2019-06-30")),
				Arrays.asList(rows.get(0).get(4), rows.get(1).get(4), rows.get(2).get(4), rows.get(3).get(4)));
	}

	@Test
	void runsReportWithParameters() {
		// without EnableReportParameters the report has none
		SalesforceSession s = open();
		// Without EnableReportParameters, loading the info gives 0 parameters.
		SfMetaReport plain = (SfMetaReport) s.buildReportList()[0];
		s.loadReportParameterInfo(plain);
		assertEquals(0, plain.getParameterCount());
		s = open("EnableReportParameters", "true", "EnableTestProcs", "true");
		SfMetaReport accounts = (SfMetaReport) s.buildReportList()[0];
		s.loadReportParameterInfo(accounts);
		assertEquals(3, accounts.getParameterCount());
		SfField type = accounts.getParameter("TYPE");
		// Choices are numbered from 1.
		assertEquals(Arrays.asList("Customer", "Partner", "Prospect"), Arrays.asList(type.getChoice(1), type.getChoice(2), type.getChoice(3)));
		ProcedureParameter[] params = { accounts.getParameter("END_DATE"), type };
		// Parameters and values are paired by position; "customer" is given in lower case, and the
		// expected rows are the Customer ones.
		List<List<Object>> rows = rows(s.executeReport(accounts, params, new Object[] { Date.valueOf("2019-01-01"), "customer" }));
		assertEquals(Arrays.asList(Arrays.asList("Acme Corp", "Customer", new BigDecimal("1000000"), Date.valueOf("2019-01-01")),
				Arrays.asList("Initech", "Customer", new BigDecimal("750000"), Date.valueOf("2019-01-01"))), rows);
		// a choice with a space and an ampersand goes into the URL encoded
		Object[][] added = { { null, "TD Lab", "R&D Partner" } };
		// Inserts an account whose Type has a space and an ampersand.
		s.changeRows(change(ChangeSet.INSERT, "Account", added, "Id", "Name", "Type"));
		try {
			// The report is listed and loaded again after the insert, and its TYPE parameter is
			// taken from that new load.
			SfMetaReport again = (SfMetaReport) s.buildReportList()[0];
			s.loadReportParameterInfo(again);
			rows = rows(s.executeReport(again, new ProcedureParameter[] { again.getParameter("TYPE") }, new Object[] { "R&D Partner" }));
			// Only the first two columns are compared.
			assertEquals(List.of(List.of("TD Lab", "R&D Partner")), List.of(rows.get(0).subList(0, 2)));
		} finally {
			// The delete runs in finally, so the inserted account is removed even when an
			// assertion fails.
			s.changeRows(change(ChangeSet.DELETE, "Account", added, "Id"));
			purge(s, added);
		}
	}

	@Test
	void reportErrors() {
		SalesforceSession s = open("EnableReportParameters", "true");
		// a report that answers a page instead of CSV
		SfMetaReport multiblock = new SfMetaReport();
		multiblock.setID("00O000000000003EAA");
		assertEquals(9055, assertThrows(ApiException.class, () -> s.executeReport(multiblock, null, null)).getErrorCode());
		// an expired session answers the login page: logged in again, the report runs
		Procedure pipeline = s.buildReportList()[1];
		standIn.expireSessions();
		// The report still returns its 4 rows after the sessions expire, and the first warning is
		// 9508.
		assertEquals(4, rows(s.executeReport(pipeline, null, null)).size());
		assertEquals(9508, s.getWarnings().get(0).getErrorCode());
		// a choice the report does not offer
		SfMetaReport accounts = (SfMetaReport) s.buildReportList()[0];
		s.loadReportParameterInfo(accounts);
		ProcedureParameter[] type = { accounts.getParameter("TYPE") };
		// "Reseller" is not one of TYPE's choices, which gives error 9513.
		assertEquals(9513, assertThrows(ApiException.class, () -> s.executeReport(accounts, type, new Object[] { "Reseller" })).getErrorCode());
	}
}
