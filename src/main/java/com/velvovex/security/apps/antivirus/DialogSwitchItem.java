/*
 * A title-and-switch row whose switch mirrors the value SecurityProvider.isMaxEnabled reports.
 * isVisible returns false. A tap creates an EngineUpdater on the hosting activity with a listener
 * that writes its busy flag into both stored state and the switch. It then calls close when the
 * switch is on and open when it is off. release dismisses whatever the last updater showed and
 * drops it.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class DialogSwitchItem implements ListItem {
    /**
     * Updater from the most recent tap, held so release can dismiss it. It is null until the first
     * tap.
     */
    private EngineUpdater engineUpdater;

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return newViewHolder(context, adapter, viewGroup);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return TitleSwitchItemHolder.getLayoutId();
    }

    public TitleSwitchItemHolder newViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return new TitleSwitchItemHolder(TitleSwitchItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder switchItemHolder = (TitleSwitchItemHolder) viewHolder;
            switchItemHolder.title.setText(context.getString(R.string.a0x, "Max"));
            // The switch is seeded from storage on every bind, so a reused holder shows the stored
            // value rather than its previous state.
            switchItemHolder.toggle.setChecked(SecurityProvider.isMaxEnabled(context));
            // Set explicitly on each bind, so the row is drawn fully opaque whatever alpha the
            // holder carried before.
            switchItemHolder.container.setAlpha(1);
            switchItemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    engineUpdater = new EngineUpdater((Activity) context, new EngineUpdater.StateListener() {
                        @Override
                        public void setBusy(boolean busy) {
                            // busy=true is stored as enabled and busy=false as disabled. The same
                            // value goes to storage and to the switch, so the two stay in step.
                            if (busy) {
                                SecurityProvider.setMaxEnabled(context, true);
                                switchItemHolder.toggle.setChecked(true);
                            } else {
                                SecurityProvider.setMaxEnabled(context, false);
                                switchItemHolder.toggle.setChecked(false);
                            }
                        }
                    });
                    // The branch reads the switch before the updater reports back. A checked
                    // switch leads to close and an unchecked one to open, and the listener then
                    // sets the final state.
                    if (switchItemHolder.toggle.isChecked()) {
                        engineUpdater.close();
                    } else {
                        engineUpdater.open();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        if (engineUpdater != null) {
            engineUpdater.dismissAll();
            engineUpdater = null;
        }
    }
}
