/*
 * A bulk job that differs from BulkJob only in reporting isParallel as true; the session and spec
 * go unchanged to the superclass.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.io.AbstractBulkJob;

/**
 * A bulk load job that sends all its batches before waiting for them, so the server processes
 * them in parallel.
 */
class ParallelBulkJob extends BulkJob {

	ParallelBulkJob(SalesforceSession session, AbstractBulkJob.JobSpec spec) {
		super(session, spec);
	}

	@Override
	boolean isParallel() {
		return true;
	}
}
