// Stands in for the host engine: a bulk job and the description it is created from.
package dratalix.phoenix6_00_1327.api.io;

import java.util.List;

import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.metadata.TableSelection;

public abstract class AbstractBulkJob {
	public final JobSpec target;

	protected AbstractBulkJob(JobSpec target) {
		this.target = target;
	}

	public static class JobSpec {
		public final TableInfo table;
		public final List<? extends ColumnInfo> columns;
		public final TableSelection tableRef;
		public final ChangeSet changes;
		public final int operation;
		public final int status;
		public final int parallelism;

		/**
		 * operation is a ChangeSet operation, or 5 for a query.
		 */
		public JobSpec(TableInfo table, List<? extends ColumnInfo> columns, TableSelection tableRef, ChangeSet changes, int operation, int status, boolean flag, int parallelism) {
			this.table = table;
			this.columns = columns;
			this.tableRef = tableRef;
			this.changes = changes;
			this.operation = operation;
			this.status = status;
			this.parallelism = parallelism;
		}
	}
}
