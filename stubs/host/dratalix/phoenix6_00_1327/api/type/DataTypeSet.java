// Stands in for the host engine: the registry of a driver's data types, found again by id, name or native name.
package dratalix.phoenix6_00_1327.api.type;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class DataTypeSet implements TypeFactory {
	private final Map<Integer, DataType> byId = new HashMap<>();
	private final Map<String, DataType> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, DataType> byNativeName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public abstract DataType createType(TypeDescriptor descriptor);

	private DataType add(int id, String name, String nativeName, Object converter, int kind, long size, int scale) {
		DataType type = createType(new TypeDescriptor(id, name, nativeName, converter, kind, size, scale));
		byId.put(id, type);
		byName.put(name, type);
		byNativeName.put(nativeName, type);
		return type;
	}

	public DataType addFixedType(int id, String name, String nativeName, Object converter, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.FIXED, 1, 0);
	}

	public DataType addStringType(int id, String name, String nativeName, Object converter, StringTraits traits, long length, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.STRING, length, 0);
	}

	public DataType addLongStringType(int id, String name, String nativeName, Object converter, StringTraits traits, long length, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.LONG_STRING, length, 0);
	}

	public DataType addPrecisionType(int id, String name, String nativeName, Object converter, long precision, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.PRECISION, precision, 0);
	}

	public DataType addDateType(int id, String name, String nativeName, Object converter, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.DATE, 0, 0);
	}

	public DataType addTimeType(int id, String name, String nativeName, Object converter, long precision, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.TIME, precision, 0);
	}

	public DataType addBinaryType(int id, String name, String nativeName, Object converter, long length, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.BINARY, length, 0);
	}

	public DataType addApproximateType(int id, String name, String nativeName, Object converter, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.APPROXIMATE, 15, 0);
	}

	public DataType addDecimalType(int id, String name, String nativeName, Object converter, long precision, int scale, Object options) {
		return add(id, name, nativeName, converter, TypeDescriptor.DECIMAL, precision, scale);
	}

	public DataType getType(int id) {
		return byId.get(id);
	}

	public DataType forNativeType(int nativeType) {
		return byId.get(nativeType);
	}

	public DataType forName(String nativeName) {
		return byNativeName.get(nativeName);
	}

	@Override
	public DataType getType(String name) {
		return byName.get(name);
	}

	/**
	 * A new, unregistered type like the registered one, with the given size (and scale).
	 */
	public DataType create(int id, int nativeType, Long size, Integer scale, Object options) {
		TypeDescriptor d = byId.get(nativeType).descriptor;
		return createType(new TypeDescriptor(id, d.name, d.nativeName, d.converter, d.kind,
			size == null ? d.size : size, scale == null ? d.scale : scale));
	}
}
