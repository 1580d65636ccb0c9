// Stands in for the host engine: one ORDER BY item of a SQL statement.
package dratalix.phoenix6_00_1327.sql;

public interface SortSpecification {
	boolean isDescending();
}
