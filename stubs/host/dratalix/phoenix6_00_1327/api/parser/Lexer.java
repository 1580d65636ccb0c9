// Stands in for the host engine: the tokenizer of native DDL.
package dratalix.phoenix6_00_1327.api.parser;

public interface Lexer {
}
