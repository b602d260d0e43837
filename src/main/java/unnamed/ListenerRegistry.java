/*
 * Holds one static BaseScreen listener; each setListener call replaces the previous one.
 */
package unnamed;

public class ListenerRegistry {
	
	private static BaseScreen listener;

	
	public static void setListener(BaseScreen listener) {
		ListenerRegistry.listener = listener;
	}
	
}
