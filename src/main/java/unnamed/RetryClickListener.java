/*
 * Dialog click listener that takes no action for any button pressed.
 */
package unnamed;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {

	/**
	 * Both arguments are ignored, so every button index behaves the same.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nenhuma ação.
	}

}
