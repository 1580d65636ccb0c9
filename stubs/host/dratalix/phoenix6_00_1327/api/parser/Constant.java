// Stands in for the host engine: a constant of a DDL statement: a literal (type 1) or a keyword token (type 28).
package dratalix.phoenix6_00_1327.api.parser;

import dratalix.phoenix6_00_1327.api.Session;

public class Constant {
	public static final int LITERAL = 1, KEYWORD = 28;

	private final int type;
	private final int token;
	private final Object value;

	/**
	 * A literal holds its value in the Java type of its data type; a keyword holds its token id.
	 */
	public Constant(int type, int token, Object value) {
		this.type = type;
		this.token = token;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public boolean isToken(int id) {
		return type == KEYWORD && token == id;
	}

	public Object evaluate(Session session, Object dataType) {
		return value;
	}
}
