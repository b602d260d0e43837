/*
 * Dialog click listener that does nothing when any button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

public class AckClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nenhuma ação.
	}

}
