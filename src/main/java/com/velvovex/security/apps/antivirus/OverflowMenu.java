package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * The toolbar's overflow menu: the support library's popup menu anchored to a view.
 */
public class OverflowMenu extends PopupMenu {

    public interface OverflowMenuItemListener extends PopupMenu.OnMenuItemClickListener {
    }

    public OverflowMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
