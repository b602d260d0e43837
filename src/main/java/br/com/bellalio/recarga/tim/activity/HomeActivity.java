/*
 * Runs the home screen: onCreate builds the views and starts a home-data request, and HomeListener
 * handles the reply. On success the reply fills mHomeBean, then ensureUi builds the two-page
 * recharge pager and the recent-number panel, passing mHomeBean and mRechargeBean to each fragment
 * in a Bundle. If the headers ask for login, an authenticated request is sent instead. A 401
 * starts SMS sign-in, and onActivityResult repeats the request with signSmsFail set, so a second
 * 401 shows the authenticate or change-number dialog instead of looping into SMS.
 * Contact-permission results go to the PhoneChooserFragment page held in phoneChooserFragment.
 */
package br.com.bellalio.recarga.tim.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.customviews.SlidingTabLayout;
import br.com.bellalio.recarga.tim.error.DefaultErrorHandler;
import br.com.bellalio.recarga.tim.fragment.PhoneChooserFragment;
import br.com.bellalio.recarga.tim.fragment.QuickRechargeFragment;
import br.com.bellalio.recarga.tim.fragment.RecentNumberFragment;
import br.com.bellalio.recarga.tim.fragment.RechargeValuesFragment;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;
import br.com.bellalio.recarga.tim.util.Util;
import br.com.bellalio.versioncontrol.VersionControl;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * HomeActivity.java
 * <p/>
 * Tela inicial com os tipos de recarga (nova e rápida) e os números recentes
 */
public class HomeActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "HomeActivity";

	private FragmentManager mFragmentManager;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Set from HomeBean.getInstance in onCreate; onSuccess parses each home reply into it and
	 * falls back to onGenericError while it is null.
	 */
	private HomeBean mHomeBean;
	/**
	 * Comes from the launching intent or from a REQUEST_CODE_HOME result, and is passed to each
	 * fragment built afterwards so they can show the last recharge again.
	 */
	private RechargeBean mRechargeBean;

	private View mLayoutContent;
	private AppFragment mAppFragment;
	private View.OnClickListener mBtnRetryOnClickListener;

	private ImageView mImgDashOne, mImgDashTwo;

	/**
	 * True only while the request sent after a successful SMS sign-in is pending; onGenericError
	 * reads it on a 401 to choose between the dialog and a new SMS sign-in, then sets it back to
	 * false.
	 */
	private boolean signSmsFail = false;

	/**
	 * Holds the authenticate dialog last opened by openDialogErrorSignIn.
	 */
	AlertDialog alertDialog;

	private SlidingUpPanelLayout mSlidingUpPanelLayout;
	/**
	 * Receives the running request task from HomeListener.setTask.
	 */
	private AsyncTask<HttpRequestBase, Void, HttpData> myTask;

	DialogUtils dialogUtils;

	/**
	 * Builds, shows and returns the dialog in one step; with isCancelable false the back key and
	 * outside taps do not close it, so the user has to press one of the two buttons.
	 */
	public static AlertDialog showAlertDialogWithTwoButtons(Activity activity,
			CharSequence title, CharSequence message,
			CharSequence positiveButtonTitle, CharSequence negativeButtonTitle,
			boolean isCancelable,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveButtonTitle, positiveListener);
		builder.setNegativeButton(negativeButtonTitle, negativeListener);
		builder.setCancelable(isCancelable);

		AlertDialog alert = builder.create();
		alert.show();

		return alert;
	}

	private PhoneChooserFragment phoneChooserFragment;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * chama o onCreate da superclasse passando qual layout será utilizado.
		 */
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_home, true, true, true);

		/*
		 * passa os dados da venda realizada para prencher na tela home caso
		 * o usuario efetue outra recarga
		 */
		if (getIntent().hasExtra(Constants.RECHARGE_BEAN)) {
			mRechargeBean = (RechargeBean) getIntent().getSerializableExtra(
					Constants.RECHARGE_BEAN);
		}

		Bundle bundle = new Bundle();

		if (mRechargeBean != null) {
			bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
		}

		loadViewComponents();

		loadListeners();

		// Retry from the error view runs the whole home request again, which shows the progress
		// view first.
		mBtnRetryOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentRequest();
			}
		};

		// Shows progress until ensureUi hides it; HomeListener's error paths use this fragment for
		// their error view, whose button runs the retry listener above.
		mAppFragment = new AppFragment(this,
				findViewById(R.id.screenHome_main), mLayoutContent);
		mAppFragment.showProgressView();
		mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);

		contentRequest();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mHomeBean = HomeBean.getInstance(this);
	}

	/**
	 * When the permission is granted, this opens the contact picker through phoneChooserFragment.
	 * That field is only set once the pager has created or restored page 0.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void checkPermissionContact() {
		// Verifica se já concedemos a permissão
		int hasSelfReadPermission = (ContextCompat.checkSelfPermission(this,
				"android.permission.READ_CONTACTS"));
		// Without the permission the system is asked; a refusal for good is explained in
		// onRequestPermissionsResult.
		if (hasSelfReadPermission != PackageManager.PERMISSION_GRANTED) {
			callPermissionDialog();
		} else {
			phoneChooserFragment.loadContactNumberIntent();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A page restored with the activity is not built by getFragment, so it is kept here.
		if (fragment instanceof PhoneChooserFragment)
			phoneChooserFragment = (PhoneChooserFragment) fragment;
	}

	private void callPermissionDialog() {
		// The request code sends the answer to the PERMISSION_READ_CONTACTS case of
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this,
				new String[] { "android.permission.READ_CONTACTS" },
				Constants.PERMISSION_READ_CONTACTS);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case Constants.PERMISSION_READ_CONTACTS: {
			// When the permission is denied and no rationale should be shown, the user chose never
			// to be asked again, so the system will not prompt any more and only the dialog can
			// explain it; a denial with a rationale available shows nothing.
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				if (!shouldShowRequestPermissionRationale(
						"android.permission.READ_CONTACTS"))
					showDialogNeverAskAgain();
			} else {
				phoneChooserFragment.loadContactNumberIntent();
			}
			return;
		}
		}
	}

	public void showDialogNeverAskAgain() {
		dialogUtils = new DialogUtils();
		// One-button, cancelable notice; the Ok button only dismisses it, and the permission stays
		// denied.
		DialogUtils.showAlertDialogWithOneButton(this,
				"Atenção",
				getString(R.string.recargaMulti_msg_dialogPermissionDenied),
				"Ok", true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
	}

	/**
	 * Carrega os componentes da tela {@link HomeActivity}
	 */
	private void loadViewComponents() {

		// These fields must be filled before loadListeners and contentRequest run, because both
		// use them.
		mViewPager = (ViewPager) findViewById(R.id.screenHome_pager);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mLayoutContent = findViewById(R.id.screenHome_layoutContent);
		mSlidingTabLayout
				.setBottomBorderColor(getResources().getColor(
						R.color.recargaMulti_color_white));

		mSlidingTabLayout.setDividerColors(new int[] { getResources().getColor(
				R.color.primary) });
		mSlidingTabLayout.setSelectedIndicatorColors(new int[] { getResources()
				.getColor(R.color.recargaMulti_color_white) });

		mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

		mImgDashOne = (ImageView) findViewById(R.id.screenHome_dashOne);
		mImgDashTwo = (ImageView) findViewById(R.id.screenHome_dashTwo);
	}

	/**
	 * Carrega o listener do {@link SlidingUpPanelLayout}
	 */
	private void loadListeners() {

		// Only collapse and expand do anything: each sends an analytics event and turns both dash
		// arrows to match, pointing up when the panel is closed and down when it is open.
		mSlidingUpPanelLayout
				.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

					@Override
					public void onPanelSlide(View panel, float slideOffset) {
					}

					@Override
					public void onPanelCollapsed(View panel) {
						analyticsHelper.sendEvent("Recarga-Express",
								"Numeros-Recentes", "Fechar");
						mImgDashOne.setImageResource(R.drawable.ic_arrow_top);
						mImgDashTwo.setImageResource(R.drawable.ic_arrow_top);

					}

					@Override
					public void onPanelExpanded(View panel) {
						analyticsHelper.sendEvent("Recarga-Express",
								"Numeros-Recentes", "Abrir");
						mImgDashOne
								.setImageResource(R.drawable.ic_arrow_bottom);
						mImgDashTwo
								.setImageResource(R.drawable.ic_arrow_bottom);

					}

					@Override
					public void onPanelAnchored(View panel) {

					}

					@Override
					public void onPanelHidden(View panel) {
					}
				});
	}

	/**
	 * requisição que busca os valores de recarga e telefones recentes caso o
	 * usuário já tenha feito alguma recarga
	 */
	private void contentRequest() {

		// Guarded because this method can also run from the retry button and the sign-in dialog;
		// in onCreate mAppFragment is always created first.
		if (mAppFragment != null) {
			mAppFragment.showProgressView();
		}

		// A fresh facade and HomeListener per call, built with forceLog false; signSmsFail is not
		// touched here, so it keeps whatever value the last error left.
		AppHttpFacade appHttpFacade = new AppHttpFacade(new HomeListener(),
				this);

		appHttpFacade.loadHomeData();
	}

	private void contentPrivateRequest() {
		// Used when the response headers ask for login, so a 401 on this retry still opens SMS
		// sign-in rather than the dialog.
		contentPrivateRequest(false);
	}

	/**
	 * Requisita novamente os dados necessários para carregar a tela inicial.
	 */
	private void contentPrivateRequest(boolean doLog) {

		if (mAppFragment != null) {
			mAppFragment.showProgressView();
		}

		// Must be set before the request goes out, because onGenericError reads it when the reply
		// arrives.
		signSmsFail = doLog;
		// Se true, está chamando novamente o mesmo serviço
		// Se der erro, obriga o usuario a autenticar por sms
		AppHttpFacade appHttpFacade = new AppHttpFacade(
				new HomeListener(doLog), this);

		appHttpFacade.loadHomeData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// new recharge
		if (requestCode == Constants.REQUEST_CODE_HOME) {
			if (resultCode == Constants.RESULT_CODE_OK
					&& data.hasExtra(Constants.RECHARGE_BEAN)) {
				mRechargeBean = (RechargeBean) data
						.getSerializableExtra(Constants.RECHARGE_BEAN);
			}
			// authenticate with success
		} else if (resultCode == Constants.RESULT_CODE_OK) {
			// Any other request that comes back with RESULT_CODE_OK counts as a successful SMS
			// sign-in, so the home data is loaded again with signSmsFail true.
			contentPrivateRequest(true);
		} else if (data == null
				|| !data.getData().toString().contains("contacts")) {
			// was error authenticate
			if (requestCode == Constants.REQUEST_SMS)
				openDialogErrorSignIn();
		}

	}

	/**
	 * Prenche a tela com os dados recuperados
	 */
	@SuppressLint("NewApi")
	private void ensureUi() {

		setHomeBean(mHomeBean);

		// pager
		RechargeTypeAdapter rechargeTypeAdapter = new RechargeTypeAdapter(
				getSupportFragmentManager());

		// A new adapter on every call; FragmentStatePagerAdapter asks getItem for each page as the
		// pager needs it.
		mViewPager.setAdapter(rechargeTypeAdapter);

		mSlidingTabLayout.setViewPager(mViewPager);

		// Data has arrived, so the progress view gives way to the content.
		mAppFragment.hideProgressView();

		// slidingPanel
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = mFragmentManager
				.beginTransaction();

		Bundle bundle = new Bundle();

		// Same arguments as the pager pages get in getFragment, so the panel and the tabs show the
		// same data.
		if (mHomeBean != null) {
			bundle.putSerializable(Constants.HOME_BEAN, mHomeBean);
		}

		if (mRechargeBean != null) {
			bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
		}

		// ensureUi runs from the network callback, which can arrive after state is saved, where
		// commit() would throw. Every call replaces the fragment tagged "frag", also the one
		// restored when the activity is recreated.
		fragTransaction.replace(R.id.fragRecentNumber_container,
				RecentNumberFragment.newInstance(bundle), "frag")
				.commitAllowingStateLoss();

		// Each refresh leaves the recent-number panel closed.
		mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	private void openDialogErrorSignIn() {

		// The message puts the formatted stored msisdn into an HTML string. Authenticate runs
		// contentRequest again, and since onGenericError has already reset signSmsFail, another
		// 401 opens SMS sign-in again. Change number logs out through logoutAcconut.
		alertDialog = showAlertDialogWithTwoButtons(
				HomeActivity.this,
				getString(R.string.recargaMulti_dialog_label_atention),
				Html.fromHtml(String.format(getString(R.string.recargaMulti_msg_dialogAuthenticate),
						UIFormatterUtils.getMsisdnFormatted(AccountUtil
								.getMsisdn(HomeActivity.this)))),
				getString(R.string.recargaMulti_button_authenticate),
				getString(R.string.recargaMulti_button_changeNumber),
				false,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						contentRequest();

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logoutAcconut();
					}
				});

	}

	/**
	 * Adapter das abas de tipo de recarga (nova e rápida)
	 */
	private class RechargeTypeAdapter extends FragmentStatePagerAdapter {
		/**
		 * The order here sets the page order: index 0 is the new-recharge page built by
		 * PhoneChooserFragment and index 1 the quick recharge page, so getCount returns 2.
		 */
		private final String[] TITLES = {
				getString(R.string.recargaMulti_new_recharge),
				getString(R.string.recargaMulti_quick_recharge) };

		public RechargeTypeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Recupera {@link Fragment} selecionado para exibição
		 */
		public Fragment getFragment(int position) {
			// Stays null only for positions other than 0 and 1, which getCount never allows.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			if (mHomeBean != null) {
				bundle.putSerializable(Constants.HOME_BEAN, mHomeBean);
			}

			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}
			switch (position) {
			// The event is sent when the pager creates the page, which can happen before the user
			// opens that tab, because the pager also builds the page next to the current one.
			case 0:
				analyticsHelper.sendEvent("Menu-Recarga-Express",
						"Nova-Rapida");
				fragment = PhoneChooserFragment.newInstance(bundle);
				// Kept so the contact-permission flow can reach this page.
				phoneChooserFragment = (PhoneChooserFragment) fragment;
				break;
			case 1:
				analyticsHelper.sendEvent("Menu-Recarga-Express",
						"Recarga-Rapida");
				fragment = QuickRechargeFragment.newInstance(bundle);
				break;
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);

		}

	}

	/**
	 * Handles the home-data reply. The no-argument form comes from contentRequest and the boolean
	 * form from contentPrivateRequest. onSuccess checks the reply, then either sends an
	 * authenticated request, fills the UI or passes the reply to onGenericError.
	 */
	@SuppressLint("NewApi")
	public class HomeListener extends DefaultErrorHandler
			implements SimpleHttpResponseStatusListener {

		/**
		 * Set only by the one-argument constructor, from contentPrivateRequest's doLog.
		 */
		private boolean forceLog = false;

		public HomeListener() {
		}

		public HomeListener(boolean forceLog) {
			this.forceLog = forceLog;
		}

		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
			HomeActivity.this.myTask = asyncTask;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(Object object) {
			Util.checkUserToken(HomeActivity.this, object);

			if (object != null) {

				// A null result means the reply could not be read as HttpData, and it goes to
				// onGenericError.
				HttpData httpData = HttpData.validateAndLoad(object);
				if (httpData != null) {

					// The version check runs on every readable reply, before the login check.
					VersionControl vc = new VersionControl(HomeActivity.this);
					vc.validate(httpData.statusCode, httpData.headers);

					// When the headers ask for login, nothing is shown yet: the data is requested
					// again through contentPrivateRequest, and that reply goes to a new
					// HomeListener.
					if (Util.verifyLoginNeeded(httpData.headers)) {
						contentPrivateRequest();

					} else {

						if (!TextUtils.isEmpty(httpData.data)) {

							if (forceLog) {
							}

							LogUtil.debug(RechargeValuesFragment.class.getName(), httpData.data);

							if (mHomeBean != null) {

								try {
									// A JSON failure is only printed; the customer check below
									// then decides whether the screen can be shown.
									mHomeBean.update(httpData.data);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (mHomeBean.customer != null
										&& mHomeBean.customer.msisdn != null) {

									// The number the server returns wins: if the stored account
									// has 11 999990000 and the reply has 11 988880000, an account
									// is created for 11 988880000.
									if (!mHomeBean.customer.msisdn
											.contentEquals(AccountUtil
													.getMsisdn(HomeActivity.this))) {
										AccountUtil
												.createAccount(
														HomeActivity.this,
														null,
														mHomeBean.customer.msisdn);
									}

									// Marks the first recharge value as preselected;
									// rechargeValueList must therefore hold at least one entry.
									mHomeBean.rechargeValueList.get(0).selected = true;
									ensureUi();
								} else {
									onGenericError(object);
								}
							} else {
								onGenericError(object);
							}

						} else {
							onGenericError(object);
						}

					}

				} else {
					onGenericError(object);
				}
			}
		}

		@Override
		public void onGenericError(Object object) {
			Util.checkUserToken(HomeActivity.this, object);

			// Every reply passed here is cast to HttpData; a null one leads to the generic error
			// view.
			HttpData httpData = (HttpData) object;

			if (httpData != null) {

				if (forceLog) {
				}

				// On a 401, SMS sign-in starts with the stored msisdn and the X-MIP-Challenge
				// header, and its result returns through onActivityResult. If the 401 follows a
				// successful sign-in, the dialog opens instead. The flag is cleared in both cases.
				if (httpData.statusCode == HttpStatus.SC_UNAUTHORIZED) {
					if (!signSmsFail) {
						SignInSmsActivity.start(
								HomeActivity.this,
								AccountUtil.getMsisdn(HomeActivity.this),
								httpData.headers
										.get("X-MIP-Challenge"));
					} else {
						openDialogErrorSignIn();
					}
					signSmsFail = false;
				} else {

					// The version check runs only when the error reply has a body.
					if (httpData.data != null) {
						VersionControl vc = new VersionControl(
								HomeActivity.this);
						vc.validate(httpData.statusCode, httpData.headers);
					}

					// Shows the status in mAppFragment's error view, whose button runs
					// contentRequest again.
					showErrorStatus(object, mAppFragment);
				}

			} else {

				showGenericError(mAppFragment);
			}
		}

	}
}
