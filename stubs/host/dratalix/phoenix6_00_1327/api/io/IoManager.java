// Stands in for the host engine: the owner of a connection's I/O.
package dratalix.phoenix6_00_1327.api.io;

public interface IoManager {
}
