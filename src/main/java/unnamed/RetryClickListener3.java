package unnamed;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {

    final ActivityHelper parent;

    RetryClickListener3(ActivityHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.routeByState();
    }
}
