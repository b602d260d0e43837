/*
 * Starts the menu or login screen from a given activity. Both use FLAG_ACTIVITY_CLEAR_TOP, so an
 * instance of the target already in the task is brought forward and the activities above it are
 * closed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.activity.MenuActivity;

public class ActivityNavigator {

	public static void openMenu(Activity activity) {
		Intent i = new Intent(activity, MenuActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
	
	public static void openLogin(Activity activity) {
		Intent i = new Intent(activity, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
	
}
