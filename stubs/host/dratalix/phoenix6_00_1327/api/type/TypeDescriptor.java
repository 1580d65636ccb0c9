// Stands in for the host engine: what a DataTypeSet records about one data type.
package dratalix.phoenix6_00_1327.api.type;

public class TypeDescriptor {
	static final int FIXED = 0, STRING = 1, LONG_STRING = 2, PRECISION = 3, DATE = 4, TIME = 5, BINARY = 6, APPROXIMATE = 7, DECIMAL = 8;

	final int id;
	final String name;
	final String nativeName;
	final Object converter;
	final int kind;
	final long size;
	final int scale;

	TypeDescriptor(int id, String name, String nativeName, Object converter, int kind, long size, int scale) {
		this.id = id;
		this.name = name;
		this.nativeName = nativeName;
		this.converter = converter;
		this.kind = kind;
		this.size = size;
		this.scale = scale;
	}
}
