// Stands in for the host engine: a node of a query plan: a query, a join or a WHERE condition.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.metadata.MetaColumn;
import dratalix.phoenix6_00_1327.api.metadata.MetaTable;

/**
 * A condition node answers only getNodeType, its own members and accept; the defaults below fit it.
 */
public interface QueryNode extends Expression {
	int getNodeType();

	@Override
	default int getType() {
		return getNodeType();
	}

	@Override
	default void accept(QueryVisitor visitor) {
		throw new UnsupportedOperationException("not a condition");
	}

	default MetaTable getMetaTable() {
		return null;
	}

	default int getColumnCount() {
		return 0;
	}

	default MetaColumn getColumn(int index) {
		return null;
	}

	default int getReferenceCount() {
		return 0;
	}

	default QueryReference getJoinReference(int index) {
		return null;
	}

	default int getChildCount() {
		return 0;
	}

	default QueryNode getChild(int index) {
		return null;
	}

	default boolean isNested() {
		return false;
	}
}
