/*
 * Forwards each click on its view to the owning ActivityHelper's routeByState method.
 */
package unnamed;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

    final ActivityHelper parent;

    BackButtonClickListener(ActivityHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.routeByState();
    }
}
