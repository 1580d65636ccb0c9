// Stands in for the host engine: one registered property.
package dratalix.phoenix6_00_1327.api.props;

import dratalix.phoenix6_00_1327.api.ApiException;

public class PropertyDefinition {
	final String name;
	final String alias;
	final int flags;
	final Class<?> type;
	final Object defaultValue;
	final String[] choices;
	final long min;
	final long max;
	final Object handler;

	PropertyDefinition(String name, String alias, int flags, Class<?> type, Object defaultValue, String[] choices,
			long min, long max, Object handler) {
		this.name = name;
		this.alias = alias;
		this.flags = flags;
		this.type = type;
		this.defaultValue = defaultValue;
		this.choices = choices;
		this.min = min;
		this.max = max;
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	/** The default; for a choice its index, as a Short. */
	public Object getDefaultValue() {
		if (choices == null || defaultValue == null)
			return defaultValue;
		return Short.valueOf((short) indexOf((String) defaultValue));
	}

	int indexOf(String value) {
		for (int i = 0; i < choices.length; i++)
			if (value.equalsIgnoreCase(choices[i]))
				return i;
		return -1;
	}

	/** The value to keep for a setting: a choice as registered, a number in range, a text of a length in range. */
	Object check(Object value) {
		String text = value instanceof char[] ? new String((char[]) value) : value.toString();
		if (choices != null) {
			int i = indexOf(text);
			if (i >= 0)
				return choices[i];
		} else if (type == Integer.class || type == Long.class) {
			try {
				long n = Long.parseLong(text.trim());
				if (n >= min && n <= max)
					return type == Integer.class ? Integer.valueOf((int) n) : (Object) Long.valueOf(n);
			} catch (NumberFormatException ex) {
			}
		} else if (type != String.class || text.length() >= min && text.length() <= max) {
			return value;
		}
		throw new ApiException("Invalid value for property " + name + ": " + text, "HY024", 0, null);
	}
}
