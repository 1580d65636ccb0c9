/*
 * An immutable pair of a relationship name and the referenced table; both are set once in the
 * package constructor and read through two getters.
 */
package dratalix.jdbc.sforce.adapter;

/**
 * A parent relationship of an sObject: its relationship name, used as the SOQL path and the
 * nested element name, and the object it refers to.
 */
public class ParentRelationship
{
	private final String elementName;
	private final SalesforceTable referencedTable;

	ParentRelationship(String elementName, SalesforceTable referencedTable)
	{
		this.elementName = elementName;
		this.referencedTable = referencedTable;
	}

	public String getElementName()
	{
		return elementName;
	}

	public SalesforceTable getReferencedTable()
	{
		return referencedTable;
	}
}
