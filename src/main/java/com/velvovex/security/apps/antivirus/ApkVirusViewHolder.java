/*
 * Holds the views of one infected-APK row so that VirusApkCard can fill them without repeated
 * lookups. The constructor resolves every field once from the inflated row by resource id, and the
 * card's binder later shows or hides the three label and detail pairs together.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ApkVirusViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView packageNameText;
    TextView appNameText;
    TextView descriptionText;
    TextView actionButton;
    RelativeLayout detailContainer;

    /**
     * Each label pairs with the detail of the same number; VirusApkCard hides both when that
     * description is null or empty.
     */
    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView detailOne;
    TextView detailTwo;
    TextView detailThree;

    ApkVirusViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.ap2);
        packageNameText = (TextView) itemView.findViewById(R.id.ap4);
        appNameText = (TextView) itemView.findViewById(R.id.ap5);
        descriptionText = (TextView) itemView.findViewById(R.id.apc);
        actionButton = (TextView) itemView.findViewById(R.id.apd);
        detailContainer = (RelativeLayout) itemView.findViewById(R.id.aor);

        labelOne = (TextView) itemView.findViewById(R.id.ap7);
        labelTwo = (TextView) itemView.findViewById(R.id.ap9);
        labelThree = (TextView) itemView.findViewById(R.id.apa);
        detailOne = (TextView) itemView.findViewById(R.id.ap8);
        detailTwo = (TextView) itemView.findViewById(R.id.ap_);
        detailThree = (TextView) itemView.findViewById(R.id.apb);
    }
}
