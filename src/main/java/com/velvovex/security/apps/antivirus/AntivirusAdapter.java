/*
 * Flattens a list of MenuSection objects into one RecyclerView row list, then hands view creation,
 * binding and cleanup to each row's ListItem. The constructor builds the rows once. Each section
 * gets a header row: a DebugConfigItem when its title string equals R.string.zc, otherwise a
 * TextItem if the section is visible. The section's items follow, with a DividerItem between
 * neighbours, then a SpacerItem before the next section. getItemViewType returns an item's layout
 * id and caches the first item seen for that id in viewTypes, and onCreateViewHolder later uses
 * that cached item as the factory, so a type must be reported before a holder is created for it.
 * releaseItems lets every row free what it holds.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AntivirusAdapter extends RecyclerView.Adapter {
    /**
     * Context handed to every item's createViewHolder and bindViewHolder; buildItems also uses it
     * to resolve section title strings for the debug-header comparison.
     */
    private Context context;

    /**
     * Flat rows in display order, so an index here is the adapter position; only buildItems adds
     * to it and nothing in the adapter removes from it.
     */
    private List<ListItem<? extends RecyclerView.ViewHolder>> items = new ArrayList<>();
    /**
     * Maps a layout id to the first ListItem that reported it, so onCreateViewHolder can build a
     * holder from the view type alone. Items sharing an id, such as every row using
     * MenuItemHolder's layout, share one cached factory, so their createViewHolder methods must
     * build the same holder type.
     */
    private SparseArray<ListItem<? extends RecyclerView.ViewHolder>> viewTypes = new SparseArray<>();

    public AntivirusAdapter(Context context, List<MenuSection> sections) {
        this.context = context;
        buildItems(sections);
    }

    /**
     * A section whose getItems returns null (no visible rows) adds nothing, not even a header or
     * spacer. Example: two sections with 2 and 1 visible rows and visible titles give header,
     * item, divider, item, spacer, header, item, seven rows in all. The spacer test counts every
     * section, so a spacer still follows a non-empty section when only empty sections come after
     * it.
     */
    private void buildItems(List<MenuSection> sections) {
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                List<ListItem<? extends RecyclerView.ViewHolder>> sectionItems = sections.get(i).getItems();
                if (sectionItems != null) {
                    //处理section title
                    if (context.getString(sections.get(i).getTitleRes()).equals(context.getResources().getString(R.string.zc))) {
                        // A title matching R.string.zc always gets the debug header, even when the
                        // section's visible flag is false; other titles get a TextItem header only
                        // when visible.
                        DebugConfigItem debugConfigItem = new DebugConfigItem();
                        items.add(debugConfigItem);

                    } else {
                        if (sections.get(i).isVisible()) {
                            TextItem textItem = new TextItem(sections.get(i).getTitleRes());
                            items.add(textItem);
                        }
                    }

                    //处理section item
                    for (int j = 0; j < sectionItems.size(); j++) {
                        items.add(sectionItems.get(j));
                        //处理divider
                        if ((j + 1) < sectionItems.size()) {
                            // Dividers go only between neighbours, so a section with n rows gets n
                            // - 1 dividers and a single-row section gets none.
                            items.add(new DividerItem());
                        }
                    }

                    //处理spacer
                    if ((i + 1) < sections.size()) {
                        // Spacers separate sections only, so nothing is appended after the last
                        // section.
                        items.add(new SpacerItem());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Precondition: getItemViewType must already have reported viewType, because viewTypes is
        // filled only there; for any other type SparseArray.get returns null.
        return viewTypes.get(viewType).createViewHolder(context, this, parent);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem<? extends RecyclerView.ViewHolder> item = items.get(position);
        // A null row maps to view type 0 and is never cached; buildItems itself adds no nulls,
        // since MenuSection.addItem rejects them.
        if (item == null) {
            return 0;
        }

        // Only the first item per layout id is stored; later items with the same id leave the
        // cached factory unchanged.
        if (viewTypes.indexOfKey(item.getLayoutId()) < 0) {
            viewTypes.put(item.getLayoutId(), item);
        }
        return items.get(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem<? extends RecyclerView.ViewHolder> item = items.get(position);
        if (item != null) {
            // Binding goes to the row's own item, not the cached factory, so rows sharing a layout
            // still set their own text and listeners.
            item.bindViewHolder(context, this, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Calls release on every row, including headers, dividers and spacers; the row list is kept,
     * so the adapter still reports the same count afterward.
     */
    public void releaseItems() {
        for (ListItem<? extends RecyclerView.ViewHolder> item : items) {
            item.release();
        }
    }

    /**
     * DebugConfigItem
     */
    class DebugConfigItem implements ListItem {

        /**
         * Context from the most recent bind; release unregisters debugReceiver through it, and it
         * stays null until the first bind.
         */
        private Context context;
        /**
         * Created and registered at most once, when the first five-second press completes; after
         * that it shows a toast for each CONFIG_LOAD_FINISHED broadcast until release unregisters
         * it.
         */
        private BroadcastReceiver debugReceiver;
        /**
         * The no-argument Handler posts to the looper of the thread that builds the item; the
         * delayed load task runs there and release clears it.
         */
        private Handler handler = new Handler();

        private DebugConfigItem() {
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return newDebugHolder(context, adapter, parent);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.jh;
        }

        public TextHolder newDebugHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            // Inflating with a null root means layout_ attributes on the layout's root view are
            // not applied from a parent.
            return new TextHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            // Any other holder type is left untouched.
            if (holder instanceof TextHolder) {
                // Kept so release can unregister the receiver.
                this.context = context;
                TextHolder textHolder = (TextHolder) holder;
                textHolder.textView.setText(context.getResources().getString(R.string.zc));
                // Holding the title for five seconds fetches the remote config
                textHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                    // One Runnable per touch listener, so postDelayed and removeCallbacks refer to
                    // the same task instance.
                    private Runnable loadTask = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Start Fetch Remote Config", Toast.LENGTH_SHORT).show();

                            // The null check keeps repeated long presses from registering a second
                            // receiver, while each completed press still starts a new fetch.
                            if (debugReceiver == null) {
                                debugReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        String action = intent.getAction();
                                        if ("hs.commons.config.CONFIG_LOAD_FINISHED".equals(action)) {
                                            Toast.makeText(context, "Fetch Remote Config Success", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("hs.commons.config.CONFIG_LOAD_FINISHED");
                                context.registerReceiver(debugReceiver, intentFilter);
                            }

                            final boolean isDebug = true;
                            RemoteConfigFacade.fetchRemote(isDebug);
                        }
                    };

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The task runs only if the finger stays down for 5000 ms.
                                // ACTION_UP and ACTION_CANCEL remove it.
                                handler.postDelayed(loadTask, 5000);
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                handler.removeCallbacks(loadTask);
                                break;

                            default:
                                break;
                        }
                        // Returning true consumes every event; a view that declines ACTION_DOWN
                        // gets no later ACTION_UP or ACTION_CANCEL, and then the pending task
                        // could not be removed.
                        return true;
                    }
                });

            }
        }

        @Override
        public void release() {
            // A null token removes every pending callback and message on this handler, including a
            // load task still counting down.
            handler.removeCallbacksAndMessages(null);
            // A receiver exists only if a press completed, and such a press always follows a bind
            // that set context.
            if (debugReceiver != null) {
                context.unregisterReceiver(debugReceiver);
            }
        }
    }

    /**
     * TextItem
     */
    class TextItem implements ListItem {

        /**
         * String resource shown as the header text; it is resolved at bind time, not at
         * construction.
         */
        @StringRes
        private int titleRes;

        public TextItem(@StringRes int titleRes) {
            this.titleRes = titleRes;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return newTextHolder(context, adapter, parent);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.ji;
        }

        public TextHolder newTextHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return new TextHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TextHolder) {
                TextHolder textHolder = (TextHolder) holder;
                // setText with an int resolves the resource in the view's own context.
                textHolder.textView.setText(titleRes);
            }
        }

        @Override
        public void release() {
        }
    }

    /**
     * Holder used by both the debug header and the text header; each of their layouts must contain
     * a TextView with id agg.
     */
    class TextHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.agg);
        }
    }

    /**
     * SpacerItem
     */
    class SpacerItem implements ListItem {

        private SpacerItem() {
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return newSpacerHolder(context, adapter, parent);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.jj;
        }

        public SpacerHolder newSpacerHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return new SpacerHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        /**
         * Nothing to bind: the row shows only its inflated layout.
         */
        @Override
        public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void release() {
        }
    }

    class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * DividerItem
     */
    class DividerItem implements ListItem {

        private DividerItem() {
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return newDividerHolder(context, adapter, parent);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.jk;
        }

        public DividerHolder newDividerHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return new DividerHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        /**
         * Nothing to bind: the row shows only its inflated layout.
         */
        @Override
        public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void release() {
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }
}
