// Stands in for the host engine: how an HTTP answer is to be read.
package dratalix.phoenix6_00_1327.api.core;

public enum ContentFormat {
	STREAM_XML, XML, STREAM_CSV
}
