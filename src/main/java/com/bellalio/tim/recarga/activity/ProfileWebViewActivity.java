package com.bellalio.tim.recarga.activity;

import unnamed.CustomWebViewActivity;

/**
 * The profile pages: every link opens another profile screen (CustomWebViewActivity).
 */
public class ProfileWebViewActivity extends CustomWebViewActivity {
}
