// Stand-in for FlexibleAdapter's AbstractFlexibleItem (the served release needs androidx): one row that names its layout, makes and binds its own view holder, and says whether it may be swiped away.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * One row of a FlexibleAdapter list: it names its layout, makes and binds its own view holder,
 * and says whether it may be swiped away.
 */
public abstract class AbstractFlexibleItem {

    private boolean selectable = true;
    private boolean draggable;
    private boolean swipeable;

    /** The row's layout, which is also its view type. */
    public abstract int getLayoutRes();

    /** Makes the view holder. */
    public abstract RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    /** Binds the row to its view holder. */
    public abstract void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads);

    /** Sets whether the row can be selected. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Sets whether the row can be dragged. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Sets whether the row can be swiped away. */
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }
}
