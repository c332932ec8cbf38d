/*
 * Lists the installed apps so the user can lock or unlock each one, and sorts the list so that
 * recently locked apps come first. The lockTimes map, keyed by package name, is shared state: the
 * comparator, the adapter's row binding and the click handlers all read it, and the click handlers
 * change it. onStart reloads the apps without this app itself, refills the map from
 * AppNotificationPolicy, then sorts and redraws. Depending on usage-access state and remote flags,
 * it then shows a one-time disguise hint or enable dialog, or asks for usage access. Locking the
 * first app or unlocking the last one starts or stops the lock controller.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.disguise.DisguiseHintView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppLockActivity extends AppLockGuardActivity {

    /**
     * Built in onCreate before anything uses it, and filled and sorted on every onStart that is
     * not waiting for an unlock.
     */
    private AppListAdapter appAdapter;
    /**
     * Counts completed refreshes in onStart and is sent with the home page viewed event; it starts
     * at 1, so the first event carries "1".
     */
    private int viewCount = 1;
    /**
     * A key's presence means the app is locked. Its value is the lock time in milliseconds:
     * System.currentTimeMillis for apps locked here, otherwise whatever getAllLockedAppMap
     * returned.
     */
    private Map<String,Long> lockTimes = new HashMap<>();
    /**
     * The comparator is raw, so compare casts both arguments to ApplicationInfo before delegating.
     */
    private Comparator<ApplicationInfo> appComparator = new Comparator() {

        @Override
        public int compare(Object obj, Object obj2) {
            return compareInfos((ApplicationInfo)obj, (ApplicationInfo)obj2);
        }
        // Lock time weighs most, then locked state, then label.
        public int compareInfos(ApplicationInfo appInfo, ApplicationInfo appInfo2){
            // The terms are combined as nameDif + 2*isLockDif + 4*lockWeightDif, each in -1..1.
            // The first two together never exceed 3 in size, so a non-zero time term always
            // decides the sign. Example: a locked at 200 and b unlocked gives nameDif - 2 - 4,
            // which is negative, so a sorts first.
            int lockWeightDif;
            int isLockDif = 0, isUnLock = 0;
            // Null or equal entries compare as equal.
            if (appInfo == null || appInfo2 == null || appInfo.equals(appInfo2)) {
                return 0;
            }
            if(lockTimes.containsKey(appInfo.packageName)){
                isLockDif = 1;
            }
            if(lockTimes.containsKey(appInfo2.packageName)){
                isUnLock = 1;
            }
            // Becomes -1 when only the first app is locked, 1 when only the second is, and 0
            // otherwise, which moves locked apps forward.
            isLockDif = isUnLock - isLockDif;
            Long lockDate2, lockDate3;
            // An app with no stored time counts as 0, so any locked app with a positive time sorts
            // ahead of it.
            if(lockTimes.get(appInfo.packageName) == null){
                lockDate2 = 0L;
            } else {
                lockDate2 = lockTimes.get(appInfo.packageName);
            }
            if(lockTimes.get(appInfo2.packageName) == null){
                lockDate3 = 0L;
            } else {
                lockDate3 = lockTimes.get(appInfo2.packageName);
            }

            // A larger, newer lock time gives -1 and sorts earlier.
            if(lockDate2 > lockDate3){
                lockWeightDif = -1;
            } else if(lockDate2 < lockDate3){
                lockWeightDif = 1;
            } else {
                lockWeightDif = 0;
            }

            String appInfoLabel, appInfoLabel2;
            int nameDif = 0;
            // When the first app has no label, the name term is dropped and only the two lock
            // terms decide.
            if (AppNameManager.getInstance().getAppLabel(appInfo) == null) {
                return 0 + isLockDif * 2 + lockWeightDif * 4;
            }
            appInfoLabel = AppNameManager.getInstance().getAppLabel(appInfo);
            appInfoLabel2 = AppNameManager.getInstance().getAppLabel(appInfo2);
            // An empty label on either side leaves the pair unordered by name.
            if(TextUtils.isEmpty(appInfoLabel) || TextUtils.isEmpty(appInfoLabel2)){
                nameDif = 0;
            } else if(appInfoLabel.compareToIgnoreCase(appInfoLabel2) > 0){
                nameDif = 1;
            } else if(appInfoLabel.compareToIgnoreCase(appInfoLabel2) < 0){
                nameDif = -1;
            }

            return nameDif + isLockDif * 2 + lockWeightDif * 4;
        }

    };
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ag);

        Toolbar toolbar = findViewById(R.id.f8);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(getString(R.string.c4));
        toolbar.setNavigationIcon(R.drawable.sj);
        // The list's rows come only from appAdapter; row 0 is the inflated layout below, added as
        // a header.
        final RecyclerView appListView = findViewById(R.id.fc);
        appListView.setLayoutManager(new LinearLayoutManager(this));
        appListView.setHasFixedSize(true);
        // This layout is passed to addHeaderView, so it shows above the apps as position 0; its
        // a76 view opens AppLockIntroActivity.
        View footer = LayoutInflater.from(this).inflate(R.layout.g4, (ViewGroup)appListView, false);
        // The adapter starts with no apps; onStart supplies them.
        appAdapter = new AppListAdapter();
        appAdapter.addHeaderView(footer);
        appListView.setAdapter(this.appAdapter);

        footer.findViewById(R.id.a76).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppLockActivity.this, AppLockIntroActivity.class));
            }
        });
    }

    /**
     * Runs on each return to the screen, so lock state changed elsewhere is picked up here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The whole refresh is skipped while isAwaitingUnlock is set.
        if (!this.isAwaitingUnlock) {
            // Works on a new ArrayList so that removing an entry leaves the manager's list
            // untouched.
            List<ApplicationInfo> installedApps = new ArrayList(AppNameManager.getInstance().getInstalledApps());
            Iterator iterator = installedApps.iterator();
            while (iterator.hasNext()) {
                // Removes the first entry whose package equals this app's own and then stops, so
                // this app is not offered in the list.
                if (TextUtils.equals(((ApplicationInfo)iterator.next()).packageName, getPackageName())) {
                    iterator.remove();
                    break;
                }
            }
            // Clearing before putAll drops apps that are no longer locked; without it they would
            // still show the locked icon.
            this.lockTimes.clear();
            this.lockTimes.putAll(AppNotificationPolicy.getAllLockedAppMap());
            this.appAdapter.replaceApps(installedApps);
            // Sorting must follow the map refresh because the comparator reads lockTimes.
            this.appAdapter.sortApps(this.appComparator);
            this.appAdapter.notifyDataSetChanged();
            // This branch runs only when usage-stats permission is not needed.
            if (!PermissionUtils.needsUsageStatsPermission()) {
                AppNotificationPolicy.setHaveBeenGivenUsageAccessPermission(true);
                final PreferenceStore prefStore = PreferenceStore.create(this, "optimizer_app_lock_ui");
                // This one-time flow needs the remote flag on and the preference unset; the
                // preference is set before anything is shown, so later starts skip the flow.
                if(RemoteConfig.isEnabled(true, new String[] {"Application","Modules","AppLock","RecommendEntrance","FirstLockSuccessfullyAlert"}) && !prefStore.getBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)){
                    prefStore.putBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                    // With the disguise promote flag on, the animated hint is shown; otherwise the
                    // enable dialog is.
                    if (RemoteConfig.isEnabled(false, new String[] {"Application","Modules","AppLock","DisguiseLock","DisguisePromoteEntrance"})) {
                        final DisguiseHintView hintView = (DisguiseHintView)findViewById(R.id.fd);
                        final View hintScrim = findViewById(R.id.fe);
                        final View hintLabel = findViewById(R.id.ff);
                        final View hintIcon = findViewById(R.id.fg);
                        final View hintAction = findViewById(R.id.fh);
                        // The scrim and the hint show first; the label, icon and action follow when the hint ends.
                        hintScrim.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        // onHintCycleEnd removes the scrim, and onHintEnd reveals the label, icon
                        // and action and only then wires their clicks.
                        hintView.startAnimation(new DisguiseHintView.OnHintAnimationListener() {
                            @Override
                            public void onHintCycleEnd() {
                                hintScrim.setVisibility(View.GONE);
                            }

                            @Override
                            public void onHintEnd() {
                                hintLabel.setVisibility(View.VISIBLE);
                                hintIcon.setVisibility(View.VISIBLE);
                                hintAction.setVisibility(View.VISIBLE);
                                // The action hides all four hint views. It opens
                                // DisguiseLockSettingsActivity if the disguise feature was already
                                // activated, and otherwise opens DisguiseSetupActivity marked with
                                // the AppLockHome entrance.
                                hintAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hintView.setVisibility(View.GONE);
                                        hintLabel.setVisibility(View.GONE);
                                        hintIcon.setVisibility(View.GONE);
                                        hintAction.setVisibility(View.GONE);
                                        if (AppNotificationPolicy.getHaveActivatedDisguiseFeature()) {
                                            startActivity(new Intent(AppLockActivity.this, DisguiseLockSettingsActivity.class));
                                        } else {
                                            startActivity(new Intent(AppLockActivity.this, DisguiseSetupActivity.class).putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome"));
                                        }
                                    }
                                });
                                // Tapping the hint itself only dismisses the same four views,
                                // without opening anything.
                                hintView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hintView.setVisibility(View.GONE);
                                        hintLabel.setVisibility(View.GONE);
                                        hintIcon.setVisibility(View.GONE);
                                        hintAction.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    } else {
                        // The dialog gets a copy of the sorted apps and the current locked count.
                        // Its callback requests camera permission and closes this screen only when
                        // it was entered from the security issue list.
                        EnableAppLockDialog enableAppLockDialog = new EnableAppLockDialog(this, this.appAdapter.getApps(), this.lockTimes.size(), new Runnable() {
                            @Override
                            public void run() {
                                PermissionUtils.requestPermission(AppLockActivity.this, PermissionUtils.TYPE_CAMERA);
                                if (AppLockActivity.this.getIntent() != null && TextUtils.equals(AppLockActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                                    AppLockActivity.this.finish();
                                }
                            }
                        });
                        showDialog(enableAppLockDialog);
                    }
                    // The lock controller is started for both branches of the one-time flow.
                    AppNotificationPolicy.initAppLockController();
                    // The entrance extra is logged, or "Error" when there is no intent.
                    if (this.getIntent() != null) {
                        AnalyticsFacade.logEventWithParams("AppLock_Enable_Successfully", "Entrance", this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                    } else {
                        AnalyticsFacade.logEventWithParams("AppLock_Enable_Successfully", "Entrance", "Error");
                    }
                }

            } else if (AppNotificationPolicy.getAllLockedAppCount() > 0) {
                // Usage access is still missing but apps are locked, so the permission is watched
                // and the user is prompted.
                AppNotificationPolicy.monitorUsageAccessPermission();
                // The usage access dialog is used only when the authorized alert flag is off and
                // the intent marks the first launch after the guide; every other case gets the
                // grant alert.
                if (!RemoteConfig.isEnabled(true, new String[]{"Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert"}) && this.getIntent()!=null &&  this.getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                    PermissionDialogs.getInstance().showUsageAccessDialog(this);
                } else {
                    showUsageAccessAlert();
                }
            }
            // Logs the count first and then increments it, so successive refreshes report 1, 2, 3
            // and so on.
            AnalyticsFacade.logEventWithParams("AppLock_HomePage_Viewed", "Amount", String.valueOf(this.viewCount));
            this.viewCount++;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, asg opens relock settings, and any other item falls through to
        // the superclass, whose result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.asg:
                startActivity(new Intent(this, RelockSettingsActivity.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Overwrites any entrance extra on the incoming intent with the one from the current
        // intent.
        if (getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key; while usage access is still needed, back finishes
        // the screen, and the event is still passed to the superclass.
        if (keyCode == 4 && PermissionUtils.needsUsageStatsPermission()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result of the first requested permission is checked.
        if (requestCode == PermissionUtils.TYPE_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The event is tagged with AppLock as its source.
            Analytics.logEvent("Camera_Access_Successful", "From", "AppLock");
        }
    }


    /**
     * The grant dialog's callback sets the usage-access request validity and logs a button click.
     * The viewed event is logged as soon as the dialog is requested, and both events carry the
     * entrance or "Error".
     */
    private void showUsageAccessAlert() {
        PermissionDialogs.getInstance().showGrantDialog(this, new Runnable() {
            @Override
            public void run() {
                AppNotificationPolicy.setRequestUsageAccessValidity(true);
                if(AppLockActivity.this.getIntent()!=null) {
                    AnalyticsFacade.logEventWithParams("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", AppLockActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                } else {
                    AnalyticsFacade.logEventWithParams("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", "Error");
                }
            }
        });
        if(AppLockActivity.this.getIntent()!=null) {
            AnalyticsFacade.logEventWithParams("AppLock_AlertRequestUsage_Viewed", "Entrance", AppLockActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        } else {
            AnalyticsFacade.logEventWithParams("AppLock_AlertRequestUsage_Viewed", "Entrance", "Error");
        }
    }

    /**
     * Holds an optional header at position 0 followed by the apps, so each app index is one less
     * than its adapter position when a header is set.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        private static final int TYPE_HEADER = 0;
        /**
         * This value also serves as the header's row count in getItemCount.
         */
        private static final int TYPE_ITEM = 1;
        private View headerView;
        /**
         * Owned by the adapter; replaceApps overwrites it and sortApps reorders it in place.
         */
        private List<ApplicationInfo> apps= new ArrayList<>();

        private AppListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = createAppViewHolder(parent, viewType);
            return viewHolder;
        }


        /**
         * Clearing first keeps no stale entries; the caller's list is copied from, not kept.
         */
        void replaceApps(List<ApplicationInfo> apps) {
            this.apps.clear();
            this.apps.addAll(apps);
        }

        List<ApplicationInfo> getApps() {
            // Returns a new list, so callers cannot change what the adapter shows.
            return new ArrayList(this.apps);
        }

        void sortApps(Comparator<ApplicationInfo> comparator) {
            Collections.sort(this.apps, comparator);
        }

        void addHeaderView(View header) {
            this.headerView = header;
            // TYPE_HEADER's value 0 doubles as the insert position here.
            notifyItemInserted(TYPE_HEADER);
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is a header, and only while a header view is set.
            return (this.headerView == null || position != 0) ? TYPE_ITEM : TYPE_HEADER;
        }
        /**
         * Header holders reuse the single header view; app rows inflate g3 without a parent.
         */
        public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            if (this.headerView != null && viewType == TYPE_HEADER) {
                return new AppViewHolder(this.headerView);
            }
            return new AppViewHolder(View.inflate(AppLockActivity.this, R.layout.g3, null));
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int appPos;
            // Header rows need no binding.
            if (getItemViewType(position) != TYPE_HEADER) {
                if (this.headerView == null) {
                    // Example: with a header, layout position 3 maps to apps index 2.
                    appPos = holder.getLayoutPosition();
                } else {
                    appPos = holder.getLayoutPosition() - 1;
                }
                if (holder instanceof AppViewHolder) {
                    final AppViewHolder itemHolder;
                    itemHolder = (AppViewHolder)holder;
                    ImageLoader.createRequest(AppLockActivity.this).load(this.apps.get(appPos).packageName).into(itemHolder.appIcon);
                    String appName = AppNameManager.getInstance().getAppLabel(this.apps.get(appPos));
                    itemHolder.nameView.setText(appName);
                    final String packageName = this.apps.get(appPos).packageName;
                    // The icon reflects whether lockTimes held the package when the row was bound.
                    if (AppLockActivity.this.lockTimes.containsKey(packageName)) {
                        itemHolder.lockIcon.setImageDrawable(AppLockActivity.this.getResources().getDrawable(R.drawable.sg));
                    } else {
                        itemHolder.lockIcon.setImageDrawable(AppLockActivity.this.getResources().getDrawable(R.drawable.si));
                    }
                    final String finalAppName = appName;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the map when the row is tapped, not when it was bound, so
                            // repeated taps alternate between locking and unlocking.
                            if (AppLockActivity.this.lockTimes.containsKey(packageName)) {
                                itemHolder.lockIcon.setImageDrawable(AppLockActivity.this.getResources().getDrawable(R.drawable.si));
                                AppNotificationPolicy.removeLockedApp(packageName);
                                AppLockActivity.this.lockTimes.remove(packageName);
                                // Removing the last locked app stops the lock controller.
                                if (AppLockActivity.this.lockTimes.size() == 0) {
                                    AppNotificationPolicy.destroyAppLockController();
                                }
                                Toast.makeText(AppLockActivity.this.getApplicationContext(), AppLockActivity.this.getString(R.string.a4v, finalAppName), Toast.LENGTH_SHORT).show();
                            } else {
                                itemHolder.lockIcon.setImageDrawable(AppLockActivity.this.getResources().getDrawable(R.drawable.sg));
                                AppNotificationPolicy.addLockedApp(packageName);
                                // The new time is the largest in the map, but the list is not
                                // re-sorted until the next onStart.
                                AppLockActivity.this.lockTimes.put(packageName, System.currentTimeMillis());
                                // The first locked app either starts usage-access monitoring with
                                // an alert, if permission is missing, or starts the controller
                                // directly.
                                if (AppLockActivity.this.lockTimes.size() == 1) {
                                    if (PermissionUtils.needsUsageStatsPermission()) {
                                        AppNotificationPolicy.monitorUsageAccessPermission();
                                        showUsageAccessAlert();
                                    } else {
                                        AppNotificationPolicy.initAppLockController();
                                    }
                                }
                                Toast.makeText(AppLockActivity.this.getApplicationContext(), AppLockActivity.this.getString(R.string.a4u, finalAppName), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // With a header set, the count adds one row, using TYPE_ITEM's value of 1.
            if (this.headerView == null) {
                return this.apps.size();
            }
            return apps.size() + TYPE_ITEM;
        }

        /**
         * Holds the icon, lock icon and name views of one app row.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView appIcon;
            AppCompatImageView lockIcon;
            TextView nameView;
            AppViewHolder(View itemView) {
                super(itemView);
                // For the header view the three fields stay null; binding skips header rows, so
                // they are never read there.
                if (itemView != AppListAdapter.this.headerView) {
                    this.appIcon = itemView.findViewById(R.id.a72);
                    this.lockIcon = itemView.findViewById(R.id.a74);
                    this.nameView = itemView.findViewById(R.id.a73);
                }
            }
        }
    }
}
