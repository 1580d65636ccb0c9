// Stands in for the host engine: the row of a joined parent table.
package dratalix.phoenix6_00_1327.api.io;

public interface ReferenceAccessor extends RowAccessor {
}
