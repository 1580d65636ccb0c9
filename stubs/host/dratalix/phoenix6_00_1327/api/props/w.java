// Stands in for the host engine: a property set with authentication models.
package dratalix.phoenix6_00_1327.api.props;

public class w extends PropertySet {
	protected static final String[] ahg = { "Keep" }, ahr = {}, ail = { "Round" }, aiv = { "SSL" }, aiF = { "NonAtomic" },
			aiO = {}, ajB = { "SecureRandom" }, ajT = { "Both" }, akf = { "ErrorAlways" }, akn = { "Truncate" },
			akv = { "UTC" };

	public w(String name) {
		super(name);
	}

	public Registry jh() {
		return getRegistry();
	}

	public dratalix.phoenix6_00_1327.api.auth.e[] getAuthenticationModels() {
		return new dratalix.phoenix6_00_1327.api.auth.e[0];
	}

	public static class a {
		public static final v ago = null;
	}

	public static class b {
		public static final v agp = null;
	}
}
