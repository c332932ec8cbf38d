package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

/**
 * The home page's drawer toggle on its toolbar.
 */
public class DrawerToggleHelper extends ActionBarDrawerToggle {

    public DrawerToggleHelper(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        super(activity, drawerLayout, toolbar, openDescription, closeDescription);
    }
}
