// Stands in for the host engine: kinds of authentication input files (none are used).
package dratalix.phoenix6_00_1327.api.auth;

public enum InputFileType {
}
