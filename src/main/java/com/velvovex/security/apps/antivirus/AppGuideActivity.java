/*
 * Shows a guide screen that lists the installed apps, puts suggested apps at the top with their
 * picks already made, and lets the user choose which apps to lock. A background AsyncTask builds
 * two lists: suggestions from ColorExtractor's config (capped at suggestLimit) plus any packages
 * passed in the intent, then every other filtered app. It returns them in a Bundle, and showResult
 * sorts and merges them on the main thread. The adapter owns the selected-package set, and
 * refreshLockButton keeps the lock button in step with its size. Pressing the button copies the
 * selection into the AppLockGuideState singleton and opens HomeActivity2. Back and up both go
 * through handleBackPress, which shows an exit dialog at most once per session count.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.SmartRecyclerView;
import com.bridazo.test.view.FlashButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppGuideActivity extends PasswordCheckActivity {

    private static final String LOG_TAG = "HSLog.GuideAppProtect";

    /**
     * Bundle keys that carry the suggested package set, the suggestion rows and the normal rows
     * from doInBackground to showResult.
     */
    private static final String SUGGEST_PACKAGE_SET_KEY = "EXTRA_SUGGEST_PACKAGE_NAME_SET";
    private static final String SUGGEST_LOCK_INFO_KEY = "EXTRA_SUGGEST_LOCK_APP_INFO_LIST";
    private static final String NORMAL_INFO_KEY = "EXTRA_NORMAL_APP_INFO_LIST";

    private AppGuideAdapter adapter;
    private FlashButton lockButton;
    /**
     * Cap on config-driven suggestions, read before the task starts; packages supplied in the
     * intent are added after it and are not counted against it.
     */
    private int suggestLimit;
    /**
     * Session count at which the exit dialog was last shown; -1 until the first showing. It is
     * static, so it is shared by every instance of this activity in the process and a recreated
     * screen does not show the dialog twice in one session.
     */
    private static int lastDialogTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba);

        Toolbar toolbar = findViewById(R.id.f8);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.sj);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });

        // The toolbar header starts fully transparent and is faded in by the scroll listener
        // below.
        final View headerView = findViewById(R.id.lr);
        headerView.setAlpha(0f);

        final ProgressBar progressBar = findViewById(R.id.lq);
        progressBar.setVisibility(View.INVISIBLE);

        // The guide view becomes row 0 of the list through setHeaderView. INVISIBLE keeps the
        // space of the words, so the row height does not change with the remote switch, which
        // defaults to shown.
        View guideView = View.inflate(this, R.layout.g2, null);
        View guideWords = guideView.findViewById(R.id.a71);
        if (RemoteConfig.getBooleanValueOrDefault(true, "Application", "Modules", "AppLock", "PageGuideAdsWordsSwitch")) {
            guideWords.setVisibility(View.VISIBLE);
        } else {
            guideWords.setVisibility(View.INVISIBLE);
        }
        adapter = new AppGuideAdapter();
        adapter.setHeaderView(guideView);

        SmartRecyclerView layout = findViewById(R.id.lp);
        layout.setLayoutManager(new LinearLayoutManager(this));
        layout.setHasFixedSize(true);
        layout.setOnScrollChangedListener(new SmartRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Maps scroll offset to alpha: below 72 the header is clear, above 200 it is
                // opaque, and in between alpha rises over the 128 px span; e.g. t = 136 gives (136
                // - 72) / 128 = 0.5.
                if (t < 72) {
                    headerView.setAlpha(0f);
                } else if (t > 200) {
                    headerView.setAlpha(1f);
                } else {
                    headerView.setAlpha((t - 72) * 1.0f / 128);
                }
            }
        });
        layout.setAdapter(adapter);

        lockButton = findViewById(R.id.lo);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second guard beside refreshLockButton, which already makes the button
                // unclickable when nothing is selected.
                if (adapter.getSelectedCount() != 0) {
                    // The singleton keeps the picks for later steps: showResult restores them on a
                    // later visit, and AppLockGuideState.launchNext saves them as locked apps.
                    AppLockGuideState.getInstance().setSelectedPackages(adapter.getSelectedPackages());
                    Intent intent = new Intent(AppGuideActivity.this, HomeActivity2.class);
                    // The entrance extra is passed on for analytics downstream; "Error" marks a
                    // missing intent.
                    if (getIntent() != null) {
                        intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                    } else {
                        intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
                    }
                    startActivity(intent);
                    finish();

                    AnalyticsFacade.logEvent("AppLock_PageGuide_BtnLock_Clicked");
                }
            }
        });
        lockButton.setRepeatCount(5);
        refreshLockButton();

        // May be null or empty, in which case only config suggestions are used; the task removes
        // from this list any package the config already suggested.
        List<String> packages = getIntent().getStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST");

        suggestLimit = ColorExtractor.getSuggestLimit();
        AsyncTask<Void, Void, Bundle> onCreateTask = new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... voids) {

                // Only installed apps that pass AppPackageFilter can become config suggestions or normal
                // rows.
                List<ApplicationInfo> appInfoList = queryInstalledApps();
                Map<String, ApplicationInfo> packageMap = new HashMap<>();
                for (ApplicationInfo appInfo : appInfoList) {
                    packageMap.put(appInfo.packageName, appInfo);
                }

                List<Map<String, ?>> configSuggestLockMapList = ColorExtractor.getSuggestLockList();
                Logger.info(LOG_TAG, "onCreate()doInBackground() configSuggestLockMapList.size() = " + configSuggestLockMapList.size());
                Map<String, Map<String, ?>> configSuggestLockMap = new HashMap<>();
                Set<String> suggestLockPackageSet = new HashSet<>();
                List<AppItem> suggestLockAppInfoList = new ArrayList<>();
                // Sort key for suggestions: config entries get 1, 2, 3… in config order and intent
                // packages continue the count, so suggestComparator keeps config picks first.
                // Normal rows use Integer.MAX_VALUE.
                int order = 1;
                for (Map<String, ?> item : configSuggestLockMapList) {
                    String packageName = HelperBase.getString(item, "", new String[]{"PackageName"});
                    // Config entries whose package is not installed or was rejected by the filter
                    // are skipped without using an order number.
                    if (!packageMap.containsKey(packageName)) {
                        continue;
                    }
                    ApplicationInfo appInfo = packageMap.get(packageName);
                    if (appInfo == null) {
                        continue;
                    }

                    // Config entries are remembered only when intent packages exist, so an intent
                    // package can borrow its DescriptionType. This runs before the limit check, so
                    // the first entry past the limit is mapped too, but none after it.
                    if (packages != null && packages.size() > 0) {
                        configSuggestLockMap.put(packageName, item);
                    }

                    // Example with suggestLimit 2 and installed config packages A, B, C: A gets
                    // order 1, B gets order 2, and at C order is 3 > 2, so the loop ends with two
                    // suggestions.
                    if (order > suggestLimit) {
                        break;
                    }
                    suggestLockPackageSet.add(packageName);
                    suggestLockAppInfoList.add(new AppItem(appInfo, HelperBase.getInt(item, 0, new String[]{"DescriptionType"}), order));
                    ++order;
                }

                // Intent-supplied packages are appended after the config suggestions and are not
                // capped. Removing those already suggested keeps each package from appearing
                // twice.
                if (packages != null && packages.size() > 0) {
                    Iterator<String> iterator = packages.iterator();
                    while (iterator.hasNext()) {
                        String packageName = iterator.next();
                        if (suggestLockPackageSet.contains(packageName)) {
                            iterator.remove();
                        }
                    }
                    if (packages.size() > 0) {
                        for (String packageName : packages) {
                            // These are looked up through AppNameManager rather than packageMap,
                            // so they need not have passed AppPackageFilter; packages it cannot
                            // resolve are skipped.
                            ApplicationInfo appInfo = AppNameManager.getInstance().getApplicationInfo(packageName);
                            if (appInfo == null) {
                                continue;
                            }
                            suggestLockPackageSet.add(packageName);
                            // A package that also has a config entry keeps that entry's
                            // description; otherwise -1 leaves the row without one.
                            if (configSuggestLockMap.containsKey(packageName)) {
                                Map<String, ?> item = configSuggestLockMap.get(packageName);
                                suggestLockAppInfoList.add(new AppItem(appInfo, HelperBase.getInt(item, 0, new String[]{"DescriptionType"}), order));
                            } else {
                                suggestLockAppInfoList.add(new AppItem(appInfo, -1, order));
                            }
                            ++order;
                        }
                    }
                }

                // Every filtered installed app that is not suggested becomes a plain row, with no
                // description, sorted after all suggestions.
                List<AppItem> normalAppInfoList = new ArrayList<>();
                for (ApplicationInfo appInfo : appInfoList) {
                    if (!suggestLockPackageSet.contains(appInfo.packageName)) {
                        normalAppInfoList.add(new AppItem(appInfo, -1, Integer.MAX_VALUE));
                    }
                }

                // Hides this app's own package from the plain rows; one match is enough because
                // installed package names are unique. A suggestion for it is left as is.
                Iterator<AppItem> iterator = normalAppInfoList.iterator();
                while (iterator.hasNext()) {
                    AppItem item = iterator.next();
                    if (TextUtils.equals(item.appInfo.packageName, getPackageName())) {
                        iterator.remove();
                        break;
                    }
                }

                // The Bundle goes straight to onPostExecute in the same process, so the casts only
                // satisfy putSerializable's signature.
                Bundle bundle = new Bundle();

                bundle.putSerializable(SUGGEST_PACKAGE_SET_KEY, (Serializable) suggestLockPackageSet);
                bundle.putSerializable(SUGGEST_LOCK_INFO_KEY, (Serializable) suggestLockAppInfoList);
                bundle.putSerializable(NORMAL_INFO_KEY, (Serializable) normalAppInfoList);

                return bundle;
            }

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                showResult(bundle);
            }

            protected void showResult(Bundle bundle) {
                progressBar.setVisibility(View.INVISIBLE);

                // Raw casts back to the types stored in doInBackground.
                List<AppItem> suggestLockAppInfoList = (List) bundle.getSerializable(SUGGEST_LOCK_INFO_KEY);
                List<AppItem> normalAppInfoList = (List) bundle.getSerializable(NORMAL_INFO_KEY);

                // On a missing list the progress bar stays hidden and only the header row shows.
                if (suggestLockAppInfoList == null || normalAppInfoList == null) {
                    return;
                }

                // Sorting runs on the main thread; the normal sort asks AppNameManager for both
                // labels on every comparison.
                Collections.sort(suggestLockAppInfoList, suggestComparator);
                Collections.sort(normalAppInfoList, normalComparator);

                List<AppItem> items = new ArrayList<>();
                items.addAll(suggestLockAppInfoList);
                items.addAll(normalAppInfoList);

                adapter.setItems(items);
                // An empty singleton selection means a first visit, so all suggestions start
                // selected. Otherwise the earlier picks stored by the lock button are restored,
                // including any the user unticked.
                if (AppLockGuideState.getInstance().getSelectedPackages().size() == 0) {
                    adapter.setSelectedPackages((Set) bundle.getSerializable(SUGGEST_PACKAGE_SET_KEY));
                } else {
                    adapter.setSelectedPackages(AppLockGuideState.getInstance().getSelectedPackages());
                }
                adapter.notifyDataSetChanged();
                refreshLockButton();

                if (getIntent() != null) {
                    // AppNumber counts suggestion rows, whether they came from the config or the
                    // intent.
                    AnalyticsFacade.logEventWithParams("AppLock_PageGuide_Viewed", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "AppNumber", String.valueOf(suggestLockAppInfoList.size()));
                } else {
                    AnalyticsFacade.logEventWithParams("AppLock_PageGuide_Viewed", "Entrance", "Error", "AppNumber", String.valueOf(suggestLockAppInfoList.size()));
                }
            }
        };
        // Runs on the shared pool executor instead of AsyncTask's default serial executor.
        onCreateTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());

        // Records in preferences that the guide page has been shown.
        PreferenceStore.create(this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent reads, such as the entrance extra, use the
        // newest launch; a null intent keeps the old one.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit-dialog logic as the toolbar arrow and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One list row: type is the config DescriptionType that picks the description text (-1 means
     * none), and order is the sort key used by suggestComparator.
     */
    class AppItem {
        ApplicationInfo appInfo;
        int type;
        int order;

        public AppItem(ApplicationInfo appInfo, int type, int order) {
            this.appInfo = appInfo;
            this.type = type;
            this.order = order;
        }
    }

    /**
     * Case-insensitive order by display label. When either item, its info or its label is null the
     * result is -1, whichever argument is null.
     */
    private Comparator<AppItem> normalComparator = new Comparator<AppItem>() {
        @Override
        public int compare(AppItem firstApp, AppItem secondApp) {
            if (firstApp == null || secondApp == null) {
                return -1;
            }
            if (firstApp.appInfo == null || secondApp.appInfo == null) {
                return -1;
            }
            final AppNameManager mAppNameManager = AppNameManager.getInstance();
            String firstLabel = mAppNameManager.getLabel(firstApp.appInfo);
            String secondLabel = mAppNameManager.getLabel(secondApp.appInfo);

            if (firstLabel == null || secondLabel == null) {
                return -1;
            }

            return firstLabel.compareToIgnoreCase(secondLabel);
        }
    };
    /**
     * Ascending by order. Equal orders give 0, and Collections.sort is stable, so such rows keep
     * their insertion order.
     */
    private Comparator<AppItem> suggestComparator = new Comparator<AppItem>() {
        @Override
        public int compare(AppItem firstApp, AppItem secondApp) {
            if (firstApp == null || secondApp == null) {
                return -1;
            }
            if (firstApp.appInfo == null || secondApp.appInfo == null) {
                return -1;
            }
            if (firstApp.appInfo.packageName == null || secondApp.appInfo.packageName == null) {
                return -1;
            }

            if (firstApp.order != secondApp.order) {
                if (firstApp.order < secondApp.order) {
                    return -1;
                }
                if (firstApp.order > secondApp.order) {
                    return 1;
                }
            }
            return 0;
        }
    };

    /**
     * Position 0 holds the header view when one is set, and item positions shift by one after it.
     * The adapter owns the selected-package set that clicks toggle.
     */
    class AppGuideAdapter extends RecyclerView.Adapter {

        private static final int TYPE_HEADER = 1;
        private static final int TYPE_ITEM = 0;

        private List<AppItem> items;
        private View headerView;
        private Set<String> selectedPackages;

        private AppGuideAdapter() {
            items = new ArrayList<>();
            selectedPackages = new HashSet<>();
        }

        /**
         * Copies into the adapter's own list; callers must notify the adapter afterwards, as
         * showResult does.
         */
        void setItems(List<AppItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        void setSelectedPackages(Set<String> selectedPackages) {
            this.selectedPackages.clear();
            this.selectedPackages.addAll(selectedPackages);
        }

        /**
         * Returns a copy, so callers cannot change the adapter's selection through it.
         */
        Set<String> getSelectedPackages() {
            return new HashSet<>(selectedPackages);
        }

        int getSelectedCount() {
            return selectedPackages.size();
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            // Called before the adapter is attached to a RecyclerView, so no observer receives
            // this notice.
            notifyItemInserted(0);
        }


        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            AppViewHolder viewHolder = null;
            // The single header view is wrapped as is, not inflated, so it must not already have a
            // parent when this runs.
            if (headerView != null && viewType == TYPE_HEADER) {
                viewHolder = new AppViewHolder(headerView);
            } else {
                viewHolder = new AppViewHolder(View.inflate(AppGuideActivity.this, R.layout.gp, null));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // The header row has no bindable fields; its holder leaves them null.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }


            if (!(viewHolder instanceof AppViewHolder)) {
                return;
            }
            final AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            // Shifts past the header: with a header, position 1 reads items[0].
            final AppItem item = items.get(headerView != null ? position - 1 : position);
            String label = AppNameManager.getInstance().getLabel(item.appInfo);
            appViewHolder.title.setText(label);
            ImageLoader.createRequest(AppGuideActivity.this).load(item.appInfo.packageName).into(appViewHolder.icon);

            String description;

            // Maps DescriptionType to text. Types 0, 10 and any unlisted value share one string;
            // 11, 12 and 23 insert the app label; -1 gives an empty string, which hides the
            // description line.
            switch (item.type) {
                case 1:
                    description = getString(R.string.a3x);
                    break;
                case 2:
                    description = getString(R.string.a3t);
                    break;
                case 3:
                    description = getString(R.string.a41);
                    break;
                case 4:
                    description = getString(R.string.a3y);
                    break;
                case 10:
                    description = getString(R.string.a3o);
                    break;
                case 11:
                    description = getString(R.string.a3s, label);
                    break;
                case 12:
                    description = getString(R.string.a3w, label);
                    break;
                case 13:
                    description = getString(R.string.a3m);
                    break;
                case 14:
                    description = getString(R.string.a42);
                    break;
                case 15:
                    description = getString(R.string.a3n);
                    break;
                case 16:
                    description = getString(R.string.a3r);
                    break;
                case 17:
                    description = getString(R.string.a3z);
                    break;
                case 18:
                    description = getString(R.string.a3v);
                    break;
                case 19:
                    description = getString(R.string.a40);
                    break;
                case 20:
                    description = getString(R.string.a3q);
                    break;
                case 21:
                    description = getString(R.string.a43);
                    break;
                case 22:
                    description = getString(R.string.a3p);
                    break;
                case 23:
                    description = getString(R.string.a3u, label);
                    break;
                case 0:
                    description = getString(R.string.a3o);
                    break;
                case -1:
                    description = "";
                    break;
                default:
                    description = getString(R.string.a3o);
                    break;
            }

            if (TextUtils.isEmpty(description)) {
                appViewHolder.description.setText("");
                appViewHolder.description.setVisibility(View.GONE);
            } else {
                appViewHolder.description.setText(description);
                appViewHolder.description.setVisibility(View.VISIBLE);
            }

            // Set on every bind because holders are recycled and may still show another row's lock
            // state.
            appViewHolder.lockIcon.setImageDrawable(selectedPackages.contains(item.appInfo.packageName)
                    ? getResources().getDrawable(R.drawable.sd) : getResources().getDrawable(R.drawable.se));
            // A click toggles membership and updates the icon in place without notifying the
            // adapter. Only unticking is logged, and the button text and state are refreshed after
            // each click.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPackages.contains(item.appInfo.packageName)) {
                        appViewHolder.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.se));
                        selectedPackages.remove(item.appInfo.packageName);
                        AnalyticsFacade.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");
                    } else {
                        appViewHolder.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.sd));
                        selectedPackages.add(item.appInfo.packageName);
                    }
                    refreshLockButton();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The header adds one row when present.
            return headerView == null ? items.size() : items.size() + 1;
        }


        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView icon;
            TextView title;
            TextView description;
            AppCompatImageView lockIcon;

            public AppViewHolder(View itemView) {
                super(itemView);
                // The header holder keeps its view fields null; onBindViewHolder returns before
                // touching them.
                if (itemView == headerView) {
                    return;
                }
                icon = itemView.findViewById(R.id.a90);
                title = itemView.findViewById(R.id.a91);
                description = itemView.findViewById(R.id.a92);
                lockIcon = itemView.findViewById(R.id.a93);
            }
        }
    }

    private void refreshLockButton() {
        // With nothing selected, the button is made unclickable, grey and without shimmer; any
        // selection turns it clickable and shimmering.
        if (adapter.getSelectedCount() == 0) {
            lockButton.setClickable(false);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp));
            lockButton.stopShimmer();
        } else {
            lockButton.setClickable(true);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.p0));
            lockButton.startShimmer();
        }
        // For English only, a remote switch (default off) picks an alternative label format. Both
        // formats receive the selected count, and Locale.ENGLISH keeps its digits ASCII.
        if (TextUtils.equals(LanguageProvider.getLanguage(), "en") && RemoteConfig.getBooleanValueOrDefault(false, "Application", "Modules", "AppLock", "GuideNewBtnName")) {
            lockButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.a64), adapter.getSelectedCount()));
        } else {
            lockButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.mo), adapter.getSelectedCount()));
        }
    }

    private void handleBackPress() {
        // The remote switch defaults to on; when off, back simply closes the screen.
        if (!RemoteConfig.getBooleanValueOrDefault(true, "Application", "Modules", "AppLock", "RecommendEntrance", "BackButtonAlert")) {
            finish();
            return;
        }
        // Shows the dialog once per session count: with count 5, the first back shows it and
        // stores 5, and a second back in the same session finishes straight away.
        if (lastDialogTime == SessionTracker.getSessionCount()) {
            finish();
            return;
        }
        lastDialogTime = SessionTracker.getSessionCount();
        // The runnable finishes the activity when ExitDialog runs it; otherwise the guide stays
        // open.
        final ExitDialog exitDialog = new ExitDialog(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        showDialog(exitDialog);
    }


    /**
     * Query for the installed applications that pass the app filter.
     */
    private List<ApplicationInfo> queryInstalledApps() {
        List<ApplicationInfo> appInfoList = new ArrayList<>();
        // Entries that are null or rejected by the filter are dropped below, so the list can be
        // shorter than the installed set.
        final List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (final ApplicationInfo appInfo : appList) {
            // Null entries and packages rejected by AppPackageFilter are skipped.
            if (appInfo != null && AppPackageFilter.isAllowed(appInfo.packageName)) {
                appInfoList.add(appInfo);
            }
        }
        return appInfoList;
    }
}
