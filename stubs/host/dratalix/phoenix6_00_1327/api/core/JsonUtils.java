// Stands in for the host engine: its JSON helpers and defaults.
package dratalix.phoenix6_00_1327.api.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.JsonNode;

public final class JsonUtils {
	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
	public static final TimeZone DEFAULT_ZONE = TimeZone.getTimeZone("UTC");

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isEmptyChars(char[] text) {
		return text == null || text.length == 0;
	}

	public static String getText(JsonNode node, String dflt) {
		return node == null || node.isNull() ? dflt : node.asText();
	}

	/** Follows the field names of a path such as "urls/partner"; null when one is missing. */
	public static JsonNode getNode(JsonNode node, String path) {
		for (String name : path.split("/"))
			if (node != null && !name.isEmpty())
				node = node.get(name);
		return node;
	}

	public static JsonNode find(JsonNode node, String path) {
		return getNode(node, path);
	}
}
