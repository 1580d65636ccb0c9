// Stands in for the host engine: one data type of a DataTypeSet, with its converter.
package dratalix.phoenix6_00_1327.api.type;

import java.sql.Types;

public class DataType {
	protected boolean nullable = true;
	protected boolean unsigned;
	protected boolean caseSensitive = true;
	final TypeDescriptor descriptor;

	public DataType(DataTypeSet set, TypeDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public int getTypeId() {
		return descriptor.id;
	}

	public int getNativeType() {
		return descriptor.id;
	}

	public String getTypeName() {
		return descriptor.nativeName;
	}

	public Object getConverter() {
		return descriptor.converter;
	}

	public int getDefaultPrecision() {
		return (int) Math.min(descriptor.size, Integer.MAX_VALUE);
	}

	public boolean isString() {
		return descriptor.kind == TypeDescriptor.STRING || descriptor.kind == TypeDescriptor.LONG_STRING;
	}

	public boolean isSizeDependent() {
		return isString() || descriptor.kind == TypeDescriptor.BINARY || descriptor.kind == TypeDescriptor.DECIMAL;
	}

	public int getSqlType() {
		switch (descriptor.kind) {
		case TypeDescriptor.FIXED: return Types.BOOLEAN;
		case TypeDescriptor.STRING: return Types.VARCHAR;
		case TypeDescriptor.LONG_STRING: return Types.LONGVARCHAR;
		case TypeDescriptor.DATE: return Types.DATE;
		case TypeDescriptor.TIME: return Types.TIME;
		case TypeDescriptor.BINARY: return Types.LONGVARBINARY;
		case TypeDescriptor.APPROXIMATE: return Types.DOUBLE;
		case TypeDescriptor.DECIMAL: return Types.DECIMAL;
		default:
			// A precision type is a timestamp when its SQL name says so, otherwise an integer.
			String n = descriptor.nativeName;
			return n.equalsIgnoreCase("DATETIME") || n.equalsIgnoreCase("TIMESTAMP") ? Types.TIMESTAMP : Types.INTEGER;
		}
	}

	public Integer getMinScale() {
		return null;
	}

	public Integer getMaxScale() {
		return null;
	}

	public int getPrecisionSource() {
		return 0;
	}

	public DataType getDataType() {
		return this;
	}
}
