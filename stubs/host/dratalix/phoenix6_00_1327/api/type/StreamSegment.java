// Stands in for the host engine: a segment of a streamed aggregate.
package dratalix.phoenix6_00_1327.api.type;

public interface StreamSegment {
}
