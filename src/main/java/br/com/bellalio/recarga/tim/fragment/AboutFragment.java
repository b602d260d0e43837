/*
 * Shows the about screen. The version text is filled with the app version from PackageUtils, and
 * tapping the logo opens the URL held in a string resource through an ACTION_VIEW intent.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.util.PackageUtils;
import br.com.bellalio.versioncontrol.fragment.api.BaseFragment;

public class AboutFragment extends BaseFragment {

	private static final String TAG = "AboutFragment";

	private View mView;
	private TextView mTextVersion;
	private ImageView mImgLogoBellalio;

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recargamulti_fragment_about, container, false);
		mTextVersion = (TextView) mView.findViewById(R.id.fragAbout_textVersion);
		// The version string resource takes the version as its format argument.
		mTextVersion.setText(getString(R.string.recargaMulti_about_textVersion, PackageUtils.getVersion(mActivity)));

		mImgLogoBellalio = (ImageView) mView.findViewById(R.id.fragAbout_imgLogoBellalio);

		mImgLogoBellalio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app on the device handles the URL, startActivity throws
				// ActivityNotFoundException.
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_bellalio)));
				startActivity(webIntent);
			}
		});
		return mView;
	}
}
