// Stands in for the host engine: a reader of result rows.
package dratalix.phoenix6_00_1327.api.io;

public interface DataReader extends RowReader {
}
