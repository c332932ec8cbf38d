package com.velvovex.security.apps.antivirus;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's screens: an AppCompat activity that interstitial ads can be shown on.
 */
public class AdHost extends AppCompatActivity {
}
