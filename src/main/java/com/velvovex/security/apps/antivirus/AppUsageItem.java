/*
 * Represents one app row under an AppGroupItem, showing the app's icon, name and usage percentage.
 * It has a three-state check box that is only set to 0 or 2. Toggling the check box or tapping the
 * row updates the checked flag and records the choice in PackageListProvider's ignore or unignore
 * list. The parent group then recomputes its state and the activity refreshes its optimize button.
 * setParent must be called before any toggle, because notifyParent dereferences the parent.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;
import java.util.Locale;

public class AppUsageItem extends FlexibleItem implements FilterableItem, ChildCheckable {

    private boolean checked = false;
    public HSAppUsageInfo usageInfo;
    private BatteryDetailActivity listener;
    /**
     * Null until setParent is called.
     */
    private AppGroupItem parent;
    private int type;


    @Override
    public void bindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (AppUsageHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return createHolder(adapter, layoutInflater, parent);
    }

    public AppUsageItem(BatteryDetailActivity listener, int type, HSAppUsageInfo usageInfo) {
        this.listener = listener;
        this.type = type;
        this.usageInfo = usageInfo;
        // Rows created for TYPE_FIRST groups start checked, matching that group's initial state of
        // 2.
        checked = (type == AppGroupItem.TYPE_FIRST) ? true : false;
    }

    public int getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void notifyParent() {
        parent.updateCheckState();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.de;
    }

    public AppUsageHolder createHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppUsageHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void bindHolder(RecyclerAdapter adapter, final AppUsageHolder holder, int position, List payloads) {
        ImageLoader.createRequest(listener).load(usageInfo.getPackageName()).into(holder.icon);
        holder.appName.setText(usageInfo.getAppName());
        // On API 26 and higher the bar and the text are hidden, though they are still filled in
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.usageText.setVisibility(View.INVISIBLE);
        }
        holder.progressBar.setProgress((int) usageInfo.getUsagePercent());
        // The percentage is truncated to an int, so 42.9 displays as 42.
        holder.usageText.setText(String.format(Locale.ENGLISH, listener.getString(R.string.dl), (int) usageInfo.getUsagePercent()));
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checked ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int checkState) {
                checked = (checkState == 2);
                // Apps from the supplemented ignore list are tracked through the unignore list instead
                if (checked) {
                    // A checked row means the app is not ignored. Example: for a package in
                    // SupplementedIgnoreList that is not yet unignored, checking calls
                    // addUnignoreApp, and a later uncheck finds it in the unignore list and calls
                    // removeAppFromUnignoreList. For any other package, checking removes it from
                    // the ignore list and unchecking adds it back.
                    List<String> unignoreList = PackageListProvider.getUnignoreList();
                    if (RemoteConfig.getList("Application", "SupplementedIgnoreList").contains(usageInfo.getPackageName()) && !unignoreList.contains(usageInfo.getPackageName())) {
                        PackageListProvider.addUnignoreApp(usageInfo.getPackageName());
                    } else {
                        PackageListProvider.removeAppFromIgnoreList(usageInfo.getPackageName());
                    }
                } else {
                    List<String> unignoreList = PackageListProvider.getUnignoreList();
                    if (RemoteConfig.getList("Application", "SupplementedIgnoreList").contains(usageInfo.getPackageName()) && unignoreList.contains(usageInfo.getPackageName())) {
                        PackageListProvider.removeAppFromUnignoreList(usageInfo.getPackageName());
                    } else {
                        PackageListProvider.addIgnoreApp(usageInfo.getPackageName());
                    }
                }
                AppUsageItem item = (AppUsageItem) checkBox.getTag();
                // Requires the parent to be set, otherwise notifyParent throws a
                // NullPointerException.
                item.notifyParent();
                listener.updateOptimizeButton();
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row flips between 2 and 0, so a state of 1 would also move to 2.
                // The list bookkeeping that follows repeats the check box listener's.
                if (holder.checkBox.getCheckedState() == 2) {
                    holder.checkBox.setCheckedState(0);
                    checked = false;
                } else {
                    holder.checkBox.setCheckedState(2);
                    checked = true;
                }
                if (checked) {
                    List<String> unignoreList = PackageListProvider.getUnignoreList();
                    if (RemoteConfig.getList("Application", "SupplementedIgnoreList").contains(usageInfo.getPackageName()) && !unignoreList.contains(usageInfo.getPackageName())) {
                        PackageListProvider.addUnignoreApp(usageInfo.getPackageName());
                    } else {
                        PackageListProvider.removeAppFromIgnoreList(usageInfo.getPackageName());
                    }
                } else {
                    List<String> unignoreList = PackageListProvider.getUnignoreList();
                    if (RemoteConfig.getList("Application", "SupplementedIgnoreList").contains(usageInfo.getPackageName()) && unignoreList.contains(usageInfo.getPackageName())) {
                        PackageListProvider.removeAppFromUnignoreList(usageInfo.getPackageName());
                    } else {
                        PackageListProvider.addIgnoreApp(usageInfo.getPackageName());
                    }
                }
                AppUsageItem item = (AppUsageItem) holder.checkBox.getTag();
                item.notifyParent();
                listener.updateOptimizeButton();
            }
        });
    }

    @Override
    public ExpandableParent getParent() {
        return parent;
    }

    @Override
    public void setParent(ExpandableParent parent) {
        // The cast requires an AppGroupItem, and any other ExpandableParent throws a
        // ClassCastException.
        this.parent = (AppGroupItem) parent;
    }

    @Override
    public boolean filter(String query) {
        // Never matches any query.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Items compare by type and package name, so each app row is told apart from the others.
        return this == o || (o instanceof AppUsageItem && ((AppUsageItem) o).getType() == type
                && usageInfo.getPackageName().equals(((AppUsageItem) o).usageInfo.getPackageName()));
    }

    public class AppUsageHolder extends BaseViewHolder {
        View container;
        ImageView icon;
        TextView appName;
        TextView usageText;
        ProgressBar progressBar;
        ThreeStatesCheckBox checkBox;

        public AppUsageHolder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            container = itemView.findViewById(R.id.z8);
            icon = (ImageView) itemView.findViewById(R.id.z9);
            appName = (TextView) itemView.findViewById(R.id.y9);
            usageText = (TextView) itemView.findViewById(R.id.za);
            progressBar = (ProgressBar) itemView.findViewById(R.id.zb);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.zc);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimationHelper.addSlideInAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
