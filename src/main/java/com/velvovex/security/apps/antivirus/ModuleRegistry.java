package com.velvovex.security.apps.antivirus;

/**
 * SynchronousContentCreatorHolder's weighted choice of content creators, under the method names the
 * done-page and intruder placements call.
 */
public class ModuleRegistry<T extends ContentCreator> extends SynchronousContentCreatorHolder<T> {

    public ModuleRegistry(String[] weightKeys) {
        super(weightKeys);
    }

    public boolean shouldDisplay(String adKey) {
        return shouldDisplayAd(adKey);
    }
}
