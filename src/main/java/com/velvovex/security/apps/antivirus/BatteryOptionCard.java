/*
 * Settings list item that shows the current boost mode and lets the user change it through a
 * dialog. bindViewHolder fills a TextItemHolder with a fixed title and a subtitle from BoostPrefs,
 * and makes a click open the mode dialog. Choosing a mode shows a toast, saves the mode and
 * updates the subtitle in place. isVisible always returns false. release dismisses any open
 * dialog.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BatteryOptionCard implements ListItemDelegate{

    /**
     * The dialog is kept in a field so release can dismiss it when the list is torn down.
     */
    private android.support.v7.app.AlertDialog dialog;
    @Override
    public boolean isVisible() {
        // Always false, so the list has no reason to show this card.
        return false;
    }

    @Override
    public int getLayoutId() {
        return TextItemHolder.getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup viewGroup) {
        return createTextItemHolder(context, viewHolderContext, viewGroup);
    }

    /**
     * The holder wraps a freshly inflated view; the view holder context and parent aren't used.
     */
    public TextItemHolder createTextItemHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup viewGroup) {
        return new TextItemHolder(TextItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof TextItemHolder) {
            final TextItemHolder holder = ((TextItemHolder) viewHolder);
            holder.title.setText(context.getResources().getString(R.string.d2));
            // The subtitle reflects the mode saved at bind time; later changes update it through
            // the dialog callback.
            holder.subtitle.setText(getOptionText(context, BoostPrefs.getBoostMode()));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionDialog(context, holder);
                }
            });
        }
    }

    @Override
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Each call makes a new dialog and replaces the field, so release only dismisses the most
     * recent one.
     */
    private void showOptionDialog(final Context context, final TextItemHolder holder) {
        dialog = BoostModeDialogFactory.createModeDialog(context, new BoostModeDialogFactory.ModeSelectListener() {
            @Override
            public void onModeSelected(int mode) {
                // Modes 0 to 3 each get a toast; any other value shows none but is still saved.
                if (mode == 0) {
                    ToastUtils.show(context.getString(R.string.d_));
                } else if (mode == 1) {
                    ToastUtils.show(context.getString(R.string.d7));
                } else if (mode == 2) {
                    ToastUtils.show(context.getString(R.string.d9));
                } else if (mode == 3) {
                    ToastUtils.show(context.getString(R.string.d8));
                }
                BoostPrefs.setBoostMode(mode);
                String desc = getOptionText(context, mode);
                holder.subtitle.setText(desc);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Maps modes 0 to 3 to their labels; any other value gives an empty subtitle.
     */
    private String getOptionText(Context context, int mode) {
        String subtitle = "";
        switch (mode) {
        case 0:
            subtitle = context.getString(R.string.kq);
            break;
        case 1:
            subtitle = context.getString(R.string.kn);
            break;
        case 2:
            subtitle = context.getString(R.string.kp);
            break;
        case 3:
            subtitle = context.getString(R.string.ko);
            break;
        default:
            break;
        }
        return subtitle;
    }
}
