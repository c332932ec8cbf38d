package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

/**
 * The settings link row (title, subtitle, whole row clickable): MenuItemHolder's row.
 */
public class LinkViewHolder extends MenuItemHolder {

    public LinkViewHolder(View itemView) {
        super(itemView);
    }

    public static View inflate11(Context context) {
        return inflate(context);
    }
}
