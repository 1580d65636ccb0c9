// Stands in for the host engine: the counter of a session's remote calls.
package dratalix.phoenix6_00_1327.api.io;

public class IoTracker {
	private int ioCount;
	private int totalCalls;

	public void beginIo() {
		ioCount++;
	}

	public void setTotalCalls(int totalCalls) {
		this.totalCalls = totalCalls;
	}
}
