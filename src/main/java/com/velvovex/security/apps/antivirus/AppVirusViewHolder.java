/*
 * Holds the views of one installed-app threat row for VirusAppCard, resolving each by id once in
 * the constructor. The card binds app details into them and wires three listeners: the whole row
 * opens a detail dialog, uninstallButton puts the package on an ignore list, and detailButton
 * starts the system uninstall.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppVirusViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView packageNameText;
    TextView appNameText;
    TextView descriptionText;
    TextView uninstallButton;
    TextView detailButton;
    RelativeLayout detailContainer;

    /**
     * The three label and detail pairs mirror the first three virus descriptions; the binder hides
     * a pair whose description is missing or empty.
     */
    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView detailOne;
    TextView detailTwo;
    TextView detailThree;

    AppVirusViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.aon);
        packageNameText = (TextView) itemView.findViewById(R.id.aop);
        appNameText = (TextView) itemView.findViewById(R.id.aoq);
        descriptionText = (TextView) itemView.findViewById(R.id.aoz);
        uninstallButton = (TextView) itemView.findViewById(R.id.ap1);
        detailButton = (TextView) itemView.findViewById(R.id.ap0);
        detailContainer = (RelativeLayout) itemView.findViewById(R.id.aor);

        labelOne = (TextView) itemView.findViewById(R.id.aot);
        labelTwo = (TextView) itemView.findViewById(R.id.aov);
        labelThree = (TextView) itemView.findViewById(R.id.aox);
        detailOne = (TextView) itemView.findViewById(R.id.aou);
        detailTwo = (TextView) itemView.findViewById(R.id.aow);
        detailThree = (TextView) itemView.findViewById(R.id.aoy);

    }
}
