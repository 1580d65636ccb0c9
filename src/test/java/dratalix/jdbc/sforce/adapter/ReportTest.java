package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.metadata.Procedure;

class ReportTest extends StandInTest {

	@Test
	void explore() {
		SalesforceSession s = open();
		Procedure[] procs = s.buildReportList();
		for (Procedure p : procs) {
			SfMetaReport r = (SfMetaReport) p;
			System.out.println(r.getName() + " " + r.getID() + " " + r.getURL());
		}
		InMemoryResultSet rs = (InMemoryResultSet) s.executeReport(procs[0], null, null);
		dump(rs);
		s.loadReportParameterInfo(procs[0]);
		SfMetaReport r = (SfMetaReport) procs[0];
		for (int i = 0; i < r.getParameterCount(); i++) {
			SfField f = (SfField) r.getParameterAt(i);
			System.out.println("param " + f.getName() + " " + f.getActualName() + " " + " " + f.getChoiceCount() + " [" + f.getValue() + "]");
		}
		try { dump((InMemoryResultSet) s.executeReport(procs[0], null, null)); } catch (RuntimeException e) { e.printStackTrace(System.out); }
		dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter[] ps = { r.getParameterAt(0), r.getParameterAt(2) };
		try { dump((InMemoryResultSet) s.executeReport(procs[0], ps, new Object[] { java.sql.Date.valueOf("2019-01-01"), "customer" })); } catch (RuntimeException e) { e.printStackTrace(System.out); }
	}

	static void dump(InMemoryResultSet rs) {
		for (int i = 0; i < rs.getFieldCount(); i++)
			System.out.print(rs.getName(i) + ":" + rs.getSqlType(i) + "/" + rs.getNativeType(i) + " ");
		System.out.println();
		while (rs.read()) {
			List<Object> row = new ArrayList<>();
			for (int i = 0; i < rs.getFieldCount(); i++)
				row.add(rs.getData(i));
			System.out.println(row);
		}
	}
}
