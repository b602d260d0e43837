/*
 * Dialog click listener that ignores any button pressed on the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nenhuma ação.
	}

}
