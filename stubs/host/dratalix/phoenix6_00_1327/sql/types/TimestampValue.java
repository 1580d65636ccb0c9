// Stands in for the host engine: a SQL timestamp value.
package dratalix.phoenix6_00_1327.sql.types;

public interface TimestampValue {
	long getSeconds();
}
