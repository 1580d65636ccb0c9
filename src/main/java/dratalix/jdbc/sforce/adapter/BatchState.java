/*
 * Maps the batch state text from a batchInfo document to constants for BulkBatch.parseStatus.
 */
package dratalix.jdbc.sforce.adapter;

/**
 * Bulk API batch states, by their wire names.
 */
enum BatchState {
	QUEUED ("Queued"),
	INPROGRESS ("InProgress"),
	COMPLETED ("Completed"),
	FAILED ("Failed"),
	NOTPROCESSED ("NotProcessed");

	private final String value;

	BatchState (String value) {
		this.value = value;
	}

	/**
	 * Does a linear, case-sensitive scan; a null or unknown value throws IllegalArgumentException
	 * with that value as its message.
	 */
	static BatchState fromValue(String value) {
		for (BatchState state : values()) {
			if (state.value.equals(value)) {
				return state;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
