package unnamed;

/**
 * Text of a contact field as a page receives it: trimmed, and empty instead of null.
 */
public class StringFormatter {

	public static String format(String text) {
		return text == null ? "" : text.trim();
	}
}
