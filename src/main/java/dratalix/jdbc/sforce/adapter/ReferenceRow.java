/*
 * A row accessor for one joined parent record; the superclass builds its columns and references
 * from the query reference, and this class adds an emptiness flag.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.io.ReferenceAccessor;
import dratalix.phoenix6_00_1327.api.query.QueryReference;

/**
 * The row of one joined parent record: a nested sObject of the child row.
 */
class ReferenceRow extends AbstractSObjectRow implements ReferenceAccessor
{
	/**
	 * True for a reference that selects no columns and joins nothing further.
	 */
	final boolean isEmpty;

	ReferenceRow(SalesforceSession sess, QueryReference ref)
	{
		super(sess, ref);
		// Relies on the super constructor having filled both arrays.
		isEmpty = columns.length == 0 && references.length == 0;
	}
}
