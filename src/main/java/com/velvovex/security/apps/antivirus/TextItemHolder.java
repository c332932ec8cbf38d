/*
 * A RecyclerView holder that looks up a row's container, title and subtitle views once. The static
 * inflate creates the matching row view without a parent, to be passed to the constructor.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextItemHolder extends RecyclerView.ViewHolder {
    public TextItemHolder(View view) {
        super(view);
        // The casts require these ids to have these view types in the layout. A wrong type throws
        // ClassCastException.
        this.container = (RelativeLayout) view.findViewById(R.id.agc);
        this.title = (TextView) view.findViewById(R.id.age);
        this.subtitle = (TextView) view.findViewById(R.id.agd);
    }

    @LayoutResource
    public static int getLayoutId() {
        return R.layout.jg;
    }

    public static View inflate(Context context) {
        // With a null root, the layout_* attributes on the row's root view are not applied until
        // the RecyclerView sets its own params.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public RelativeLayout container;
    public TextView title;
    public TextView subtitle;
}
