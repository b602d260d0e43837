/*
 * Formats an int with at least two digits by adding a leading zero: 7 gives "07" and 123 stays
 * "123".
 */
package unnamed;

import java.util.Formatter;

public class PaddedIntFormatter implements NumberFormatter {

    final StringBuilder mBuilder = new StringBuilder();
    final Formatter mFmt;
    final Object[] mArgs = new Object[1];

    public PaddedIntFormatter() {
    	mFmt = new Formatter(mBuilder);
    }
    
    @Override
    public String format(int value) {
        mArgs[0] = value;
        // The Formatter writes into mBuilder, so clearing the builder first makes toString return
        // only this value and not every earlier one.
        mBuilder.delete(0, mBuilder.length());
        mFmt.format("%02d", mArgs);
        return mFmt.toString();
    }
}
