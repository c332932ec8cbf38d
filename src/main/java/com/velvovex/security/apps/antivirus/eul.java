package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row of an etx list: it names its layout, makes and binds its own view holder, and says
 * whether it may be swiped away.
 */
public abstract class eul {

    private boolean enabled = true;
    private boolean draggable;
    private boolean swipeable;

    /** The row's layout, which is also its view type. */
    public abstract int a();

    /** Makes the view holder. */
    public abstract RecyclerView.ViewHolder b(etx adapter, LayoutInflater inflater, ViewGroup parent);

    /** Binds the row to its view holder. */
    public abstract void a(etx adapter, RecyclerView.ViewHolder holder, int position, List payloads);

    /** Sets whether the row is enabled. */
    public void f(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets whether the row can be dragged. */
    public void g(boolean draggable) {
        this.draggable = draggable;
    }

    /** Sets whether the row can be swiped away. */
    public void h(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }
}
