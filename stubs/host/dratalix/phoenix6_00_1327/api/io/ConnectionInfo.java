// Stands in for the host engine: the description of the connection a session is opened for.
package dratalix.phoenix6_00_1327.api.io;

public class ConnectionInfo implements IoManager {
}
