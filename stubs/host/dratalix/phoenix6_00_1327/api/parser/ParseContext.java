// Stands in for the host engine: the state of a DDL parse.
package dratalix.phoenix6_00_1327.api.parser;

public interface ParseContext {
}
