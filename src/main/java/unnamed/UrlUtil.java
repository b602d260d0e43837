/*
 * Builds backend URLs by putting the base URL from string resources in front of fixed paths or of
 * relative paths found in cached navigation data. The home and profile-change URLs come from the
 * JSON stored under "NAVIGATON_DATA" in preferences. Each of these returns null when nothing is
 * cached, the JSON can't be read or the entry is absent.
 */
package unnamed;

import android.app.Activity;

import com.bellalio.tim.recarga.R;

import com.bellalio.tim.recarga.model.Navigation;

public class UrlUtil {
	
	
	public static String getBaseUrl(Activity activity){
		return activity.getResources().getString(R.string.base_url);
	}
	
	public static String getProxyUrl(Activity activity){
		return activity.getResources().getString(R.string.proxy_url);
	}
	
	public static String getHomeUrl(Activity activity){
		// The empty default makes parseNavigationOrNull return null, so a missing entry ends in a
		// null URL rather than an exception.
		String navigationInfo = PrefsUtil.getString(activity, "NAVIGATON_DATA", "");
		Navigation navigation = JsonUtil.parseNavigationOrNull(navigationInfo);
		String relativeUrl = navigation != null ? navigation.getNavigationServiceUrl("homeUrl") : null;
		if(relativeUrl != null){
			return getBaseUrl(activity) + relativeUrl;	
		}
		return null;
	}

	public static String getCaptchaUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/captcha";
	}
	
	public static String getAuthenticateUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/rest/user/authenticate";
	}

	public static String getChangeProfileUrl(Activity activity){
		// Same lookup as getHomeUrl, reading the "changeProfileOptionsUrl" entry.
		String navigationInfo = PrefsUtil.getString(activity, "NAVIGATON_DATA", "");
		Navigation navigation = JsonUtil.parseNavigationOrNull(navigationInfo);
		String relativeUrl = navigation != null ? navigation.getNavigationServiceUrl("changeProfileOptionsUrl") : null;
		if(relativeUrl != null){
			return getBaseUrl(activity) + relativeUrl;	
		}
		return null;
	}

	public static String getAboutUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/webview/about.htm?title=SOBRE";
	}

	public static String getFaqUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/webview/faq/home.htm?title=DÚVIDAS%20FREQUENTES";
	}
	
	public static String getRetrieveUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/webview/user/retrieve.htm?title=RECEBER%20SENHA";
	}
	
	public static String getRegisterUrl(Activity activity){
		return getBaseUrl(activity) + "/mobile/webview/user/register.htm?title=CADASTRO%20DE%20USUÁRIO";
	}
	
	
	
}
