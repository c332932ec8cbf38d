/*
 * Hosts the wallpaper list. It creates a WallpaperListAdapter on a two-column staggered grid when
 * its view is made, reloads the list each time it starts, and forwards the selection-mode calls
 * from its activity to the adapter. applySelection, removeSelected and exitSelectionMode need
 * onCreateView to have run first, while unregisterListener and isSelectionMode also handle a
 * missing adapter.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WallpaperListFragment extends Fragment {

    private Activity hostActivity;
    private WallpaperListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, which needs the Activity and casts it to
        // SmartLockerWallpaperActivity.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fk, null);

        // Setup recycler view with staggered items.
        RecyclerView wallpaperListView = (RecyclerView) rootView.findViewById(R.id.a5a);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout does not move items between spans to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        wallpaperListView.setLayoutManager(layoutManager);
        adapter = new WallpaperListAdapter(hostActivity);
        wallpaperListView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloading on every start picks up wallpapers saved while the fragment was stopped.
        refresh();
    }

    public void refresh() {
        adapter.reloadWallpapers();
        adapter.notifyDataSetChanged();
    }

    public void applySelection() {
        adapter.applySelection();
    }

    public void removeSelected() {
        adapter.removeSelected();
    }

    public void unregisterListener() {
        if (adapter != null) {
            adapter.unregisterListener();
        }
    }

    public boolean isSelectionMode() {
        return adapter != null && adapter.isSelectionMode();
    }

    public void exitSelectionMode() {
        adapter.exitSelectionMode();
    }
}
