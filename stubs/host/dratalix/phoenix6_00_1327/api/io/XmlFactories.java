// Stands in for the host engine: the engine's XML parser factories.
package dratalix.phoenix6_00_1327.api.io;

import javax.xml.stream.XMLInputFactory;

public final class XmlFactories {
	private XmlFactories() {
	}

	public static XMLInputFactory createInputFactory() {
		return XMLInputFactory.newInstance();
	}
}
