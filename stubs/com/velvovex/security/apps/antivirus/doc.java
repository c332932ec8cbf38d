// Stand-in for the support library's AppCompatActivity under its shrunk name doc: the alert screens' base.
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.AppCompatActivity;

public class doc extends AppCompatActivity {
}
