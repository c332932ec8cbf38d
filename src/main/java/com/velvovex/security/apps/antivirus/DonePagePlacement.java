/*
 * Process-wide holder of done-page content factories: registration goes to a ModuleRegistry built
 * with a fixed string array, shouldDisplayAd asks that registry about the "Ad" type, and
 * createValidContent builds content from whichever factory the registry reports as valid, or
 * returns null when there is none.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;

public class DonePagePlacement {

    private static final String AD_TYPE = "Ad";
    private static DonePagePlacement instance;

    private ModuleRegistry<DonePageContentFactory> contentRegistry = new ModuleRegistry<DonePageContentFactory>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority"});

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DonePagePlacement getInstance() {
        if (instance == null) {
            instance = new DonePagePlacement();
        }

        return instance;
    }

    public void registerContent(DonePageContentFactory contentFactory) {
        contentRegistry.registerContentCreator(contentFactory);
    }

    public void unregisterContent(DonePageContentFactory contentFactory) {
        contentRegistry.unregisterContentCreator(contentFactory);
    }


    public boolean shouldDisplayAd() {
        boolean shouldDisplay = contentRegistry.shouldDisplayAd(AD_TYPE);
        SystemLog.logInfo("RR_PLACEMENT", "DonePagePlacement shouldDisplayAd() shouldDisplay = " + shouldDisplay);
        return shouldDisplay;
    }

    @Nullable
    public DonePageContent createValidContent() {
        SystemLog.logInfo("RR_PLACEMENT", "DonePagePlacement createValidContent()");

        DonePageContent donePageContent = null;

        DonePageContentFactory contentFactory = contentRegistry.getValidContentCreator();

        // With no valid factory the caller gets null and no content is built.
        if (contentFactory == null) {
            SystemLog.logInfo("RR_PLACEMENT", "DonePagePlacement createValidContent() The factory is null, Return!");
            return null;
        }
        SystemLog.logInfo("RR_PLACEMENT", "DonePagePlacement createValidContent() moduleName = " + contentFactory.getName());
        // A new content object is built on every call.
        donePageContent = contentFactory.createDonePageContent();
        return donePageContent;
    }

}
