/*
 * Shows the entries JunkCleanChecker keeps in its ignore lists as an expandable tree. buildItems
 * reads the four ignore lists once, in onCreate, and builds category headers holding groups, with
 * some groups holding JunkItem leaves. Only the categories go to the ItemAdapter; it reaches
 * groups and items through getSubItems, and expands them all at start-up with scroll animations.
 * The Up button closes the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanActivity2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_);
        Toolbar toolbar = findViewById(R.id.f8);
        toolbar.setTitle(getString(R.string.nx));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ItemAdapter itemAdapter = new ItemAdapter<>(buildItems());
        // expandItemsAtStartUp opens every category and group when the list first appears, in line
        // with JunkCategoryItem starting with its expanded flag set.
        itemAdapter.expandItemsAtStartUp().setAnimationOnScrolling(true).setAnimationDuration(375).setAnimationInterpolator(new EaseInInterpolator());
        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.g8);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new ItemAnimator());
        recyclerView.setAdapter(itemAdapter);
    }

    private List<FlexibleItem> buildItems() {
        List<FlexibleItem> items = new ArrayList<>();

        // Every ignored system package goes into this one group as a separate item. The group is
        // attached to its category only after all the loops have run.
        JunkCategoryItem systemJunkCategory = new JunkCategoryItem(JunkCategoryItem.CATEGORY_SYSTEM_JUNK_TYPE);
        JunkGroup systemJunkGroup = new JunkGroup("CATEGORY_SYSTEM_JUNK");

        JunkCategoryItem junkFileCategory = new JunkCategoryItem(JunkCategoryItem.CATEGORY_APP_JUNK_TYPE);
        JunkCategoryItem adJunkCategory = new JunkCategoryItem(JunkCategoryItem.CATEGORY_AD_JUNK_TYPE);
        JunkCategoryItem garbageCategory = new JunkCategoryItem(JunkCategoryItem.CATEGORY_RESIDUAL_JUNK_TYPE);

        // System Junk Group
        for (String packageName : JunkCleanChecker.getIgnoredSystemJunk()) {
            JunkItem junkItem = new JunkItem(JunkItem.SYSTEM_JUNK_TYPE);
            junkItem.setPackageName(packageName);
            systemJunkGroup.addItem(junkItem);
            junkItem.setGroup(systemJunkGroup);
        }

        // Residual Junk Group
        for (CacheKey cacheKey : JunkCleanChecker.getIgnoredResidualJunk()) {
            // Each ignored residual entry becomes its own group with a name and package name but
            // no child items.
            JunkGroup group = new JunkGroup("CATEGORY_RESIDUAL_JUNK");
            group.setName(cacheKey.getName());
            group.setPackageName(cacheKey.getPackageName());
            garbageCategory.addGroup(group);
            group.setCategory(garbageCategory);
        }

        // Each app-junk rule becomes one group, with one item per ignored name. For example, a
        // rule for package p with names a and b gives group p with two items whose file paths are
        // a and b.
        for (IgnoreRule rule : JunkCleanChecker.getIgnoredAppJunk()) {
            JunkGroup group = new JunkGroup("CATEGORY_CACHE_JUNK");
            group.setName(rule.getName());
            group.setPackageName(rule.getPackageName());
            junkFileCategory.addGroup(group);
            group.setCategory(junkFileCategory);
            for (String ignoredName : rule.getIgnoredNames()) {
                JunkItem junkItem = new JunkItem(JunkItem.APP_JUNK_TYPE);
                junkItem.setPackageName(rule.getPackageName());
                junkItem.setFilePath(ignoredName);
                group.addItem(junkItem);
                junkItem.setGroup(group);
            }
        }

        // Each ignored ad package becomes a childless group whose name is the package string; no
        // package name is set on it.
        for (String packageName : JunkCleanChecker.getIgnoredAdJunk()) {
            JunkGroup group = new JunkGroup("CATEGORY_AD_JUNK");
            group.setName(packageName);
            adJunkCategory.addGroup(group);
            group.setCategory(adJunkCategory);
        }

        // The system group is added even when no system packages are ignored, so that category
        // always reports one group.
        systemJunkCategory.addGroup(systemJunkGroup);

        // The system junk category is listed only below API level 23. On newer releases the screen
        // starts with the residual category.
        if (Build.VERSION.SDK_INT < 23) {
            items.add(systemJunkCategory);
        }
        // Display order is residual, then app junk, then ad junk. Empty categories are still added
        // as headers.
        items.add(garbageCategory);
        items.add(junkFileCategory);
        items.add(adJunkCategory);

        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar's Up button, enabled in onCreate, finishes the activity. Every other menu
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
