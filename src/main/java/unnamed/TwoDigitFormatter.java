package unnamed;

/**
 * Formats a value zero-padded to two digits, so 7 gives "07" and 123 stays "123".
 */
public class TwoDigitFormatter implements NumberFormatter {

    final StringBuilder mBuilder = new StringBuilder();

    final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

    final Object[] mArgs = new Object[1];

    @Override
    public String format(int value) {
        mArgs[0] = value;
        // Empties the reused buffer first, otherwise earlier results would stay in front of this
        // one.
        mBuilder.delete(0, mBuilder.length());
        mFmt.format("%02d", mArgs);
        return mFmt.toString();
    }
}
