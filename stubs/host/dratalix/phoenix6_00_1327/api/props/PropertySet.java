// Stands in for the host engine: a set of property definitions, as registered.
package dratalix.phoenix6_00_1327.api.props;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertySet {
	private final Registry registry = new Registry();

	public PropertySet(String name) {
	}

	public Registry getRegistry() {
		return registry;
	}

	public static class Validators {
		public static final PropertyValidator TABLE_LIST = null;
	}

	/** Definitions by name; a range with no default or a text default bounds a text's length. */
	public static class Registry {
		final Map<String, PropertyDefinition> definitions = new LinkedHashMap<String, PropertyDefinition>();

		/** Finds a definition by name or alias, without regard to case. */
		public PropertyDefinition getDefinition(String name) {
			PropertyDefinition found = definitions.get(name.toLowerCase());
			if (found == null)
				for (PropertyDefinition d : definitions.values())
					if (name.equalsIgnoreCase(d.alias))
						return d;
			return found;
		}

		private void define(String name, String alias, int flags, Class<?> type, Object dflt, String[] choices, long min,
				long max, Object handler) {
			definitions.put(name.toLowerCase(), new PropertyDefinition(name, alias, flags, type, dflt, choices, min, max, handler));
		}

		private static Class<?> rangeType(Object dflt) {
			return dflt instanceof Number ? dflt.getClass() : String.class;
		}

		public void add(String name, String alias, int flags, boolean dflt, PropertyValidator handler) {
			define(name, alias, flags, Boolean.class, dflt, null, 0, 0, handler);
		}

		public void addChoice(String name, String alias, int flags, String dflt, String[] values, PropertyValidator handler) {
			define(name, alias, flags, String.class, dflt, values, 0, 0, handler);
		}

		public void addRange(String name, String alias, int flags, Object dflt, int min, int max, PropertyValidator handler) {
			define(name, alias, flags, rangeType(dflt), dflt, null, min, max, handler);
		}

		public void a(String name, String alias, int flags, Object dflt, long min, long max, v handler) {
			define(name, alias, flags, rangeType(dflt), dflt, null, min, max, handler);
		}

		public void a(String name, String alias, int flags, Integer dflt, long min, long max, v handler) {
			define(name, alias, flags, Integer.class, dflt, null, min, max, handler);
		}

		public void a(String name, String alias, int flags, Boolean dflt, v handler) {
			define(name, alias, flags, Boolean.class, dflt, null, 0, 0, handler);
		}

		public void a(String name, String alias, int flags, Map<?, ?> dflt, v handler) {
			define(name, alias, flags, Map.class, dflt, null, 0, 0, handler);
		}

		public void a(String name, String alias, int flags, String dflt, String[] values, v handler) {
			define(name, alias, flags, String.class, dflt, values, 0, 0, handler);
		}

		public void a(String name, String alias, int flags, v handler) {
			define(name, alias, flags, char[].class, null, null, 0, 0, handler);
		}
	}
}
