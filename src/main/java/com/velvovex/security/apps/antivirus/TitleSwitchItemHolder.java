/*
 * A RecyclerView holder that looks up a row's container, title and switch views once. The static
 * inflate creates the matching row view without a parent, to be passed to the constructor.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleSwitchItemHolder extends RecyclerView.ViewHolder {
    public TitleSwitchItemHolder(View view) {
        super(view);
        this.container = (RelativeLayout) view.findViewById(R.id.agc);
        this.title = (TextView) view.findViewById(R.id.age);
        // The view with id agf must be a SwitchCompat, or this cast throws ClassCastException.
        this.toggle = (SwitchCompat) view.findViewById(R.id.agf);
    }

    @LayoutResource
    public static int getLayoutId() {
        return R.layout.jf;
    }

    public static View inflate(Context context) {
        // With a null root, the layout_* attributes on the row's root view are not applied until
        // the RecyclerView sets its own params.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public RelativeLayout container;
    public TextView title;
    public SwitchCompat toggle;
}
