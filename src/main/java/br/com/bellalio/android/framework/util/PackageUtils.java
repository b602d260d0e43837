/*
 * Checks which apps are installed, launches them or opens their Google Play page, opens http
 * links, reads version data and handles SIM Toolkit (STK) launchers, whose package name differs by
 * device. isInstalledApp loads the installed-application list into a static field on its first
 * call and reuses it; clearPackageCache drops it so the next check reloads. executeAction sends
 * http URLs to a VIEW intent and any other string to executeAppAction as a package name.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import br.com.bellalio.android.framework.R;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

	/**
	 * Shared by all callers whatever Context they pass; apps installed or removed after the first
	 * load are not seen until clearPackageCache runs.
	 */
	private static List<ApplicationInfo> packages;

	public static boolean isInstalledApp(Context context, String appPackage) {

		if (null == packages) {
			packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		}

        // For any known STK package the check passes if any of the four STK variants is installed:
        // asking for "com.android.stk" on a device with only "com.lge.stkfake" returns true.
        if(PackageUtils.isKnownStkPackage(appPackage)) {
            for (ApplicationInfo packageInfo : packages) {
                for(String packageId : getKnownStkPackages()) {
                    if (packageId.equals(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        } else {
            for (ApplicationInfo packageInfo : packages) {
                // Exact, case-sensitive match; a null appPackage is not a known STK package,
                // reaches this equals call and throws NullPointerException.
                if (appPackage.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }

		return false;
	}

	public static void clearPackageCache() {
		packages = null;
	}

	/**
	 * An installed app is launched; when it has no launch intent, only "com.android.stk" gets a
	 * toast and any other package does nothing; an app not found goes to its Play page. Because of
	 * the STK variant rule, "com.android.stk" can be reported installed yet have no launch intent,
	 * which is the toast case.
	 */
	public static void executeAppAction(Context context, String appPackage) {
		boolean appExists = isInstalledApp(context, appPackage);
		if (appExists) {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			} else if(appPackage.equals("com.android.stk")) {
                Toast.makeText(context, "Chip não detectado" , Toast.LENGTH_SHORT).show();
            }
		} else {
			openAppPageAtGooglePlay(context, appPackage);
		}
	}

    public static void executeAppAction(Context context, String appPackage, String msgWithoutSim,  String msgNotMyMobileOperatorSim, boolean myMobileOperator) {
        boolean appExists = isInstalledApp(context, appPackage);
        if (appExists) {

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);

            // Lets the STK variant that made isInstalledApp succeed actually be launched, trying
            // the variants in getSimCardIntent's order.
            if(launchIntent == null && appPackage.equals("com.android.stk")) {
                launchIntent = PackageUtils.getSimCardIntent(context);
            }

            if (launchIntent != null) {

                // The operator check applies only to "com.android.stk"; another variant such as
                // "com.lge.stkfake" launches directly whatever myMobileOperator says.
                if(appPackage.equals("com.android.stk")) {
                    if(myMobileOperator) {
                        context.startActivity(launchIntent);
                    } else {
                        Toast.makeText(context, msgNotMyMobileOperatorSim , Toast.LENGTH_SHORT).show();
                    }

                } else {
                    context.startActivity(launchIntent);
                }


            } else if(appPackage.equals("com.android.stk")) {
                // Reached when no STK variant has a launch intent, for example when no SIM menu
                // app is available.
                Toast.makeText(context, msgWithoutSim , Toast.LENGTH_SHORT).show();
            }
        } else {
            openAppPageAtGooglePlay(context, appPackage);
        }
    }

	public static void executeAction(Context context, String actionId) {
		if (actionId.startsWith("http://")) {
			Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(actionId));
			// NEW_TASK lets startActivity work from a non-Activity Context such as an Application.
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(webIntent);
		} else {
			executeAppAction(context, actionId);
		}
	}

	public static void executeAction(Context context, String actionId, String msgWithoutSim,  String msgNotMyMobileOperatorSim,boolean myMobileOperator) {
		if (actionId.startsWith("http://")) {
			Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(actionId));
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(webIntent);
		} else {
			executeAppAction(context, actionId, msgWithoutSim, msgNotMyMobileOperatorSim, myMobileOperator);
		}
	}	
	
	public static void openAppPageAtGooglePlay(Context context, String appPackage) {
		// The store URL is the url_google_play string resource formatted with the package name.
		Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.url_google_play, appPackage)));
		webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(webIntent);
	}

	private static final String TAG = PackageUtils.class.getSimpleName();

	/**
	 * Returns "" when the own package cannot be found; the debug call there logs nothing.
	 */
	public static String getVersion(Context context) {
		String myVersionName = "";
		try {
			myVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.debug(TAG, "Erro ao recuperar a versão do aplicativo");
		}

		return myVersionName;

	}

	/**
	 * Returns -1 when the app is not in the cached list or its info lookup fails; for STK names
	 * the cached check can pass through another variant, and the lookup of the asked package then
	 * fails, giving -1.
	 */
	public static int getVersionCode(Context context, String appPackage) {
		int myVersionCode = -1;
		if (isInstalledApp(context, appPackage)) {
			try {
				myVersionCode = context.getPackageManager().getPackageInfo(appPackage, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.debug(TAG, "Erro ao recuperar a versão do aplicativo");
			}
		}
		return myVersionCode;

	}

    /**
     * Trying to get SIM Card for various devices
     * @param context
     * @return intent
     */
    public static Intent getSimCardIntent (Context context) {
        // Tries the variants in a fixed order and the first with a launch intent wins; null when
        // none has one.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.stk");
        if(intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.latin.launcher.stk");
        }
		if(intent == null) {
			intent = context.getPackageManager().getLaunchIntentForPackage("com.lge.stkfake");
		}
        if(intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.mediatek.StkSelection");
        }
        return intent;
    }

    public static List<String> getKnownStkPackages() {
        // A new list is built on every call, in the same order that getSimCardIntent tries.
        List<String> stkPackages = new ArrayList<String>();
        stkPackages.add("com.android.stk");
        stkPackages.add("com.sec.android.app.latin.launcher.stk");
		stkPackages.add("com.lge.stkfake");
        stkPackages.add("com.mediatek.StkSelection");
        return stkPackages;
    }

    public static boolean isKnownStkPackage(String packageId) {
        // contains already rejects null and "", so the first two tests only short-circuit;
        // matching is exact and case-sensitive.
        if(packageId == null || packageId.equals("") || !PackageUtils.getKnownStkPackages().contains(packageId)) {
            return false;
        }
        return true;
    }

}
