/*
 * Danger card for one flagged APK file on storage, built around the HSSecurityInfo passed to its
 * constructor. bindView fills an ApkVirusViewHolder with the file's icon, its names, up to three
 * virus descriptions and a line with the virus name and file date. Both the row and the action
 * button delete the file: the record goes through removeIgnored and the file is handed to
 * JunkCleanManager. enable instead queues the record with addPending, and isVisible checks the
 * path on each call.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VirusApkCard implements DangerItem {

    /**
     * Set once in the constructor; the binder, the visibility check and the delete all read the
     * path and details from it.
     */
    private HSSecurityInfo securityInfo;

    public VirusApkCard(HSSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    public ApkVirusViewHolder inflateViewHolder(BaseActivity activityContext) {
        View v = LayoutInflater.from(activityContext).inflate(getLayoutRes(), null);
        return new ApkVirusViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);

    }

    @Override
    public void bindViewHolder(final BaseActivity activityContext, RecyclerView.ViewHolder viewHolder, final int position, final CardActionCallback callback) {
        if (viewHolder instanceof ApkVirusViewHolder) {
            bindView(activityContext, (ApkVirusViewHolder) viewHolder, securityInfo, callback);
        }
    }

    /**
     * Type 1 groups this card with VirusAppCard, apart from the type-2 privacy cards.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lx;
    }

    @Override
    public String getName() {
        return "VirusApk";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    // Returns true once the APK file is gone, dropping it from the holder.
    @Override
    public boolean isVisible(BaseActivity activityContext) {
        String newVersionApkPath = securityInfo.getPath();
        // A null or empty path is treated like a deleted file: the record leaves the ignored list
        // and true is returned.
        if (TextUtils.isEmpty(newVersionApkPath)) {
            SecurityInfoHolder.getInstance().removeIgnored(securityInfo);
            return true;
        } else {
            File file = new File(newVersionApkPath);
            if (!file.exists()) {
                SecurityInfoHolder.getInstance().removeIgnored(securityInfo);
                return true;
            }
            return false;
        }
    }

    @Override
    public void onShown(BaseActivity activityContext) {
    }

    @Override
    public void enable(BaseActivity activityContext, CardEnableCallback callback) {
        // Queues the record rather than deleting it here, then reports success straight away.
        SecurityInfoHolder.getInstance().addPending(securityInfo);
        callback.onResult(true);
    }

    @Override
    public void release() {

    }

    private void bindView(BaseActivity activityContext, ApkVirusViewHolder holder, final HSSecurityInfo securityInfo, final CardActionCallback callback) {
        // The icon is loaded from the APK path itself, not from an installed package.
        ImageLoader.createRequest(activityContext).load(securityInfo.getPath())
                .into(holder.icon);

        holder.packageNameText.setText(securityInfo.getPackageName());
        holder.appNameText.setText(securityInfo.getAppName());
        String des1 = null;
        String des2 = null;
        String des3 = null;
        // Each slot takes the description at its index only if the list is that long, so a list of
        // two fills des1 and des2 and leaves des3 null; a null list leaves all three null.
        if (securityInfo.getVirusDescriptions() != null) {
            des1 = securityInfo.getVirusDescriptions().size() >= 1 ? securityInfo.getVirusDescriptions().get(0) : null;
            des2 = securityInfo.getVirusDescriptions().size() >= 2 ? securityInfo.getVirusDescriptions().get(1) : null;
            des3 = securityInfo.getVirusDescriptions().size() >= 3 ? securityInfo.getVirusDescriptions().get(2) : null;
        }
        // With all three empty the whole block is hidden; otherwise each label and detail pair is
        // shown or hidden on its own, which also resets a recycled row.
        if (TextUtils.isEmpty(des1) && TextUtils.isEmpty(des2) && TextUtils.isEmpty(des3)) {
            holder.detailContainer.setVisibility(View.GONE);
        } else {
            holder.detailContainer.setVisibility(View.VISIBLE);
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

        // The pattern drops leading zeros from the month and the day, and the default locale and
        // time zone decide the text.
        holder.descriptionText.setText(activityContext.getString(R.string.yl,
                securityInfo.getVirusName(),
                new SimpleDateFormat("yyyy-M-d").format(new Date(securityInfo.getFileLastModified()))));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the file is still deleted; only the notifications are
                // skipped.
                if (callback != null) {
                    callback.onBeforeIgnore();
                }

                deleteApk(securityInfo);

                if (callback != null) {
                    callback.onAfterIgnore();
                }
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Apk Virus");
            }
        };

        holder.itemView.setOnClickListener(clickListener);
        holder.actionButton.setOnClickListener(clickListener);
    }

    /**
     * Returns true as soon as the clean request is made; success or failure only reaches the log
     * through the listener.
     */
    private boolean deleteApk(final HSSecurityInfo securityInfo) {
        Logger.debug("Delete APK: Path=" + securityInfo.getPath());
        // The record leaves the ignored list before the file is cleaned, whatever the outcome of
        // the clean.
        SecurityInfoHolder.getInstance().removeIgnored(securityInfo);
        List<HSCommonFileCache> caches = new ArrayList<>();
        // JunkCleanManager takes a list, so the single file is wrapped in one HSCommonFileCache.
        caches.add(new HSCommonFileCache(new File(securityInfo.getPath())));
        JunkCleanManager.getInstance().cleanFiles(caches, new JunkCleanManager.CleanListener() {

            @Override
            public void onStarted() {
                Logger.debug("onStarted(), Path = " + securityInfo.getPath());
            }

            @Override
            public void onProgressUpdated(int i, int i1, HSCommonFileCache junkInfo) {
                Logger.debug("onProgressUpdated(), i = " + i + " i1=" + i1 + securityInfo.getPath());
            }

            @Override
            public void onSucceeded(List<HSCommonFileCache> list, long l) {
                Logger.debug("onSucceeded(), Path = " + securityInfo.getPath());
            }

            @Override
            public void onFailed(int i, String s) {
                Logger.debug("onFailed(), Path = " + securityInfo.getPath() + " i=" + i + " s=" + s);
            }
        });
        return true;
    }
}
