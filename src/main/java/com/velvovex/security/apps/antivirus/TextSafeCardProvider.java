package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/** A safe card with a title and a description; each provider gives its texts and when it shows. */
abstract class TextSafeCardProvider implements SafeCardProvider {
    private final String name;
    private final int titleRes;
    private final int descriptionRes;

    TextSafeCardProvider(String name, int titleRes, int descriptionRes) {
        this.name = name;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SafeItem createCard() {
        return new Card();
    }

    /** The safe card; it shares its layout with the other safe cards. */
    class Card implements SafeItem {
        @Override
        public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
            return new SafeCardViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
        }

        @Override
        public String getName() {
            return name;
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
            holder.titleView.setText(titleRes);
            holder.descriptionView.setText(descriptionRes);
        }
    }
}
