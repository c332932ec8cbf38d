/*
 * Shows the notifications held by NotificationListeningProvider as a swipeable list and lets the
 * user dismiss them. onFinishInflate builds everything: it fetches the notifications through
 * EventMessage.call, wraps each StatusBarNotification in a NotificationInfo and a
 * NotificationItem, and feeds them to a FlexibleAdapter. Swiping a row, or pressing delete-all,
 * sends a removal request back to the provider. A swipe also refreshes the empty-state image, text
 * and button. Tapping a row fires its content intent or launches its app. The listener gets close,
 * settings, cancel and ignore events, and release detaches both it and the adapter.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.EventMessage;
import com.velvovex.security.apps.antivirus.ImageLoader;
import com.velvovex.security.apps.antivirus.LockScreenActivity;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NotificationListeningProvider;
import com.velvovex.security.apps.antivirus.NotificationOrganizerUtils;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ThemeColors;
import com.velvovex.security.apps.antivirus.VitalNotificationListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VitalNotificationListView extends RelativeLayout  {
    private static final String TAG = "VitalNotificationListView";
    /**
     * Time budget for delete-all: the row animations are staggered across it, and the list is
     * cleared once it has passed.
     */
    private static final long ANIM_DELAY = 400L;

    @NonNull
    private VitalNotificationListener listener;

    /**
     * Kept as a field so the swipe callback and the delete-all runnable change the same data set
     * that the RecyclerView shows.
     */
    private FlexibleAdapter<AbstractFlexibleItem> adapter;
    private Button deleteAllButton;
    private RecyclerView recyclerView;

    public VitalNotificationListView(Context context) {
        super(context);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickEventListener(@NonNull VitalNotificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();

        // Logged from onFinishInflate, so once each time this view is inflated.
        Analytics.logEvent("SmartLockPage_Notifications_DetailPage_Viewed");
    }

    private void initViews() {
        findViewById(R.id.aie).setBackgroundColor(ThemeColors.getThemeColor());

        findViewById(R.id.aif).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        findViewById(R.id.aig).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenSettings();
                }
            }
        });

        deleteAllButton = findViewById(R.id.vm);
        deleteAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made unclickable at once, so a second tap during the delay cannot schedule
                // another clear and removal.
                deleteAllButton.setClickable(false);

                //依次滑出并淡出列表项, 随后清空整个列表
                int childCount = recyclerView.getChildCount();
                if (childCount > 0) {
                    // Stagger between rows: with 4 visible rows it is 400 / 4 = 100 ms, so the
                    // rows start at 0, 100, 200 and 300 ms. Each row slides left by its own width
                    // while fading over 200 ms. The childCount > 0 check keeps the division off
                    // zero, and only attached child views are animated.
                    long delay = ANIM_DELAY / childCount;
                    for (int i = 0; i < childCount; i++) {

                        final View itemView = recyclerView.getChildAt(i);
                        itemView.animate().translationX(-itemView.getWidth()).setDuration(200).setStartDelay(delay * i).start();
                        itemView.animate().alpha(0).setDuration(200).setStartDelay(delay * i).start();
                    }
                }
                // The click arrives on the main thread, so this Handler runs the clear there after
                // ANIM_DELAY. The adapter is emptied first, then the provider is asked to drop all
                // notifications, then the listener is cancelled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateDataSet(null);
                        EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_REMOVE_ALL_NOTIFICATIONS",
                                null, null);
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }, ANIM_DELAY);

                Analytics.logEvent("SmartLockPage_Notifications_Btn_DeleteAll_Clicked");
            }
        });

        ((ScrollView) findViewById(R.id.is)).smoothScrollTo(0, 0);

        recyclerView = findViewById(R.id.vl);
        recyclerView.setNestedScrollingEnabled(false);
        // Never null: getVitalNotificationData always returns a list, which is empty when the
        // provider gives nothing back.
        List<AbstractFlexibleItem> items = getVitalNotificationData();
        final AppCompatImageView i = findViewById(R.id.vj);
        final TextView t = findViewById(R.id.vk);

        // Empty-state rule, shared with the swipe callback: with rows, the image and text are
        // hidden and the button gets oo and is clickable. With no rows it is the reverse, using
        // q1.
        if (items != null && items.size() > 0) {
            i.setVisibility(View.GONE);
            t.setVisibility(View.GONE);
            deleteAllButton.setBackgroundResource(R.drawable.oo);
            deleteAllButton.setClickable(true);
        } else {
            i.setVisibility(View.VISIBLE);
            t.setVisibility(View.VISIBLE);
            deleteAllButton.setBackgroundResource(R.drawable.q1);
            deleteAllButton.setClickable(false);
        }

        // Created with no items and then filled through updateDataSet with the list fetched above.
        adapter = new FlexibleAdapter(null, this);
        adapter.setNotifyChanges(true);
        adapter.updateDataSet(items);
        adapter.addListener(new FlexibleAdapter.OnItemSwipeListener() {
            @Override
            public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int position) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onItemSwipe(int position, int type) {
                // The item is read before removeItem so that its notification can still be sent to
                // the provider. Rows that are not NotificationItem are left in place.
                AbstractFlexibleItem item = (AbstractFlexibleItem) adapter.getItem(position);
                if (item instanceof NotificationItem) {
                    Bundle data = new Bundle();
                    // The provider is told which notification to remove by the
                    // StatusBarNotification parcelled under this key.
                    data.putParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION",
                            ((NotificationItem) item).getInfo().getNotification());
                    EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_REMOVE_NOTIFICATIONS",
                            null, data);

                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    // The empty-state rule from initViews is applied again after each removal, so
                    // removing the last row shows the image and text and disables delete-all.
                    if (adapter.isEmpty()) {
                        i.setVisibility(View.VISIBLE);
                        t.setVisibility(View.VISIBLE);
                        deleteAllButton.setBackgroundResource(R.drawable.q1);
                        deleteAllButton.setClickable(false);
                    } else {
                        i.setVisibility(View.GONE);
                        t.setVisibility(View.GONE);
                        deleteAllButton.setBackgroundResource(R.drawable.oo);
                        deleteAllButton.setClickable(true);
                    }
                }
            }
        });

        // The adapter is attached before the layout manager and animator are set, and swipe and
        // scroll animations are switched on last through applySettings.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(MainApplication.getAppContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setSwipeEnabled(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true)
                .applySettings();
    }

    private List<AbstractFlexibleItem> getVitalNotificationData() {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        // Each StatusBarNotification becomes one NotificationInfo inside one NotificationItem, in
        // the order the provider returned them.
        List<StatusBarNotification> statusBarNotifications = getCurrentVitalNotifications();
        if (statusBarNotifications != null && !statusBarNotifications.isEmpty()) {
            for (StatusBarNotification item : statusBarNotifications) {
                items.add(new NotificationItem(new NotificationInfo(item)));
            }
        }
        return items;
    }

    private List<StatusBarNotification> getCurrentVitalNotifications() {
        // A null Bundle or a missing EXTRA_KEY_NOTIFICATIONS gives a new empty list instead of
        // null. Otherwise the parcelables are copied into an array and wrapped by Arrays.asList as
        // a fixed-size list, which the caller only iterates.
        Bundle result = EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATIONS", "", null);
        return (result == null || result.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS") == null) ?
                new ArrayList<StatusBarNotification>() :
                Arrays.asList((result.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS")).toArray(new
                        StatusBarNotification[0]));
    }

    /**
     * Called when the panel goes away: the list lets go of its rows and no click reaches the
     * listener any more.
     */
    public void release() {
        listener = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    public void onNotificationsEmpty() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener exists to receive onIgnore; otherwise false leaves
        // the key to default handling.
        boolean ignored = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    ignored = true;
                    listener.onIgnore();
                }
                break;
        }
        return ignored;
    }

    /**
     * One swipeable, non-selectable, non-draggable row per notification. Equality is by identity,
     * so two items built from the same notification are still different rows to the adapter.
     */
    class NotificationItem extends AbstractFlexibleItem {

        private NotificationInfo info;

        public NotificationInfo getInfo() {
            return info;
        }

        public NotificationItem(NotificationInfo info) {
            this.info = info;
            setSelectable(false);
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        @SuppressLint("NewApi")
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            // The cast makes this call go to the NotificationViewHolder overload below rather than
            // back to this method, so the real binding happens there.
            bindViewHolder(adapter, (NotificationViewHolder) holder, position, payloads);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.h4;
        }

        public NotificationViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself; the parent is still passed so layout params resolve.
            return new NotificationViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
        }

        @SuppressLint("NewApi")
        public void bindViewHolder(FlexibleAdapter adapter, NotificationViewHolder holder, int position, List payloads) {
            ImageLoader.createRequest(VitalNotificationListView.this.getContext())
                    .load(info.getNotification().getPackageName()).into(holder.icon);
            holder.titleView.setText(info.getTitle());
            holder.textView.setText(info.getText());
            // The post time is shown on a 24-hour clock, so a notification posted at 9:05 pm reads
            // 21:05; a new formatter is created on each bind.
            holder.timeView.setText(new SimpleDateFormat("HH:mm").format(info.getNotification().getPostTime()));

            // Set on every bind, replacing the listener from the row's previous item, so a
            // recycled holder acts on its current notification.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // The notification's own contentIntent is tried first. If it is absent, or
                    // send throws because it was cancelled, the app's launcher activity is opened
                    // instead.
                    if (info.getNotification().getNotification().contentIntent != null) {
                        try {
                            info.getNotification().getNotification().contentIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            openApp(info.getNotification().getPackageName());
                        }
                    } else {
                        openApp(info.getNotification().getPackageName());
                    }

                    // This runs whether or not anything was launched, so every tap cancels through
                    // the listener and notifies observers of FAST_BOOST_AD_CLICK_URI.
                    if (listener != null) {
                        listener.onCancel();
                    }
                    MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(LockScreenActivity.FAST_BOOST_AD_CLICK_URI), null);
                }
            });
        }

        private void openApp(String packageName) {
            // getLaunchIntentForPackage returns null for packages with no launchable activity, and
            // then nothing starts. NEW_TASK is needed to start from the application context.
            Intent intent = MainApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().getApplicationContext().startActivity(intent);
            }
        }

        public class NotificationViewHolder extends FlexibleViewHolder {
            private AppCompatImageView icon;
            private TextView titleView;
            private TextView textView;
            private TextView timeView;
            private View container;

            /**
             * Child views are looked up once here and reused each time the holder is rebound.
             */
            private NotificationViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                icon = itemView.findViewById(R.id.a_4);
                titleView = itemView.findViewById(R.id.a_6);
                textView = itemView.findViewById(R.id.a_7);
                timeView = itemView.findViewById(R.id.a_5);
                container = itemView.findViewById(R.id.a_3);
            }
        }

        @Override
        public boolean equals(Object e) {
            return this == e;
        }
    }

    /**
     * Holds a notification together with the title and text extracted from it at construction;
     * either stays null if extraction finds nothing.
     */
    class NotificationInfo {
        private String title;
        private String text;
        private StatusBarNotification notification;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @SuppressLint("NewApi")
        public NotificationInfo(StatusBarNotification notification) {
            this.notification = notification;
            // Notification.extras exists only from API 19, so on API 18 NotificationOrganizerUtils
            // reads the pair from the notification. A null result, or one with fewer than two
            // entries, leaves title and text null.
            if (Build.VERSION.SDK_INT == 18) {
                // only in 4.3
                String[] result = NotificationOrganizerUtils.getTitleAndText(notification.getNotification());
                if (result != null && result.length >= 2) {
                    this.title = result[0];
                    this.text = result[1];
                }
            } else {
                // From API 19 on, title and text are read from the notification's extras Bundle.
                Bundle extras = notification.getNotification().extras;
                this.title = NotificationOrganizerUtils.getTitle(extras);
                this.text = NotificationOrganizerUtils.getText(extras);
            }

        }

        public StatusBarNotification getNotification() {
            return notification;
        }
    }
}
