/*
 * Shows the outcome of a purchase. start packs the recharge bean, an int result and the result
 * bean into the intent. On first creation onCreate reads them back into RechargeResultFragment's
 * arguments. Both the back key and the action-bar home item return to HomeActivity through goHome.
 */
package br.com.bellalio.recarga.tim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.RechargeResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.RechargeResultFragment;

/**
 * 
 * Activity que exibe o resultado da compra
 * 
 */
public class RechargeResultActivity extends BaseActivity {

	/**
	 * Starts as the error result, so a launch without the "rechargeResult" extra shows a failure.
	 */
	private int mResult = Constants.RECHARGE_RESULT_ERROR;
	private RechargeResultBean mRechargeResultBean;

	/**
	 * The extra keys written here must match the ones onCreate reads: "rechargeResult" for the int
	 * and RECHARGE_RESULT_BEAN for the result bean.
	 */
	public static void start(Activity activity, HomeBean homeBean,
			RechargeBean rechargeBean, int result, RechargeResultBean rechargeResultBean) {
		Intent intent = new Intent(activity, RechargeResultActivity.class);
		intent.putExtra(Constants.RECHARGE_BEAN, rechargeBean);
		intent.putExtra("rechargeResult", result);
		intent.putExtra(Constants.RECHARGE_RESULT_BEAN, rechargeResultBean);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, false, true, false);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = mFragmentManager
				.beginTransaction();

		if (savedInstanceState == null) {

			if (getIntent().hasExtra(Constants.RECHARGE_RESULT_BEAN)) {
				mRechargeResultBean = (RechargeResultBean) getIntent()
						.getSerializableExtra(
								Constants.RECHARGE_RESULT_BEAN);
			}

			if (getIntent().hasExtra("rechargeResult")) {
				// With the extra present its value is used; for example 1 passes 1. The default
				// here matches the field's starting value.
				mResult = getIntent().getIntExtra("rechargeResult",
						Constants.RECHARGE_RESULT_ERROR);
			}

			Bundle bundle = new Bundle();

			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}
			if (mRechargeResultBean != null) {
				bundle.putSerializable(Constants.RECHARGE_RESULT_BEAN,
						mRechargeResultBean);
			}
			// The int is boxed into an Integer and stored as Serializable under the same key the
			// intent used.
			bundle.putSerializable("rechargeResult", mResult);

			fragTransaction
					.add(R.id.screenGeneric_content,
							RechargeResultFragment.newInstance(bundle), "frag")
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// After the base class handles back, goHome still starts HomeActivity, so leaving this
		// screen always lands on home.
		super.onBackPressed();
		goHome();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			goHome();
		}
		// The home item opens HomeActivity and is then also passed to the base handling.
		return super.onOptionsItemSelected(item);
	}

	// This function use for go Home.
	public void goHome() {

		Intent intent = new Intent(this, HomeActivity.class);

		// If a HomeActivity is already in the task, the activities above it are closed, so the
		// user goes back to it rather than stacking another screen on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);
	}

}
