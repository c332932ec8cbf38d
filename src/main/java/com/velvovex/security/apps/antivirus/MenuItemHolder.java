/*
 * Holder for the shared menu row layout, exposing root, title and subtitle views looked up once in
 * the constructor. Items build it through the static inflate and report getLayoutId as their view
 * type, which is why AntivirusAdapter can create it from whichever item with that id it cached.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuItemHolder extends RecyclerView.ViewHolder{
    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView subtitleView;

    public MenuItemHolder(View itemView) {
        super(itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.agc);
        titleView = (TextView) itemView.findViewById(R.id.age);
        subtitleView = (TextView) itemView.findViewById(R.id.agd);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.jd;
    }

    public static View inflate(Context context) {
        // Null root: the layout's root keeps no layout_ attributes until the RecyclerView attaches
        // it.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
