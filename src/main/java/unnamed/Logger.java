/*
 * Debug and error entry points that take a tag, a message and an optional detail or Throwable.
 * Callers still build the argument strings before they are dropped.
 */
package unnamed;

// As chamadas de log não fazem nada.
public class Logger {
	
	public static void debug(String tag, String message) {
	}
	public static void debug(String tag, String message, String detail) {
	}
	public static void debug(String tag, String message, Throwable tr) {
	}
	public static void error(String tag, String message) {
	}
	public static void error(String tag, String message, Throwable tr) {
	}

	
}
