/*
 * Drives the main page header with a flash view. onReady starts two rotations and hides one
 * container. onItemChanged sets the centre background, picks a title and subtitle from
 * SecurityUtils.getSecurityLevel and the item count, passes the level to the flash view, and
 * colours the status container and card background. onStart starts the flash 80 ms later. The
 * flash view is looked up in onItemChanged, so onStart only flashes once onItemChanged has run.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;
import com.bridazo.test.view.SecurityFlashView;

public class SecurityFlashPresenter implements MainFunctionGenerator.ViewHelper {
    private MainPageActivity host;
    private SecurityFlashView flashView;

    public SecurityFlashPresenter(MainPageActivity host) {
        this.host = host;
    }

    @Override
    public void onReady() {
        // Two Animation objects are loaded from the same resource so the second can take its own
        // 20000 ms duration without changing the first; the linear interpolator is shared.
        Animation round_anim = AnimationUtils.loadAnimation(host, R.anim.a8);
        LinearInterpolator linear = new LinearInterpolator();
        round_anim.setInterpolator(linear);

        View outer = host.findViewById(R.id.ae);
        outer.startAnimation(round_anim);

        Animation round_anim2 = AnimationUtils.loadAnimation(host, R.anim.a8);
        round_anim2.setDuration(20000);
        round_anim2.setInterpolator(linear);
        View flash = host.findViewById(R.id.ajj);
        flash.startAnimation(round_anim2);
        host.findViewById(R.id.os).setVisibility(View.GONE);
    }

    @Override
    public void onFunctionSelected(String entranceId) {
        // do nothing
    }

    @Override
    public void onItemChanged(int size) {
        RelativeLayout securityCenterBg = host.findViewById(R.id.ov);
        securityCenterBg.setBackgroundColor(0xffedf0f4);
        // The 0 is overwritten before use by the SecurityUtils read below.
        int level = 0;
        String title = "";
        CharSequence subtitle = "";

        level = SecurityUtils.getSecurityLevel();
        // Levels 100, 10, 20 and 0 pick their own texts; any other value gets the default pair.
        switch (level) {
            case 100:
                title = host.getString(R.string.pl);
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
                // The count here is the SecurityUtils issue count, not size; exactly 1 uses its
                // own string.
                title = host.getString(R.string.pl);
                if (count == 1) {
                    subtitle = host.getString(R.string.pm);
                } else {
                    subtitle = host.getString(R.string.pn, count);
                }
                break;
            case 0:
                title = host.getString(R.string.a3g);

                // Over two days since install shows whole days plus one, so 2.2 days gives 3; two
                // days or less asks SecurityUtils instead. A failed package lookup leaves the
                // subtitle empty.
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
        // Assigned here, not in onReady, and reassigned on each call; setLevel receives the same
        // level used for the texts.
        flashView = (SecurityFlashView) host.findViewById(R.id.ajd);
        RelativeLayout statusContainer = host.findViewById(R.id.om);
        View cardBg = host.findViewById(R.id.oo);
        flashView.setLevel(level);

        // Only the status container and card are coloured here; 0 and 10 have their own colours,
        // while 20, 100 and any other level share one.
        switch (level) {
            case 0:
                statusContainer.setBackgroundColor(0xff3185f7);
                cardBg.setBackgroundColor(0xff3185f7);
                break;
            case 10:
                statusContainer.setBackgroundColor(0xfff88121);
                cardBg.setBackgroundColor(0xfff88121);

                break;
            case 20:
                statusContainer.setBackgroundColor(0xffe83944);
                cardBg.setBackgroundColor(0xffe83944);

                break;
            default:
                statusContainer.setBackgroundColor(0xffe83944);
                cardBg.setBackgroundColor(0xffe83944);

        }
        TextView title1View = host.findViewById(R.id.or);
        TextView subtitle1View = host.findViewById(R.id.oq);
        title1View.setText(title);
        subtitle1View.setText(subtitle);
    }

    @Override
    public void onStart() {
        // flashView stays null until onItemChanged has run, so an earlier onStart starts nothing.
        if (flashView != null) {
            flashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flashView.startFlash();
                }
            }, 80);
        }
    }

}
