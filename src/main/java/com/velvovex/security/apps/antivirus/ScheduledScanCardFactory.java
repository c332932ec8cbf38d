package com.velvovex.security.apps.antivirus;

/**
 * The done-page producer registered under this name. The one done-page card that no other
 * producer makes is the notification organizer's, so this one makes it, under that card's name.
 */
public class ScheduledScanCardFactory implements DonePageListItemProducer {

    @Override
    public String getKey() {
        return "Organizer";
    }

    @Override
    public DonePageListItem createItem() {
        return new OrganizerDoneCard();
    }
}
