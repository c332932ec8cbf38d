/*
 * Builds an app filter by chaining calls that set flag bits, package sets, regex patterns and
 * custom rules, then answers matches() for any FilterableApp. matches() runs a fixed sequence:
 * reject protected packages, accept on the first include hit, reject on exclude-all or the first
 * exclude hit, otherwise accept. The filter and CustomFilterAndRule are Parcelable, so a filter
 * can travel through the app-info provider. Each Parcel constructor reads fields in the exact
 * order writeToParcel writes them.
 */
package com.tormerio.device.common;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Decides whether an app passes, from include and exclude flags, package sets,
 * package name patterns and custom rules. Include checks are evaluated before exclude checks.
 */
public class HSAppFilter implements Parcelable {
        /**
         * Each app trait owns an adjacent bit pair, include then exclude. Setting both bits of a
         * pair is allowed, and include wins because matches() checks includes first.
         */
        private static final int FLAG_NONE = 0;
        private static final int FLAG_INCLUDE_UNLAUNCHABLE = 1 << 0;
        private static final int FLAG_EXCLUDE_UNLAUNCHABLE = 1 << 1;

        private static final int FLAG_INCLUDE_SYSTEM = 1 << 2;
        private static final int FLAG_EXCLUDE_SYSTEM = 1 << 3;

        private static final int FLAG_INCLUDE_LAUNCHER = 1 << 4;
        private static final int FLAG_EXCLUDE_LAUNCHER = 1 << 5;

        private static final int FLAG_INCLUDE_INPUT = 1 << 6;
        private static final int FLAG_EXCLUDE_INPUT = 1 << 7;

        private static final int FLAG_INCLUDE_ALARM = 1 << 8;
        private static final int FLAG_EXCLUDE_ALARM = 1 << 9;

        private static final int FLAG_INCLUDE_MUSIC = 1 << 10;
        private static final int FLAG_EXCLUDE_MUSIC = 1 << 11;

        private static final int FLAG_INCLUDE_RECENT = 1 << 12;
        private static final int FLAG_EXCLUDE_RECENT = 1 << 13;

        /**
         * Control bits, kept apart from the trait pairs in bits 0 to 13.
         */
        private static final int FLAG_MATCH_ALL = 1 << 28;
        private static final int FLAG_EXCLUDE_ALL = 1 << 29;
        private static final int FLAG_ALLOW_PROTECTED = 1 << 30;

        /**
         * Packages that matches() rejects unless allowProtectedApps() was called, even when an
         * include check names them. Built at class load from
         * MainApplication.getAppContext().getPackageName(), so that context must exist before this
         * class is first touched.
         */
        public static final List<String> protectedPackages = new ArrayList<>(
                        Arrays.asList(MainApplication.getAppContext().getPackageName(), "android", "system",
                                        "com.android.smspush", "com.android.phone", "com.google.android.gms", "com.google.android.gsf"));

        /**
         * Sets, so repeated package names collapse; they are written to a parcel as lists.
         */
        private final Set<String> includedPackages = new HashSet<>();
        private final Set<String> excludedPackages = new HashSet<>();
        /**
         * Regex strings stored uncompiled and compiled on every matches() call, so an invalid
         * pattern throws only when matching, not when added.
         */
        private final List<String> includePatterns = new ArrayList<>();
        private final List<String> excludePatterns = new ArrayList<>();
        private final List<CustomFilterRule> includeRules = new ArrayList<>();
        private final List<CustomFilterRule> excludeRules = new ArrayList<>();
        /**
         * Bitwise OR of FLAG_* bits; setters only add bits, and nothing here clears one.
         */
        private int flags = FLAG_NONE;

        /**
         * A null collection is ignored; the names are copied into the set, so later changes to the
         * argument do not reach the filter.
         */
        public HSAppFilter includePackages(Collection<String> packages) {
                if(packages != null){
                        includedPackages.addAll(packages);
                }
                return this;
        }

        public HSAppFilter excludePackages(Collection<String> packages) {
                if(packages != null){
                        excludedPackages.addAll(packages);
                }

                return this;
        }

        /**
         * Must match the whole package name, since matches() uses Matcher.matches(): com\.foo\..*
         * accepts com.foo.bar, while foo rejects com.foo.
         */
        public HSAppFilter includePattern(String pattern) {
                includePatterns.add(pattern);
                return this;
        }

        public HSAppFilter excludePattern(String pattern) {
                excludePatterns.add(pattern);
                return this;
        }

        /**
         * Lets apps whose isLaunchable() is false pass at the include stage.
         */
        public HSAppFilter includeNonLaunchable() {
                flags |= FLAG_INCLUDE_UNLAUNCHABLE;
                return this;
        }

        public HSAppFilter excludeNonLaunchable() {
                flags |= FLAG_EXCLUDE_UNLAUNCHABLE;
                return this;
        }

        public HSAppFilter includeSystemApps() {
                flags |= FLAG_INCLUDE_SYSTEM;
                return this;
        }

        public HSAppFilter excludeSystemApps() {
                flags |= FLAG_EXCLUDE_SYSTEM;
                return this;
        }

        public HSAppFilter includeLauncherApps() {
                flags |= FLAG_INCLUDE_LAUNCHER;
                return this;
        }

        public HSAppFilter excludeLauncherApps() {
                flags |= FLAG_EXCLUDE_LAUNCHER;
                return this;
        }

        public HSAppFilter includeInputApps() {
                flags |= FLAG_INCLUDE_INPUT;
                return this;
        }

        public HSAppFilter excludeInputApps() {
                flags |= FLAG_EXCLUDE_INPUT;
                return this;
        }

        public HSAppFilter includeAlarmApps() {
                flags |= FLAG_INCLUDE_ALARM;
                return this;
        }

        public HSAppFilter excludeAlarmApps() {
                flags |= FLAG_EXCLUDE_ALARM;
                return this;
        }

        public HSAppFilter includeMusicPlayers() {
                flags |= FLAG_INCLUDE_MUSIC;
                return this;
        }

        public HSAppFilter excludeMusicPlayers() {
                flags |= FLAG_EXCLUDE_MUSIC;
                return this;
        }

        public HSAppFilter includeRecentApps() {
                flags |= FLAG_INCLUDE_RECENT;
                return this;
        }

        public HSAppFilter excludeRecentApps() {
                flags |= FLAG_EXCLUDE_RECENT;
                return this;
        }

        /**
         * Rejects every app that no include check accepted. Example: excludeAll() plus
         * includePackages([a.b]) passes a.b and rejects c.d.
         */
        public HSAppFilter excludeAll() {
                flags |= FLAG_EXCLUDE_ALL;
                return this;
        }

        /**
         * Reads the active device admins once, at this call, so admins activated later are not
         * excluded. Each admin component adds its package name to excludedPackages.
         */
        public HSAppFilter excludeDeviceAdmins() {
                DevicePolicyManager dpm = (DevicePolicyManager) MainApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if(dpm != null && dpm.getActiveAdmins() != null) {
                        for(ComponentName deviceComponentName : dpm.getActiveAdmins()) {
                                this.excludedPackages.add(deviceComponentName.getPackageName());
                        }
                }
                return this;
        }

        /**
         * Rules must be named or static nested classes, because rules that are not Parcelable are
         * parceled through Java serialization, where local and anonymous classes can capture their
         * enclosing instance. With debug off, such a rule is dropped silently and the filter is
         * returned unchanged. A null rule throws NullPointerException at getClass().
         */
        public HSAppFilter addIncludeRule(CustomFilterRule customFilterRule) {
                if(!customFilterRule.getClass().isLocalClass() && !customFilterRule.getClass().isAnonymousClass()) {
                        includeRules.add(customFilterRule);
                } else if(Logger2.isDebugEnabled()) {
                        throw new IllegalArgumentException("HSAppfilter customFilterRule can not be a local or anonymous class, using static class instead");
                }
                return this;
        }

        /**
         * Same class restriction and silent drop as addIncludeRule, but the rule joins the exclude
         * stage.
         */
        public HSAppFilter addExcludeRule(CustomFilterRule customFilterRule) {
                if(!customFilterRule.getClass().isLocalClass() && !customFilterRule.getClass().isAnonymousClass()) {
                        excludeRules.add(customFilterRule);
                } else if(Logger2.isDebugEnabled()) {
                        throw new IllegalArgumentException("HSAppfilter customFilterRule can not be a local or anonymous class, using static class instead");
                }
                return this;
        }

        /**
         * Lifts the protectedPackages veto; the app then goes through the normal include and
         * exclude checks.
         */
        public HSAppFilter allowProtectedApps() {
                flags  |= FLAG_ALLOW_PROTECTED;
                return this;
        }

        /**
         * Order decides the answer: the first include hit beats every exclude, and an app nothing
         * caught passes. So includes alone narrow nothing: includePackages([a.b]) with no excludes
         * still passes c.d through the final return. Example: excludeSystemApps() plus
         * includePackages([x.y]) passes system app x.y, rejects other system apps and passes all
         * non-system apps.
         */
        public boolean matches(FilterableApp filterableApp) {
                if (filterableApp == null) {
                        return false;
                }

                // check protected apps
                if ((flags & FLAG_ALLOW_PROTECTED) == 0 && protectedPackages.contains(filterableApp.getPackageName())) {
                        return false;
                }

                // Accepts every non-protected app before any include or exclude check runs.
                if ((flags & FLAG_MATCH_ALL) != 0) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_UNLAUNCHABLE) != 0 && !filterableApp.isLaunchable()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_SYSTEM) != 0 && filterableApp.isSysApp()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_LAUNCHER) != 0 && filterableApp.isLauncherApp()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_INPUT) != 0 && filterableApp.isInputApp()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_ALARM) != 0 && filterableApp.isAlarmApp()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_MUSIC) != 0 && filterableApp.isMusicPlayer()) {
                        return true;
                }

                if ((flags & FLAG_INCLUDE_RECENT) != 0 && filterableApp.isRecentApp()) {
                        return true;
                }

                if (!includedPackages.isEmpty() && includedPackages.contains(filterableApp.getPackageName())) {
                        return true;
                }

                // include package patterns
                for (String pattern : includePatterns) {
                        // Each pattern is compiled anew for every app checked.
                        Pattern exclude = Pattern.compile(pattern);
                        if (exclude.matcher(filterableApp.getPackageName()).matches()) {
                                return true;
                        }
                }

                for(CustomFilterRule customFilterRule: includeRules) {
                        if(customFilterRule.matches(filterableApp)) {
                                return true;
                        }
                }

                // Reached only when no include check fired, so anything not explicitly included is
                // rejected here.
                if ((flags & FLAG_EXCLUDE_ALL) != 0) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_UNLAUNCHABLE) != 0 && !filterableApp.isLaunchable()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_SYSTEM) != 0 && filterableApp.isSysApp()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_LAUNCHER) != 0 && filterableApp.isLauncherApp()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_INPUT) != 0 && filterableApp.isInputApp()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_ALARM) != 0 && filterableApp.isAlarmApp()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_MUSIC) != 0 && filterableApp.isMusicPlayer()) {
                        return false;
                }

                if ((flags & FLAG_EXCLUDE_RECENT) != 0 && filterableApp.isRecentApp()) {
                        return false;
                }

                if (!excludedPackages.isEmpty() && excludedPackages.contains(filterableApp.getPackageName())) {
                        return false;
                }

                // exclude package patterns
                for (String pattern : excludePatterns) {
                        Pattern exclude = Pattern.compile(pattern);
                        if (exclude.matcher(filterableApp.getPackageName()).matches()) {
                                return false;
                        }
                }

                for(CustomFilterRule customFilterRule: excludeRules) {
                        if(customFilterRule.matches(filterableApp)) {
                                return false;
                        }
                }

                // Default accept: with an empty filter, every non-protected app passes.
                return true;
        }

        //Parcelable public constructor and interface method////////////////////////////////////////////////////////////////////////

        public HSAppFilter(){

        }

        /**
         * Reads in the order writeToParcel writes: included set, excluded set, include patterns,
         * exclude patterns, include rules, exclude rules, flags. A new field must take the same
         * position on both sides, or every later field is misread.
         */
        public HSAppFilter(Parcel in) {

                List<String> includedAppsPackage = new ArrayList<>();
                in.readStringList(includedAppsPackage);
                includedPackages.addAll(includedAppsPackage);

                List<String> excludedAppsPackage = new ArrayList<>();
                in.readStringList(excludedAppsPackage);
                excludedPackages.addAll(excludedAppsPackage);

                in.readStringList(includePatterns);
                in.readStringList(excludePatterns);

                // Rules are rebuilt with the class loader of CustomFilterRule, so custom rule
                // classes must be loadable from it.
                in.readList(includeRules, CustomFilterRule.class.getClassLoader());
                in.readList(excludeRules, CustomFilterRule.class.getClassLoader());

                flags = in.readInt();

        }

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // The sets are copied into lists because Parcel writes string lists. Order inside
                // each list follows HashSet iteration and does not affect matches().
                dest.writeStringList(new ArrayList<>(includedPackages));
                dest.writeStringList(new ArrayList<>(excludedPackages));
                dest.writeStringList(includePatterns);
                dest.writeStringList(excludePatterns);
                dest.writeList(includeRules);
                dest.writeList(excludeRules);
                // this.flags is needed because the flags parameter shadows the field; the
                // parameter itself is not written.
                dest.writeInt(this.flags);
        }

        public static final Parcelable.Creator<HSAppFilter> CREATOR = new Parcelable.Creator<HSAppFilter>() {
                public HSAppFilter createFromParcel(Parcel in) {
                        return new HSAppFilter(in);
                }

                public HSAppFilter[] newArray(int size) {
                        return new HSAppFilter[size];
                }
        };


        /**
         * A rule that holds only when every condition set on it holds, so each added condition
         * narrows it; with none set it matches every non-null app. It reuses the outer
         * FLAG_INCLUDE_* bits as requirement markers.
         */
        public static class CustomFilterAndRule implements CustomFilterRule, Parcelable{

                private int flags = FLAG_NONE;
                private final List<String> packagePatterns = new ArrayList<>();

                public CustomFilterAndRule() {

                }
                /**
                 * Although it sets FLAG_INCLUDE_UNLAUNCHABLE, this requires the app to be
                 * non-launchable: matches() rejects any app whose isLaunchable() is true.
                 */
                public CustomFilterAndRule excludeLaunchable() {
                        flags |= FLAG_INCLUDE_UNLAUNCHABLE;
                        return this;
                }

                public CustomFilterAndRule requireSystemApp() {
                        flags |= FLAG_INCLUDE_SYSTEM;
                        return this;
                }

                public CustomFilterAndRule requireLauncherApp() {
                        flags |= FLAG_INCLUDE_LAUNCHER;
                        return this;
                }

                public CustomFilterAndRule requireInputApp() {
                        flags |= FLAG_INCLUDE_INPUT;
                        return this;
                }

                public CustomFilterAndRule requireAlarmApp() {
                        flags |= FLAG_INCLUDE_ALARM;
                        return this;
                }

                public CustomFilterAndRule requireMusicPlayer() {
                        flags |= FLAG_INCLUDE_MUSIC;
                        return this;
                }

                public CustomFilterAndRule requireRecentApp() {
                        flags |= FLAG_INCLUDE_RECENT;
                        return this;
                }

                /**
                 * Every added pattern must match the whole package name for the rule to hold.
                 */
                public CustomFilterAndRule addPackagePattern(String pattern) {
                        packagePatterns.add(pattern);
                        return this;
                }

                @Override
                public boolean matches(FilterableApp appInfo) {
                        if(appInfo == null) {
                                return false;
                        } else {
                                // Each check rejects when its required trait is missing; falling
                                // through all of them means every set requirement holds.
                                if((flags & FLAG_INCLUDE_UNLAUNCHABLE) != 0 && appInfo.isLaunchable()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_SYSTEM) != 0 && !appInfo.isSysApp()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_LAUNCHER) != 0 && !appInfo.isLauncherApp()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_INPUT) != 0 && !appInfo.isInputApp()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_ALARM) != 0 && !appInfo.isAlarmApp()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_MUSIC) != 0 && !appInfo.isMusicPlayer()) {
                                        return false;
                                }

                                if((flags & FLAG_INCLUDE_RECENT) != 0 && !appInfo.isRecentApp()) {
                                        return false;
                                }

                                Iterator<String> iterator = this.packagePatterns.iterator(); //if some packagePattern can not match the package name

                                Pattern exclude;
                                // Loops while each pattern matches the whole package name, and
                                // returns true once the iterator runs out, so an empty list
                                // passes. Example: patterns com\..* and .*\.music accept
                                // com.x.music, but reject org.x.music at the first pattern.
                                do {
                                        if(!iterator.hasNext()) {
                                                return true;
                                        }

                                        String packagePattern = iterator.next();
                                        exclude = Pattern.compile(packagePattern);
                                } while(exclude.matcher(appInfo.getPackageName()).matches());
                        }

                        // Reached only when some pattern failed to match.
                        return false;
                }

                /**
                 * Reads flags, then patterns, the order writeToParcel writes them.
                 */
                private CustomFilterAndRule(Parcel in) {
                        flags = in.readInt();
                        in.readStringList(packagePatterns);
                }

                @Override
                public int describeContents() {
                        return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(this.flags);
                        dest.writeStringList(packagePatterns);
                }

                /**
                 * Typed by the rule interface, with createFromParcel and newArray delegating to
                 * fromParcel and newRuleArray. Parcel finds it through the field name CREATOR when
                 * rebuilding rule lists.
                 */
                public static final Parcelable.Creator<CustomFilterRule> CREATOR = new Parcelable.Creator<CustomFilterRule>() {
                        public CustomFilterAndRule fromParcel(Parcel in) {
                                return new CustomFilterAndRule(in);
                        }

                        public CustomFilterRule[] newRuleArray(int size) {
                                return new CustomFilterRule[size];
                        }

                        @Override
                        public CustomFilterRule createFromParcel(Parcel in) {
                               return fromParcel(in);
                        }

                        @Override
                        public CustomFilterRule[] newArray(int size) {
                                return newRuleArray(size);
                        }
                };
        }

        /**
         * Extends Serializable so that rules which are not Parcelable can still be written by
         * writeList when the filter is parceled.
         */
        public interface CustomFilterRule extends Serializable {
                boolean matches(FilterableApp filterableApp);
        }

        /**
         * The app traits that HSAppFilter.matches() and CustomFilterAndRule read, in the order
         * their checks run; one match may query a trait more than once.
         */
        public interface FilterableApp {

                String getPackageName();

                boolean isLaunchable();

                boolean isSysApp();

                boolean isLauncherApp();

                boolean isInputApp();

                boolean isAlarmApp();

                boolean isMusicPlayer();

                boolean isRecentApp();

        }

}
