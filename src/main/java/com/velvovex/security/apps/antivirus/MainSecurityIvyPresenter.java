/*
 * Drives the main page header for the current security level. onReady swaps which of two
 * containers is visible and grabs the animated view. onItemChanged picks a title and subtitle from
 * SecurityUtils.getSecurityLevel and the item count, then colours the status container, card
 * background and both text views to match. onStart starts the pulse 80 ms later, and does nothing
 * unless onReady has already found the view.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;
import com.bridazo.test.view.MainSecurityIvyAnimateView;

public class MainSecurityIvyPresenter implements MainFunctionGenerator.ViewHelper {

    /**
     * The activity supplies both the strings and the views, which are found by id on each call.
     */
    private MainPageActivity host;
    private MainSecurityIvyAnimateView ivyView;


    public MainSecurityIvyPresenter(MainPageActivity host) {
        this.host = host;
    }

    @Override
    public void onReady() {
        host.findViewById(R.id.os).setVisibility(View.GONE);
        host.findViewById(R.id.ou).setVisibility(View.VISIBLE);
        ivyView = (MainSecurityIvyAnimateView) host.findViewById(R.id.ajd);
    }

    @Override
    public void onFunctionSelected(String entranceId) {
        // do nothing
    }

    @Override
    public void onItemChanged(int size) {
        // Levels 100, 10, 20 and 0 each pick their own texts; any other value falls back to a
        // default title and subtitle.
        int level = SecurityUtils.getSecurityLevel();
        String title = "";
        CharSequence subtitle = "";
        switch (level) {
            case 100:
                title = host.getString(R.string.pl);
                // size is the item count passed in: 0 selects a fixed string, and any other value
                // is formatted into the subtitle.
                if (size == 0) {
                    subtitle = host.getString(R.string.a3a);
                } else {
                    subtitle = host.getString(R.string.pn, size);
                }
                break;
            case 10:
                title = host.getString(R.string.a49);
                subtitle = SecurityUtils.getIssueTimeText(host);
                break;
            case 20:
                int count = SecurityUtils.getIssueCount();
                title = host.getString(R.string.pl);
                // Here the count comes from SecurityUtils, not from size; exactly 1 uses a
                // separate string.
                if (count == 1) {
                    subtitle = host.getString(R.string.pm);
                } else {
                    subtitle = host.getString(R.string.pn, count);
                }
                break;
            case 0:
                title = host.getString(R.string.a3g);

                // More than two days since install shows a day count: 3.5 days gives 3 whole days
                // plus 1, so 4. Html.fromHtml renders any markup in that string. If the package
                // lookup fails, the subtitle stays empty.
                try {
                    PackageInfo packageInfo = host.getPackageManager().getPackageInfo(host.getPackageName(), 0);
                    long firstInstallTime = packageInfo.firstInstallTime;
                    long diff = System.currentTimeMillis() - firstInstallTime;
                    if (diff > DateUtils.DAY_IN_MILLIS * 2) {
                        int days = (int) (diff / DateUtils.DAY_IN_MILLIS + 1);
                        subtitle = Html.fromHtml(host.getString(R.string.po, days));
                    } else {
                        subtitle = SecurityUtils.getIssueSubtitle((Context) host);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                break;
            default:
                title = host.getString(R.string.pl);
                subtitle = host.getString(R.string.a3a);
                break;
        }
        RelativeLayout statusContainer = host.findViewById(R.id.om);
        View cardBg = host.findViewById(R.id.oo);
        TextView titleView = host.findViewById(R.id.ajh);
        TextView tipView = host.findViewById(R.id.aji);
        // Levels 0 and 10 get their own colour; 20, 100 and every other level share the default
        // colour. All four views take the same value.
        switch (level) {
            case 0:
                statusContainer.setBackgroundColor(0xff3185f7);
                cardBg.setBackgroundColor(0xff3185f7);
                titleView.setTextColor(0xff3185f7);
                tipView.setTextColor(0xff3185f7);
                break;
            case 10:
                statusContainer.setBackgroundColor(0xfff88121);
                cardBg.setBackgroundColor(0xfff88121);
                titleView.setTextColor(0xfff88121);
                tipView.setTextColor(0xfff88121);

                break;
            case 20:
                statusContainer.setBackgroundColor(0xffe83944);
                cardBg.setBackgroundColor(0xffe83944);
                titleView.setTextColor(0xffe83944);
                tipView.setTextColor(0xffe83944);
                break;
            default:
                statusContainer.setBackgroundColor(0xffe83944);
                cardBg.setBackgroundColor(0xffe83944);
                titleView.setTextColor(0xffe83944);
                tipView.setTextColor(0xffe83944);
                break;
        }
        TextView title1View = host.findViewById(R.id.or);
        TextView subtitle1View = host.findViewById(R.id.oq);
        title1View.setText(title);
        subtitle1View.setText(subtitle);

    }

    @Override
    public void onStart() {
        // ivyView is null until onReady runs, so an earlier onStart starts nothing.
        if (ivyView != null) {
            ivyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivyView.startPulse();
                }
            }, 80);
        }
    }

}
