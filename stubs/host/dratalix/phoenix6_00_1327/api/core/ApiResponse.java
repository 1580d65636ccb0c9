// Stands in for the host engine: an HTTP answer.
package dratalix.phoenix6_00_1327.api.core;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.fasterxml.jackson.databind.JsonNode;

public interface ApiResponse {
	int getStatusCode();

	XMLStreamReader getStream() throws XMLStreamException;

	JsonNode getJsonBody();
}
