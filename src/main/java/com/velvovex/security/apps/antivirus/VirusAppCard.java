/*
 * Danger card for one flagged installed app, built around its HSSecurityInfo. bindView fills an
 * AppVirusViewHolder with the icon, names, a line with the virus name and install date and up to
 * three descriptions. The row opens a detail dialog, uninstallButton puts the package on an ignore
 * list and drops the threat, and detailButton launches the system uninstall screen. enable also
 * launches uninstall, guarded by dialogShown so that it fires once per showing. isVisible returns
 * true and clears the stored records once the package is no longer installed.
 */
package com.velvovex.security.apps.antivirus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VirusAppCard implements DangerItem {

    /**
     * Reset by onShown and set by the first enable call, so a second enable before the card is
     * shown again reports false instead of opening another uninstall screen.
     */
    private boolean dialogShown;
    private HSSecurityInfo securityInfo;

    public VirusAppCard(HSSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    public AppVirusViewHolder inflateViewHolder(BaseActivity activityContext) {
        View v = LayoutInflater.from(activityContext).inflate(getLayoutRes(), null);
        return new AppVirusViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);

    }

    @Override
    public void bindViewHolder(final BaseActivity activityContext, RecyclerView.ViewHolder viewHolder, final int position, final CardActionCallback callback) {
        // Any other holder type is left unbound.
        if (viewHolder instanceof AppVirusViewHolder) {
            bindView(activityContext, (AppVirusViewHolder) viewHolder, securityInfo, callback);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lw;
    }

    @Override
    public String getName() {
        return "VirusApp";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    // Returns true once the app is no longer installed, dropping its record.
    @Override
    public boolean isVisible(BaseActivity activityContext) {
        if (BrowsingHistoryUtils.isAppInstalled(securityInfo.getPackageName())) {
            return false;
        } else {
            // Both the counter's stored package name and the holder's threat entry are dropped for
            // this package.
            BrowsingHistoryCounter.removeVirusAppPackageName(AppContext.getAppContext(), securityInfo.getPackageName());
            SecurityInfoHolder.getInstance().removeThreat(securityInfo);
            return true;
        }
    }

    @Override
    public void onShown(BaseActivity activityContext) {
        dialogShown = false;
    }

    @Override
    public void enable(BaseActivity activityContext, CardEnableCallback callback) {
        // When uninstall was already launched since the last onShown, the request fails without
        // touching the app.
        if (dialogShown) {
            callback.onResult(false);
            return;
        }
        // Set before launching, so a repeated enable is refused.
        dialogShown = true;

        uninstallApp(activityContext, securityInfo);
    }

    @Override
    public void release() {

    }

    private void bindView(final BaseActivity activityContext, AppVirusViewHolder holder, final HSSecurityInfo securityInfo, final CardActionCallback callback) {
        // The icon is loaded through getPath rather than through the package name.
        ImageLoader.createRequest(activityContext).load(securityInfo.getPath())
                .into(holder.icon);

        holder.packageNameText.setText(securityInfo.getPackageName());
        holder.appNameText.setText(securityInfo.getAppName());

        // The install time fills the date, formatted without leading zeros in the default time
        // zone.
        holder.descriptionText.setText(activityContext.getString(R.string.yp,
                securityInfo.getVirusName(),
                new SimpleDateFormat("yyyy-M-d").format(new Date(securityInfo.getFirstInstallTime()))));

        String des1 = null;
        String des2 = null;
        String des3 = null;
        // Reads are guarded by index: a list of one fills only des1, and a null list leaves all
        // three null and hides the detail block below.
        if (securityInfo.getVirusDescriptions() != null) {
            des1 = securityInfo.getVirusDescriptions().size() >= 1 ? securityInfo.getVirusDescriptions().get(0) : null;
            des2 = securityInfo.getVirusDescriptions().size() >= 2 ? securityInfo.getVirusDescriptions().get(1) : null;
            des3 = securityInfo.getVirusDescriptions().size() >= 3 ? securityInfo.getVirusDescriptions().get(2) : null;
        }
        if (TextUtils.isEmpty(des1) && TextUtils.isEmpty(des2) && TextUtils.isEmpty(des3)) {
            holder.detailContainer.setVisibility(View.GONE);
        } else {
            holder.detailContainer.setVisibility(View.VISIBLE);
            // Every pair is set in both branches, so a recycled holder never keeps an earlier
            // app's description.
            if (!TextUtils.isEmpty(des1)) {
                holder.detailOne.setText(des1);
                holder.detailOne.setVisibility(View.VISIBLE);
                holder.labelOne.setVisibility(View.VISIBLE);

            } else {
                holder.detailOne.setVisibility(View.GONE);
                holder.labelOne.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(des2)) {
                holder.detailTwo.setText(des2);
                holder.detailTwo.setVisibility(View.VISIBLE);
                holder.labelTwo.setVisibility(View.VISIBLE);
            } else {
                holder.detailTwo.setVisibility(View.GONE);
                holder.labelTwo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(des3)) {
                holder.detailThree.setText(des3);
                holder.detailThree.setVisibility(View.VISIBLE);
                holder.labelThree.setVisibility(View.VISIBLE);
            } else {
                holder.detailThree.setVisibility(View.GONE);
                holder.labelThree.setVisibility(View.GONE);
            }
        }

        // onBeforeIgnore fires before the dialog opens; the dialog's own buttons do not notify the
        // callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }

                showDetailDialog(activityContext, securityInfo, callback);
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "App Virus");
            }
        });

        holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                // The package is ignored, its stored name removed and its threat dropped before
                // onLaterClicked lets the list react.
                BrowsingHistoryCounter.addAppToIgnoreList(activityContext, securityInfo.getPackageName());
                BrowsingHistoryCounter.removeVirusAppPackageName(activityContext, securityInfo.getPackageName());
                SecurityInfoHolder.getInstance().removeThreat(securityInfo);
                if (callback != null) {
                    callback.onLaterClicked();
                }
            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                // Only onBeforeIgnore is sent; no after-callback follows, and the stored records
                // are cleared only when isVisible later finds the package missing.
                uninstallApp(activityContext, securityInfo);
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_CardVirus_BtnUninstall_Clicked");
            }
        });
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall prompt; the user still has to
     * confirm, so the app may stay installed.
     */
    private void uninstallApp(BaseActivity activityContext, HSSecurityInfo securityInfo) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + securityInfo.getPackageName()));
        activityContext.startActivity(intent);
    }

    /**
     * The views are looked up once up front and filled in the show listener each time the dialog
     * appears.
     */
    private void showDetailDialog(final BaseActivity activityContext, final HSSecurityInfo securityInfo, final CardActionCallback callback) {
        final BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(activityContext);
        View dialogView = LayoutInflater.from(activityContext).inflate(R.layout.m2, null);
        builder.setView(dialogView);

        final AppCompatImageView appIcon = dialogView.findViewById(R.id.apr);
        final TextView appNameText = dialogView.findViewById(R.id.apt);
        // Each label layout pairs with the detail at the same index; the loop below hides a layout
        // whose description is missing or empty.
        final View[] labelLayouts = new View[]{dialogView.findViewById(R.id.apv),
                dialogView.findViewById(R.id.apx),
                dialogView.findViewById(R.id.apz)};
        final TextView[] details = new TextView[]{dialogView.findViewById(R.id.apw),
                dialogView.findViewById(R.id.apy),
                dialogView.findViewById(R.id.aq0)};
        final TextView virusNameText = dialogView.findViewById(R.id.aq1);
        final TextView categoryText = dialogView.findViewById(R.id.aq2);
        final TextView signatureText = dialogView.findViewById(R.id.aq3);
        final TextView ignoreText = dialogView.findViewById(R.id.aq5);
        final TextView uninstallText = dialogView.findViewById(R.id.aq6);

        final BaseDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ImageLoader.createRequest(activityContext).load(securityInfo.getPath())
                        .into(appIcon);
                appNameText.setText(securityInfo.getAppName());
                List<String> descriptions = securityInfo.getVirusDescriptions();
                for (int i = 0; i < labelLayouts.length; i++) {
                    // The index check keeps short lists from throwing: with two descriptions the
                    // third layout is hidden.
                    if (descriptions != null && i < descriptions.size() && !TextUtils.isEmpty(descriptions.get(i))) {
                        labelLayouts[i].setVisibility(View.VISIBLE);
                        details[i].setText(descriptions.get(i));
                    } else {
                        labelLayouts[i].setVisibility(View.GONE);
                    }
                }
                virusNameText.setText(securityInfo.getVirusName());
                categoryText.setText(securityInfo.getCategory());
                signatureText.setText(securityInfo.getPath());

                ignoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignoring here only adds the package to the ignore list; unlike
                        // uninstallButton it leaves the stored name and the threat record in
                        // place.
                        BrowsingHistoryCounter.addAppToIgnoreList(activityContext, securityInfo.getPackageName());
                        dialog.dismiss();
                    }
                });
                uninstallText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uninstall is launched before the dialog is dismissed, and no card
                        // callback is notified.
                        uninstallApp(activityContext, securityInfo);

                        dialog.dismiss();
                    }
                });

            }
        });

        activityContext.showDialog(dialog);
    }
}
