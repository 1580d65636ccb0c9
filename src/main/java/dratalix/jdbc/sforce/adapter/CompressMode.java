/*
 * Maps the two compression modes to their display names, with COMPRESS as the package default, and
 * turns a name back into a mode, ignoring case.
 */
package dratalix.jdbc.sforce.adapter;

public enum CompressMode {
	COMPRESS ("Compress"),
	NONE     ("None");
	
	private final String stringVal;
	
	CompressMode (String pstringVal) {
		stringVal = pstringVal;
	}

    @Override
    public String toString() {
        return stringVal;
    }
    
	static CompressMode defaultMode() {
		return COMPRESS;
	}
	
    /**
     * Returns null when the text matches neither name; a null text throws from equalsIgnoreCase.
     */
    public static CompressMode fromString(String text) {
        CompressMode mode = null;
        if (text.equalsIgnoreCase(COMPRESS.toString())) {
        	mode = CompressMode.COMPRESS;
        }
        else if (text.equalsIgnoreCase(NONE.toString())) {
        	mode = CompressMode.NONE;
        }
       return mode;
    }
}
