package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * The menu behind an issue card's "more" button: "Later" and "Ignore".
 */
public class CardPopupMenu {
    private final Context context;

    public CardPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Offers only "Ignore".
     */
    public void showPopup(View anchor, Runnable onIgnore) {
        showPopup(anchor, null, onIgnore);
    }

    /**
     * Offers "Later" (when there is something to run for it) and "Ignore".
     */
    public void showPopup(View anchor, final Runnable onLater, final Runnable onIgnore) {
        PopupMenu menu = new PopupMenu(context, anchor);
        if (onLater != null) {
            menu.getMenu().add(0, R.id.core_menu_later, 0, R.string.core_later);
        }
        menu.getMenu().add(0, R.id.core_menu_ignore, 1, R.string.core_ignore);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Runnable action = item.getItemId() == R.id.core_menu_later ? onLater : onIgnore;
                if (action != null) {
                    action.run();
                }
                return true;
            }
        });
        menu.show();
    }
}
