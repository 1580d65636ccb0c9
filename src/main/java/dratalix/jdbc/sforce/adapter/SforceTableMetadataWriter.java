/*
 * Turns table and column changes into Salesforce metadata calls made through a SalesforceSession.
 * It can create a custom object with its fields, add or drop a field, turn a text field into a
 * lookup or master-detail reference, and drop objects together with the custom objects that
 * reference them. Each method returns or fills a map from table name to an integer code: 1 for
 * objects dropObject deletes, 2 for the object createCustomObject creates, and 3 for other tables
 * a change touches. createCustomObject also hands its map to the connection's
 * SforceNativeMetaData. A false result from createMetadata or deleteMetadata becomes an
 * ApiException from the session's error factory, and two methods undo an earlier call when a later
 * one fails.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.CustomObject;
import com.sforce.soap._2006._04.metadata.FieldType;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.ApiExceptions;
import dratalix.phoenix6_00_1327.api.metadata.ChangeDefinition;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKey;
import dratalix.phoenix6_00_1327.api.metadata.ReferencedTable;
import dratalix.phoenix6_00_1327.api.metadata.TableHandle;

import java.util.ArrayList;
import java.util.HashMap;

class SforceTableMetadataWriter
{
	private static String footprint = "$Revision$";

	/**
	 * Checked before any remote call: more custom fields than this fail with the field limit
	 * error.
	 */
	private static final int metadataMaxCustomFields = 500;

	/**
	 * The largest number of fields flagged as external ids that one createCustomObject call
	 * accepts.
	 */
	private static final int metadataMaxCustomExtIdFields = 7;

	private final SalesforceSession connection;

	SforceTableMetadataWriter(SalesforceSession session)
	{
		this.connection = session;
	}

	/**
	 * Checks the field limits before any remote call. Then it creates the object, then its fields
	 * in batches. If a field step fails, it deletes the new object, except when the request was
	 * cancelled or the connection closed. The result map is also registered with the native metadata.
	 */
	HashMap<String, Integer> createCustomObject(CustomObjectSchema schema) throws ApiException
	{
		ArrayList<CustomField> customFields = schema.customFields();
		
		final int fieldCount = customFields.size();
		
		if (fieldCount > metadataMaxCustomFields)
		{
			throw connection.errorFactory
				.newFieldLimitException(metadataMaxCustomFields);
		}
		
		int countExtID = 0;
		
		for (int i = 0; i < fieldCount; ++i)
		{
			// isExternalId returns a Boolean, so a null value counts as not external.
			Boolean extId = customFields.get(i).isExternalId();
			
			if (null != extId && extId)
			{
				++countExtID;
			}
		}
		
		if (countExtID > metadataMaxCustomExtIdFields)
		{
			// Error 9538 carries the limit (7) as its only message argument.
			throw ApiExceptions.build(connection.errorFactory, null, 9538
				, new Object[] { metadataMaxCustomExtIdFields });
		}
		
		// Reached only after both limit checks pass, so a rejected schema makes no session call.
		connection.updateBatchCount(customFields.size());
		
		// The object definition is created first, then its fields in batches.
		
		final String nsPrefix = connection.getNamespacePrefix(); 
		final CustomObject customObject = schema.buildCustomObject();

		ArrayList<CustomObject> customObjects = new ArrayList<CustomObject>( 1 );

		customObjects.add( customObject );

		// A failure here throws before the try block, so no cleanup is attempted for an object
		// that was never created.
		if( connection.createMetadata(customObjects) == false )
		{
			throw connection.errorFactory.create(
    			null
        , "Failed to create metadata."
        , "HY000"
        , 10013
        );
		}
		
		try
		{
			// Example: with a limit of 10 and 25 fields, the batches hold 10, 10 and 5 fields at
			// offsets 0, 10 and 20. The limit must be positive for remaining to decrease.
			final int batchSize = connection.getCreateBatchLimit();

			ArrayList<CustomField> subFields = new ArrayList<CustomField>();
			
			int offset = 0;
			
			int remaining = customFields.size();
			
			while (remaining > 0)
			{
				final int subSize = Math.min(remaining, batchSize);
				
				// The same list is cleared and refilled for every batch.
				subFields.clear();
				
				for (int i = 0; i < subSize; ++i)
				{
					subFields.add(customFields.get(i + offset));
				}

				if( connection.createMetadata(subFields) == false )
				{
					throw connection.errorFactory.create(
            			null
            , "Failed to create metadata."
            , "HY000"
            , 10013
            );
				}
				
				offset += subSize;
				remaining -= subSize;
			}
	
			// Full names of the form Object.Column get the namespace inserted before the column,
			// so prefix abc turns Widget__c.Size__c into Widget__c.abc__Size__c, and
			// enableFieldAccess then receives the prefixed names. Every name must contain a dot,
			// or substring(0, -1) throws.
			if (nsPrefix != null && nsPrefix.length() > 0)
			{
				for (int i = 0; i < customFields.size(); ++i)
				{
					CustomField field = customFields.get(i);
					
					String name = field.getFullName();
					
					int dotPos = name.indexOf(".");
	
					String objTable = name.substring(0, dotPos);
					String column = name.substring(dotPos + 1);
	
					name = objTable + "." + connection.getNamespacePrefix() + "__" + column;
					
					field.setFullName(name);
				}
			}
			
			// Sits inside the try, so a failure while granting access also triggers deletion of
			// the new object.
			connection.enableFieldAccess(customFields);
		}
		catch (ApiException e)
		{
			//
			// Table cleanup is skipped when the request was cancelled
			// or the connection was closed.
			//
			String sqlState = e.getSQLState();

			//
			// If cursor was cancelled, skip table cleanup.
			//

            if (sqlState.equals("HYT00") == false)
			{
    			//
    			// If connection was closed, skip table cleanup.
    			//

                if (sqlState.equals("08S01") == false)
				{
	   				//
					// Some other kind of exception, clean up the table.
					//
					
					try
					{
						// The object name gets the same prefix as the fields before it is deleted,
						// for example abc__Widget__c.
						String tableName = "";
						
						if (nsPrefix != null && nsPrefix.length() > 0)
						{
							tableName += connection.getNamespacePrefix() + "__";
						}
						
						tableName += customObject.getFullName();
						
						ArrayList<String> names = new ArrayList<String>(1);
						
						names.add(tableName);

						// Any ApiException from this delete, including the one thrown just below,
						// is swallowed by the empty catch, so e reaches the caller unchanged.
						if (connection.deleteMetadata("CustomObject", names) == false)
						{
							throw connection.errorFactory.create(
            					null
                , "Failed to delete metadata."
                , "HY000"
                , 10013
                );
						}
					}
					catch (ApiException ignored)
					{
					}
				}
			}

            throw e;
		}
		
		// The created object maps to 2 and each referenced table to 3; if a referenced native name
		// equals the object's full name, the later put replaces 2 with 3.
		HashMap<String, Integer> results = new HashMap<String, Integer>();
		
		results.put(customObject.getFullName(), 2);
		
		int columnCount = schema.getColumnCount();
		
		for (int i = 0; i < columnCount; ++i)
		{
			ReferencedTable referenced = schema.getColumn(i).getReferencing();
			
			if (null != referenced)
			{
				results.put(referenced.getNativeName(), 3);
			}
		}
		
		// The cast requires getTypeInfo() to return SforceNativeMetaData, and the changes are
		// registered only after every remote call has succeeded.
		SforceNativeMetaData headers = (SforceNativeMetaData)connection.connection.getTypeInfo();
		
		headers.registerChanges(results);
		
		return results;
	}

	/**
	 * Creates one field, grants access to it, and reports the table, plus any table the column
	 * references, with code 3.
	 */
	HashMap<String, Integer> addColumn(TableHandle table, CustomFieldDefinition columnDef, int pos) throws ApiException
	{
		SalesforceTable thisTable = (SalesforceTable)table.resolve();
		
		CustomField field = columnDef.getCustomField();
		
		ArrayList<CustomField> fields = new ArrayList<CustomField>(1);
		
		fields.add(field);
		
		if (connection.createMetadata(fields) == false)
		{
			throw connection.errorFactory.create(
    			null
            , "Failed to create metadata."
            , "HY000"
            , 10013
            );
		}
		
		ArrayList<CustomField> subFields = new ArrayList<CustomField>();

		subFields.add(field);
		
		connection.enableFieldAccess(subFields);

		HashMap<String, Integer> results = new HashMap<String, Integer>();
		
		results.put(thisTable.getName(), 3);
		ReferencedTable referenced = columnDef.getReferencing();
		
		if (null != referenced)
		{
			results.put(referenced.getNativeName(), 3);
		}
		
		return results;
	}

	/**
	 * Deletes the field named Table.Column; for a REFERENCE column it also reports the table that
	 * the foreign key points to.
	 */
	HashMap<String, Integer> alterDropColumn(ChangeDefinition changeDef) throws ApiException
	{
		ColumnMeta oldColumn = (ColumnMeta)changeDef.getColumn();
		
		SalesforceTable table = (SalesforceTable)changeDef.getTable().resolve();
		
		String fullColumnName = table.getName() + "." + oldColumn.getName();
		
		ArrayList<String> fields = new ArrayList<String>(1);

		fields.add(fullColumnName);

		if (connection.deleteMetadata("CustomField", fields) == false)
		{
			throw connection.errorFactory.create(
    			null
            , "Failed to delete metadata."
            , "HY000"
            , 10013
            );
		}

		HashMap<String, Integer> results = new HashMap<String, Integer>();
		
		results.put(table.getName(), 3);
		
		// The foreign key lookup runs after the delete, on the table object that was resolved
		// before it.
		if (oldColumn.getNativeTypeId() == SforceColumnTypeConstants.REFERENCE_ID)
		{
			ForeignKey fk = table.findForeignKey(oldColumn);
			
			if (null != fk)
			{
				results.put(fk.getReferencedTable().getName(), 3);
			}
		}
		
		return results;
	}

	HashMap<String, Integer> alterAddForeignKey(TableHandle addTable, ChangeDefinition changeDef, ReferencedTable referenced) throws ApiException
	{
		String colName = changeDef.getName();

		ColumnMeta column = (ColumnMeta)changeDef.getColumn();

		// Only a TEXT column exactly 18 characters long (ID_ID_LENGTH) can become a reference; any
		// other column fails with error 9521.
		if (column.getLength() != SforceColumnTypeConstants.ID_ID_LENGTH
			|| column.getNativeTypeId() != SforceColumnTypeConstants.TEXT_ID)
		{
			throw connection.errorFactory
				.create(9521);
		}
		
		SalesforceTable table = (SalesforceTable)addTable.resolve();

		// The field is deleted and created again below, so the table must be empty; a nonzero row
		// count gives error 9522.
		int count = connection.getRowCount(table);

		if (0 != count)
		{
			throw connection.errorFactory
				.create(9522);
		}
		
		String oldFullName = table.getName() + '.' + column.getName();
		
		CustomField field = new CustomField();
		
		field.setFullName(oldFullName);
		
		field.setType(column.getFieldType());
		
		ArrayList<String> fields = new ArrayList<String>(1);
		
		fields.add(oldFullName);
		
		// The text field is removed first, and the reference field is then created under the same
		// full name.
		if (connection.deleteMetadata("CustomField", fields) == false)
		{
			throw connection.errorFactory.create(
    			null
        , "Failed to delete metadata."
        , "HY000"
        , 10013
        );
		}

		field.setLabel(colName);

		if (column.isUnique())
		{
			// Unique columns become master-detail relationships.
			field.setType(FieldType.MASTER_DETAIL);
			// Relationship order 0 and the unique flag are set only in the master-detail branch.
			field.setRelationshipOrder(0);
			field.setUnique(true);
		}
		else
		{
			field.setType(FieldType.LOOKUP);
		}

		field.setReferenceTo(referenced.getNativeName());
		
		// Relationship name: the table name without a trailing __c, followed by the column name,
		// cut to 40 characters. Table Order__c and column Customer give OrderCustomer.
		String relName = table.getName();
		
		if (relName.endsWith("__c"))
		{
			relName = relName.substring(0, relName.length() - 3);
		}
		
		relName += colName;
		
		if(relName.length() > SforceColumnTypeConstants.RELATIONSHIP_NAME_LENGTH)
		{
			relName = relName.substring(0, SforceColumnTypeConstants.RELATIONSHIP_NAME_LENGTH);
		}
		
		field.setRelationshipName(relName);

		field.setRelationshipLabel(relName);

		ArrayList<CustomField> newFields = new ArrayList<CustomField>(1);

		newFields.add(field);

		try
		{
			if (connection.createMetadata(newFields) == false)
			{
				throw connection.errorFactory.create(
	    			null
	            , "Failed to create metadata."
	            , "HY000"
	            , 10013
	        );
			}
		}
		catch (ApiException e)
		{
			// The text field was deleted above, so it is created again before the error is
			// reported.
			CustomField restored = new CustomField();
			restored.setFullName(oldFullName);
			restored.setType(column.getFieldType());
			restored.setLength(column.getLength());
			restored.setLabel(colName);
			ArrayList<CustomField> restoredFields = new ArrayList<CustomField>(1);
			restoredFields.add(restored);
			// The boolean results of these restore calls are not checked, and if either call
			// throws, that exception replaces e.
			connection.createMetadata(restoredFields);
			connection.enableFieldAccess(restoredFields);
			throw e;
		}
		
		// Access is granted only after the reference field has been created.
		ArrayList<CustomField> accessFields = new ArrayList<CustomField>();
		
		accessFields.add(field);
		
		connection.enableFieldAccess(accessFields);
		
		HashMap<String, Integer> results = new HashMap<String, Integer>();
		
		results.put(table.getName(), 3);
		
		results.put(referenced.getNativeName(), 3);
		
		return results;
	}

	/**
	 * When mandatory is true, it first recursively drops every custom table whose foreign keys
	 * reference this one, so children are deleted before their parents. The results map is shared
	 * across the recursion. Example: if C references B and B references A, dropObject(A) marks A
	 * as 1, recurses into B and then into C, and deletes C, B and A in that order. All three stay
	 * at 1 because the final loop skips names that are already present.
	 */
	void dropObject(SalesforceTable table, boolean mandatory, HashMap<String, Integer> results) throws ApiException
	{
		String fullName = table.getName();
		
		// Marked 1 before recursing, so the containsKey check below never downgrades a dropped
		// table to 3, and a table that references it back is not dropped twice.
		results.put(fullName, 1);
		
		if (mandatory)
		{
			// Get custom tables potentially depending on this custom table.
			
			int countForeignKeyChildren = table.getReferencingKeyCount();
			
			for (int i = 0; i < countForeignKeyChildren; ++i)
			{
				SalesforceTable fkParent = (SalesforceTable)table.getReferencingKey(i).getTable();
				
				// Referencing tables that are not custom are left in place, and the recursive call
				// passes mandatory as true, so the whole chain of custom referencers is dropped.
				if (null != fkParent && fkParent.isCustom() && fkParent != table
					&& !Integer.valueOf(1).equals(results.get(fkParent.getName())))
				{
					dropObject(fkParent, true, results);
				}
			}
		}
		
		ArrayList<String> names = new ArrayList<String>(1);
		
		names.add(fullName);
		
		if (connection.deleteMetadata("CustomObject", names) == false)
		{
			throw connection.errorFactory.create(
    			null
            , "Failed to delete metadata."
            , "HY000"
            , 10013
            );
		}
		
		// Get custom tables that this table depends on.
		int countForeignKeys = table.getForeignKeyCount();
		
		for (int i = 0; i < countForeignKeys; ++i)
		{
			String refName = table.getForeignKey(i).getReferencedTable().getName();
			
			if (!results.containsKey(refName))
			{
				results.put(refName, 3);
			}
		}
	}
}
