package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;

import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app filters the scans and cleaners use: which apps a boost may stop, which a clean, a usage
 * query or a security scan looks at. Protected packages and the user's ignore list are always left
 * alone.
 */
public class AppFilterLists {

    /**
     * Whether an app may be offered for the ignore list: the system's and protected apps may not.
     */
    public static class IgnoreListFilter {
        private final List<String> protectedPackages = getProtectedList();

        public boolean isIgnoredApp(ApplicationInfo info) {
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || protectedPackages.contains(info.packageName);
        }
    }

    public static IgnoreListFilter newFilter() {
        return new IgnoreListFilter();
    }

    /**
     * The user's ignore list of the memory boost.
     */
    public static List<String> getDecodedIgnoreList() {
        return AppWhitelistManager.getIgnoreList(AppContext.getAppContext());
    }

    /**
     * The packages no cleaner touches: the system's own and this app, and the ignore list.
     */
    public static List<String> getProtectedList() {
        List<String> list = new ArrayList<>(HSAppFilter.protectedPackages);
        list.addAll(getDecodedIgnoreList());
        return list;
    }

    /**
     * Running apps a boost may stop: not the launcher, the keyboard or protected apps; system apps
     * only when asked for.
     */
    public static HSAppFilter createOptimizerFilter(boolean includeSystemApps) {
        HSAppFilter filter = new HSAppFilter()
                .excludeLauncherApps()
                .excludeInputApps()
                .excludePackages(getProtectedList());
        return includeSystemApps ? filter.includeSystemApps() : filter.excludeSystemApps();
    }

    /**
     * Apps a clean may stop: as for a boost, and not music players either.
     */
    public static HSAppFilter createCleanFilter(boolean includeSystemApps) {
        return createOptimizerFilter(includeSystemApps).excludeMusicPlayers();
    }

    /**
     * Apps whose usage is counted: all but the protected ones.
     */
    public static HSAppFilter createUsageFilter(boolean includeSystemApps) {
        HSAppFilter filter = new HSAppFilter().excludePackages(getProtectedList());
        return includeSystemApps ? filter.includeSystemApps() : filter.excludeSystemApps();
    }

    /**
     * Apps a security scan checks: the installed ones, not the system's.
     */
    public static HSAppFilter createPackageFilter() {
        return new HSAppFilter().excludeSystemApps().excludePackages(HSAppFilter.protectedPackages);
    }
}
