// Stands in for the host engine: the DDL parser: the tokens of a statement, given by the caller.
package dratalix.phoenix6_00_1327.api.parser;

import java.util.ArrayList;
import java.util.List;

import dratalix.phoenix6_00_1327.api.ApiException;

public class SqlParser {
	private static final Token END = new Token(0, "", null);

	private final List<Token> tokens = new ArrayList<>();
	private int position;

	public static class Token {
		final int id;
		final String text;
		final Constant constant;

		Token(int id, String text, Constant constant) {
			this.id = id;
			this.text = text;
			this.constant = constant;
		}

		public String getString() {
			return text;
		}
	}

	public SqlParser add(int id, String text) {
		tokens.add(new Token(id, text, null));
		return this;
	}

	public SqlParser add(String text, Constant constant) {
		tokens.add(new Token(0, text, constant));
		return this;
	}

	/**
	 * The current token; past the last one its text is empty.
	 */
	public Token currentToken() {
		return position < tokens.size() ? tokens.get(position) : END;
	}

	public void nextToken() {
		position++;
	}

	public boolean acceptToken(int id) {
		if (currentToken().id != id || currentToken() == END)
			return false;
		position++;
		return true;
	}

	public int readInteger() {
		String text = currentToken().text;
		try {
			int value = Integer.parseInt(text);
			position++;
			return value;
		} catch (NumberFormatException e) {
			throw syntaxError(text);
		}
	}

	public Constant parseConstant(Object dataType) {
		Token token = currentToken();
		if (token.constant == null)
			throw syntaxError(token.text);
		position++;
		return token.constant;
	}

	public void unexpectedToken() {
		throw syntaxError(currentToken().text);
	}

	public ApiException syntaxError(String near) {
		return new ApiException("Syntax error near '" + near + "'", "42000", 0, null);
	}
}
