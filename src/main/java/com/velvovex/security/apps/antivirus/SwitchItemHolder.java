/*
 * Holder for a row layout with root, title, subtitle and a SwitchCompat, using the same view ids
 * as MenuItemHolder plus the switch id. Its layout id differs from MenuItemHolder's, so in
 * AntivirusAdapter these rows get their own view type and their own cached factory item.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SwitchItemHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView subtitleView;
    public SwitchCompat switchView;

    public SwitchItemHolder(View itemView) {
        super(itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.agc);
        titleView = (TextView) itemView.findViewById(R.id.age);
        subtitleView = (TextView) itemView.findViewById(R.id.agd);
        switchView = (SwitchCompat) itemView.findViewById(R.id.agf);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.je;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
