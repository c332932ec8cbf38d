/*
 * Dialog confirming that apps were locked. The constructor copies package names from at most
 * maxCount of the given apps. onCreate shows a message with singular or plural wording and a
 * horizontal list of their icons. The adapter loads up to maxIcons real icons, puts a fixed
 * drawable in the next slot and blanks any slots after that. The done button dismisses the dialog
 * and then runs the optional action, and every start of the dialog logs a view event.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppLockSuccessDialog extends BaseDialog {
    private static final int maxIcons = 5;

    private List<String> packageNames = new ArrayList<>();
    private Runnable onDoneAction;

    public AppLockSuccessDialog(
        @NonNullArg Context context, List<ApplicationInfo> apps, int maxCount, Runnable action) {
        super(context);
        onDoneAction = action;

        // For example, 8 apps with maxCount 6 keep the first 6 package names in order, while a
        // maxCount of 0 or less leaves the list empty.
        for (int i = 0 ; i < apps.size() && i < maxCount; i++) {
            packageNames.add(apps.get(i).packageName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the message uses the singular word only for exactly one name.
        // Zero names and several names both use the other string.
        setContentView(R.layout.ey);

        ((TextView) findViewById(R.id.a39)).setText(
                getContext().getString(R.string.k0,
                    packageNames.size() == 1 ? getContext().getString(R.string.jl) : getContext().getString(R.string.jm)));

        RecyclerView icons = (RecyclerView) findViewById(R.id.a3_);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        icons.setLayoutManager(layoutManager);

        icons.setHasFixedSize(true);
        AppIconAdapter adapter = new AppIconAdapter();
        icons.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        findViewById(R.id.a3a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (onDoneAction != null) {
                    onDoneAction.run();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsFacade.logEvent("AppLock_AlertLockSuccess_Viewed");
    }

    class AppIconAdapter extends RecyclerView.Adapter {
        private AppIconAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppIconViewHolder(View.inflate(getContext(), R.layout.gl, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof AppIconViewHolder) {
                AppIconViewHolder holder = (AppIconViewHolder) viewHolder;
                // For example, with 7 names, positions 0 to 4 load app icons, position 5 shows the
                // fixed drawable, and position 6 is set to null so that a recycled holder does not
                // keep an earlier image.
                if (position < maxIcons) {
                    ImageLoader.createRequest(getContext()).load(packageNames.get(position)).into(holder.iconView);

                } else if (position == maxIcons) {
                    holder.iconView.setImageDrawable(VectorDrawableCompat.create(getContext().getResources(),
                            R.drawable.uh, null));

                } else {
                    holder.iconView.setImageDrawable(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows all stored names rather than maxIcons, so positions past the
            // fixed drawable still exist as blank items.
            return packageNames.size();
        }

        class AppIconViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public AppIconViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a8s);
            }
        }
    }
}
