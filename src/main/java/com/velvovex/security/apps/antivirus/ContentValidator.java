package com.velvovex.security.apps.antivirus;

/**
 * A done-page content module: DonePagePlacement weighs it by its content key, checks it, and
 * launches the content it creates. Implementers name the key getContentKey, getContentName or
 * getContentType; a call to any of them reaches it.
 */
public interface ContentValidator extends DonePageContentFactory, ContentRecommender {

    DonePageContent createContent2();

    default DonePageContent createDonePageContent() {
        return createContent2();
    }

    default String getContentKey() {
        return getContentName();
    }

    default String getContentName() {
        return getContentType();
    }

    default String getContentType() {
        return getContentKey();
    }
}
