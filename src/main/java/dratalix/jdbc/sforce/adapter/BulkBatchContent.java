/*
 * Holds a batch body as a string and turns it into the HTTP entity for the request that creates
 * the batch.
 */
package dratalix.jdbc.sforce.adapter;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Body of a new bulk batch: the SOQL text of a query job, or the CSV records of a load job.
 */
class BulkBatchContent {

	private final String content;

	BulkBatchContent(String content) {
		this.content = content;
	}

	String getContent() {
		return content;
	}

	AbstractHttpEntity toEntity() {
		// Always labelled text/csv with UTF-8, also when the content is query text.
		return new StringEntity(content, ContentType.create("text/csv", "UTF-8"));
	}
}
