/*
 * Shows a block-or-update screen built from a VersionData passed in the intent extra
 * "extraVersionData". Its message fills the text view, and its update URL backs a button that
 * opens the URL with ACTION_VIEW. A missing extra or an empty field leaves the layout's default
 * text or hides the button.
 */
package br.com.bellalio.versioncontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.versioncontrol.R;
import br.com.bellalio.versioncontrol.model.VersionData;

/**
 * Block or update screen: shows the server's message and takes the user to the update URL.
 */
public class MCVersionControlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.versioncontrol_activity);

        // The extra is read as a Serializable, so the sender must put a VersionData under exactly
        // this key; otherwise versionData is null.
        final VersionData versionData = (VersionData) getIntent().getSerializableExtra("extraVersionData");

        if (versionData != null && !TextUtils.isEmpty(versionData.message)) {
            ((TextView) findViewById(R.id.versionControl_textMessage)).setText(versionData.message);
        }

        Button btnUpdate = (Button) findViewById(R.id.versionControl_btnUpdate);
        // Hiding the button whenever there is no URL means the click handler below can only run
        // with a non-empty updateUrl.
        if (versionData == null || TextUtils.isEmpty(versionData.updateUrl)) {
            btnUpdate.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionData.updateUrl)));
            }
        });
    }
}
