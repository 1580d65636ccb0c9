// Stands in for the host engine: a kept HTTP answer, read as bytes, XML stream or JSON.
package dratalix.phoenix6_00_1327.api.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import dratalix.phoenix6_00_1327.api.ApiErrorFactory;

public class HttpResult implements ApiResponse {
	private final int statusCode;
	private final byte[] body;
	private final ContentFormat format;

	public HttpResult(int statusCode, byte[] body, ContentFormat format) {
		this.statusCode = statusCode;
		this.body = body;
		this.format = format;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public InputStream getContent() {
		return new ByteArrayInputStream(body);
	}

	public XMLStreamReader getStream() throws XMLStreamException {
		return XMLInputFactory.newInstance().createXMLStreamReader(getContent());
	}

	public JsonNode getJsonBody() {
		return getJson();
	}

	/** The JSON body, or for ContentFormat.XML the XML document as JSON (see toJson). */
	public JsonNode getJson() {
		try {
			if (format == ContentFormat.XML)
				return toJson(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getContent()));
			return new ObjectMapper().readTree(body);
		} catch (Exception ex) {
			throw ApiErrorFactory.wrap(ex);
		}
	}

	/**
	 * An element with one child element becomes {name: child}, with several an array of such
	 * one-field objects in document order, and with none {"#text": text}.
	 */
	private static JsonNode toJson(Node node) {
		ArrayNode children = JsonNodeFactory.instance.arrayNode();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.addObject().set(child.getNodeName(), toJson(child));
		if (children.size() == 1)
			return children.get(0);
		if (children.size() > 1)
			return children;
		return JsonNodeFactory.instance.objectNode().put("#text", node.getTextContent());
	}

	public String toString() {
		return statusCode + " " + new String(body, JsonUtils.DEFAULT_CHARSET);
	}
}
