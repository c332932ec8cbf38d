package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed apps and their labels, which are looked up once and then kept.
 */
public class AppLabelProvider {
    private static AppLabelProvider instance;

    private final Map<String, String> labels = new HashMap<>();

    protected AppLabelProvider() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppLabelProvider();
        }
    }

    public static synchronized AppLabelProvider getInstance() {
        init();
        return instance;
    }

    public List<ApplicationInfo> getInstalledApps() {
        return new ArrayList<>(AppContext.getAppContext().getPackageManager().getInstalledApplications(0));
    }

    public String getLabel(ApplicationInfo info) {
        synchronized (labels) {
            String label = labels.get(info.packageName);
            if (label == null) {
                CharSequence text = info.loadLabel(AppContext.getAppContext().getPackageManager());
                label = text == null ? info.packageName : text.toString();
                labels.put(info.packageName, label);
            }
            return label;
        }
    }

    public String getAppLabel(ApplicationInfo info) {
        return getLabel(info);
    }

    public String getAppName(ApplicationInfo info) {
        return getLabel(info);
    }

    /**
     * The app's label, or its package name when it is not installed.
     */
    public String getLabel(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        return info == null ? packageName : getLabel(info);
    }

    public String getAppLabel(String packageName) {
        return getLabel(packageName);
    }

    public String getAppName(String packageName) {
        return getLabel(packageName);
    }

    /**
     * The installed app's info, or null.
     */
    public ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return AppContext.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ApplicationInfo getAppInfo(String packageName) {
        return getApplicationInfo(packageName);
    }

    public ArrayList<String> getAllPackages() {
        ArrayList<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getInstalledApps()) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
