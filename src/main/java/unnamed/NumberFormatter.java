/*
 * Contract for turning a picker's int value into display text, as PaddedIntFormatter does.
 */
package unnamed;

public interface NumberFormatter {
    public String format(int value);
}
