package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/** The clipboard holds nothing risky: a safe card that says so. */
public class ClipboardSafeCardProvider implements SafeCardProvider {
    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public boolean isEnabled() {
        return !SecurityUtils.hasClipboardRisk();
    }

    @Override
    public SafeItem createCard() {
        return new Card();
    }

    /** The safe card; it shares its layout with the other safe cards. */
    static class Card implements SafeItem {
        @Override
        public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
            return new SafeCardViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
        }

        @Override
        public String getName() {
            return "Clipboard";
        }

        @Override
        public int getLayoutRes() {
            return R.layout.lu;
        }

        @Override
        public void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder viewHolder, int position) {
            SafeCardViewHolder holder = (SafeCardViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.vw);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.titleView.setText(R.string.security_clipboard_safe_title);
            holder.descriptionView.setText(R.string.security_clipboard_safe_desc);
        }
    }
}
