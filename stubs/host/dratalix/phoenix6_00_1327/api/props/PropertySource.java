// Stands in for the host engine: a connection's settings over the registered definitions.
package dratalix.phoenix6_00_1327.api.props;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertySource {
	private final PropertySet.Registry definitions = new PropertySet.Registry();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final PropertySet[] sets;

	/** Checks the settings against the definitions, then runs each handler's normalize and each validate. */
	public PropertySource(Properties settings, PropertySet... sets) {
		this.sets = sets;
		for (PropertySet set : sets)
			definitions.definitions.putAll(set.getRegistry().definitions);
		for (String name : settings.stringPropertyNames())
			set(name, settings.getProperty(name));
		for (PropertyDefinition d : definitions.definitions.values())
			if (d.handler instanceof PropertyHandler)
				((PropertyHandler) d.handler).normalize(null, d, this);
		for (PropertyDefinition d : definitions.definitions.values())
			if (d.handler instanceof PropertyValidator)
				((PropertyValidator) d.handler).validate(null, d, this);
	}

	public PropertySet[] getPropertySets() {
		return sets;
	}

	public PropertySet.Registry getDefinitions() {
		return definitions;
	}

	private String key(String name) {
		PropertyDefinition d = definitions.getDefinition(name);
		return (d == null ? name : d.getName()).toLowerCase();
	}

	public void set(String name, Object value) {
		PropertyDefinition d = definitions.getDefinition(name);
		values.put(key(name), d == null || value == null ? value : d.check(value));
	}

	private Object get(String name) {
		PropertyDefinition d = definitions.getDefinition(name);
		String key = key(name);
		return values.containsKey(key) || d == null ? values.get(key) : d.defaultValue;
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value instanceof char[] ? new String((char[]) value) : value.toString();
	}

	/** The number, or for a choice the index of the value. */
	public Integer getInteger(String name) {
		PropertyDefinition d = definitions.getDefinition(name);
		String value = getString(name);
		if (value == null)
			return null;
		return d != null && d.choices != null ? d.indexOf(value) : Integer.valueOf(value.trim());
	}

	public char[] getChars(String name) {
		String value = getString(name);
		return value == null ? null : value.toCharArray();
	}

	public boolean getBoolean(String name) {
		return Boolean.parseBoolean(getString(name));
	}

	public boolean isEnabled(String name) {
		return getBoolean(name);
	}

	public boolean isDisabled(String name) {
		return !getBoolean(name);
	}

	public boolean isSet(String name) {
		return getBoolean(name);
	}
}
