/*
 * Builds a settings screen once it is inflated: a switch bound to the auto-wake flag in
 * WakeScreenPrefs, a row that opens a popup for editing the wake time window, and a list of
 * installed apps with one switch each. Each app switch reads and writes its state through
 * EventMessage.call on the AuthorizationState content URI, using add and remove methods. The app
 * list is built once, in onFinishInflate, from the installed apps and the unblocked-package list,
 * and it is not rebuilt afterwards. The click on view aif and the back key only reach the host
 * after setOnClickEventListener has been called. Confirming the time popup saves the new window
 * and rewrites the summary text, using the same format string as the initial fill.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvovex.security.apps.antivirus.AuthorizationState;
import com.velvovex.security.apps.antivirus.AppLabelProvider;
import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.ColorCompat;
import com.velvovex.security.apps.antivirus.EventMessage;
import com.velvovex.security.apps.antivirus.ImageLoader;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ThemeColors;
import com.velvovex.security.apps.antivirus.VitalNotificationListener;
import com.velvovex.security.apps.antivirus.WakeScreenPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VitalNotificationSettingView extends RelativeLayout {
    private RecyclerView appList;
    private Switch enableSwitch;
    /**
     * Null until setOnClickEventListener runs, despite the annotation, so every handler below
     * checks it before use.
     */
    @NonNull
    private VitalNotificationListener listener;

    public VitalNotificationSettingView(Context context) {
        super(context);
    }

    public VitalNotificationSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.aie).setBackgroundColor(ThemeColors.getPrimaryColor());
        findViewById(R.id.aif).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        ((ScrollView) findViewById(R.id.aij)).smoothScrollTo(0, 0);
        findViewById(R.id.aip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        appList = (RecyclerView) findViewById(R.id.ait);
        // The adapter receives a snapshot of getAllAppsInfo taken at inflation time; apps
        // installed later do not appear until the view is inflated again.
        appList.setAdapter(new AppListAdapter(getAllAppsInfo()));
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list scrolls together with the enclosing ScrollView
        // instead of scrolling on its own.
        appList.setNestedScrollingEnabled(false);
        enableSwitch = (Switch) findViewById(R.id.ain);
        enableSwitch.setChecked(WakeScreenPrefs.isAutoWakeScreenOpen());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the same value again does not fire this listener a second time, because
                // CompoundButton only notifies on an actual change.
                enableSwitch.setChecked(isChecked);
                WakeScreenPrefs.setAutoWakeScreenOpen(isChecked);
            }
        });
        // The summary text is built from the start and end hour and minute through string a8a; the
        // confirm handler in showTimePicker builds it the same way.
        WakeScreenPrefs.TimeWindow timeWindow = WakeScreenPrefs.getWakeScreenDuration();
        ((TextView) findViewById(R.id.aiq))
                .setText(getContext()
                        .getString(R.string.a8a,
                                timeWindow.startHour, timeWindow.startMinute, timeWindow.endHour, timeWindow.endMinute));
    }

    /**
     * Must be called before the click on aif or the back key can reach the host.
     */
    public void setOnClickEventListener(@NonNull VitalNotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Merges installed apps with the provider's unblocked list; for example, if "beta" is
     * unblocked and "Alpha" and "alpha2" are not, the sorted result is beta, Alpha, alpha2.
     */
    private List<AppInfo2> getAllAppsInfo() {
        List<AppInfo2> allApps = new ArrayList<>();
        List<String> unBlockedAppList = new ArrayList<>();
        // If the call returns null, the empty default list stays in place, so no app starts out
        // selected.
        Bundle resultBundle = EventMessage.call(AuthorizationState.getContentUri(MainApplication.getAppContext()), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        if (resultBundle != null) {
            unBlockedAppList = resultBundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        }
        List<ApplicationInfo> apps = AppLabelProvider.getInstance().getInstalledApps();
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            // Leaves this app itself out of the list.
            if (app.packageName.equals(getContext().getPackageName())) {
                continue;
            }
            String label = AppLabelProvider.getInstance().getAppLabel(app);
            // Apps whose label is null or empty are skipped, so every row has text to show.
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            AppInfo2 info = new AppInfo2();
            info.label = label;
            info.packageName = app.packageName;
            info.selected = unBlockedAppList.contains(app.packageName);
            allApps.add(info);
        }
        // Selected apps sort first; within each group, labels are compared without regard to case.
        Collections.sort(allApps, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 a, AppInfo2 b) {
                if (a.selected && !b.selected) {
                    return -1;
                } else if (!a.selected && b.selected) {
                    return 1;
                }
                return a.label.compareToIgnoreCase(b.label);
            }
        });

        return allApps;
    }

    /**
     * 显示时间段选择对话框
     */
    private void showTimePicker() {
        // Inflated with the application context and no parent; its size comes from the
        // PopupWindow.
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.f0, null);
        final TimePicker startPicker = (TimePicker) root.findViewById(R.id.a3e);
        final TimePicker endPicker = (TimePicker) root.findViewById(R.id.a3f);
        // Recolors the hour and minute wheels before any values are loaded into them.
        styleTimePicker(startPicker);
        styleTimePicker(endPicker);
        WakeScreenPrefs.TimeWindow timeWindow = WakeScreenPrefs.getWakeScreenDuration();
        startPicker.setCurrentHour(timeWindow.startHour);
        startPicker.setCurrentMinute(timeWindow.startMinute);
        endPicker.setCurrentHour(timeWindow.endHour);
        endPicker.setCurrentMinute(timeWindow.endMinute);

        // TimePicker extends FrameLayout, so this cast always succeeds; each NumberPicker found is
        // resized.
        styleNumberPickers((FrameLayout) startPicker);
        styleNumberPickers((FrameLayout) endPicker);

        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);

        // A full-screen, focusable popup centered over this view; the confirm and cancel handlers
        // below are the only places that dismiss it.
        final PopupWindow popupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        root.findViewById(R.id.a3h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.aiq))
                        .setText(getContext()
                                .getString(R.string.a8a,
                                        startPicker.getCurrentHour(),
                                        startPicker.getCurrentMinute(),
                                        endPicker.getCurrentHour(),
                                        endPicker.getCurrentMinute()));
                // Saves the values the pickers hold at confirm time; start is not compared with
                // end, so a window like 22:00 to 07:00 is stored as given.
                WakeScreenPrefs.setWakeScreenDuration(
                        new WakeScreenPrefs.TimeWindow(
                                startPicker.getCurrentHour(),
                                startPicker.getCurrentMinute(),
                                endPicker.getCurrentHour(),
                                endPicker.getCurrentMinute()));
                popupWindow.dismiss();
            }
        });
        // Cancel only closes the popup; neither the preferences nor the summary text change.
        root.findViewById(R.id.a3g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 统一调整NumberPickers
     */
    private void styleNumberPickers(FrameLayout root) {
        // Gives each picker found a fixed width of 40dp with 2dp margins on both sides.
        List<NumberPicker> list = findNumberPickers(root);
        for (NumberPicker np : list) {
            setPickerLayout(np);
        }
    }

    /**
     * 递归查询NumberPicker
     */
    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        // Collects direct NumberPicker children and descends only into LinearLayouts; the first
        // non-empty nested result is returned at once, so pickers at the current level or in later
        // siblings are dropped.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void setPickerLayout(NumberPicker picker) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BitmapUtils.dipToPx(40), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(BitmapUtils.dipToPx(2), 0, BitmapUtils.dipToPx(2), 0);
        picker.setLayoutParams(layoutParams);
    }

    private void styleTimePicker(TimePicker timePicker) {
        Resources system = Resources.getSystem();
        // Looks up the framework's own "hour" and "minute" view ids, because the pickers inside
        // TimePicker have no ids in this app.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        tintNumberPicker(hourNumberPicker);
        tintNumberPicker(minuteNumberPicker);
    }

    /**
     * Uses reflection on the picker's private fields mSelectorWheelPaint and mSelectionDivider;
     * getDeclaredField on the runtime class finds them only when that class declares them, and
     * otherwise throws NoSuchFieldException.
     */
    private void tintNumberPicker(NumberPicker picker) {
        final int count = picker.getChildCount();
        final int color = MainApplication.getAppContext().getResources().getColor(R.color.bo);
        ColorDrawable divider = new ColorDrawable(ColorCompat.getColor(MainApplication.getAppContext(), R.color.d1));

        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            try {
                Field selectorWheelPaintField = picker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");
                Field selectionDividerField = picker.getClass().getDeclaredField("mSelectionDivider");

                selectorWheelPaintField.setAccessible(true);
                ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                ((EditText) child).setTextColor(color);

                selectionDividerField.setAccessible(true);
                selectionDividerField.set(picker, divider);

                // The paint and divider are changed without a redraw, so invalidate is needed for
                // the new colors to show.
                picker.invalidate();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed only when a listener is set; otherwise, and for every other key,
            // false lets the event propagate.
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onIgnore();
                    return true;
                }
        }
        return false;
    }

    /**
     * Row model for the list: selected starts as membership in the unblocked list and is flipped
     * in place by each switch click.
     */
    class AppInfo2 {
        private String packageName;
        private String label;
        private boolean selected;

        private AppInfo2() {
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;
        private Switch toggle;

        private AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.a_4);
            label = (TextView) itemView.findViewById(R.id.a_8);
            toggle = (Switch) itemView.findViewById(R.id.a_9);
        }
    }

    class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter copies the given list, so later changes to the caller's list do not affect
         * it.
         */
        private List<AppInfo2> apps = new ArrayList<>();

        private AppListAdapter(List<AppInfo2> apps) {
            this.apps.addAll(apps);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.h5, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AppViewHolder appHolder = (AppViewHolder) holder;
            final AppInfo2 app = apps.get(position);
            // The icon is loaded by package name through ImageLoader.
            ImageLoader.createRequest(getContext()).load(app.packageName).into(appHolder.icon);
            appHolder.label.setText(app.label);
            // The checked state is set before the click listener is attached, and a click listener
            // is used rather than a change listener, so binding a row never triggers a provider
            // call.
            appHolder.toggle.setChecked(app.selected);
            appHolder.toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model, makes the switch match it, then adds or removes the package
                    // on the provider's list; the list is not re-sorted after a toggle.
                    app.selected = !app.selected;
                    appHolder.toggle.setChecked(app.selected);
                    Bundle inBundle = new Bundle();
                    inBundle.putString("EXTRA_APP_PACKAGE_NAME", app.packageName);
                    if (app.selected) {
                        EventMessage.call(AuthorizationState.getContentUri(MainApplication.getAppContext()), "METHOD_ADD_APP_TO_UNBLOCK_LIST", null, inBundle);
                    } else {
                        EventMessage.call(AuthorizationState.getContentUri(MainApplication.getAppContext()), "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, inBundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
