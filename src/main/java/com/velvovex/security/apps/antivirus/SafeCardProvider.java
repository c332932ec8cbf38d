package com.velvovex.security.apps.antivirus;

/**
 * A source of a "safe" card on the scan result: its name, whether it applies now, and the card.
 * Each source implements one of the two namings; the other falls back to it.
 */
public interface SafeCardProvider {

    default String getName() {
        return getContentName();
    }

    default String getContentName() {
        return getName();
    }

    default boolean isEnabled() {
        return isValid();
    }

    default boolean isValid() {
        return isEnabled();
    }

    default SafeItem createCard() {
        return createItem();
    }

    default SafeItem createItem() {
        return createCard();
    }
}
