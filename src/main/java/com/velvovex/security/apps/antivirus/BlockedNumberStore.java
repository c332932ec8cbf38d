package com.velvovex.security.apps.antivirus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The call blocker's view of the phone: the contacts to pick numbers from, plus everything that
 * CallAssistantUtils reads.
 */
public class BlockedNumberStore extends CallAssistantUtils {

    /**
     * A number with its contact's name and photo; selected while it is picked in a list.
     */
    public static class BlockedNumber {
        public String number = "";
        public String name = "";
        public String photoUri = "";
        public Boolean selected = false;

        @Override
        public boolean equals(Object o) {
            return o instanceof BlockedNumber && number.equals(((BlockedNumber) o).number);
        }

        @Override
        public int hashCode() {
            return number.hashCode();
        }
    }

    /**
     * The phone's contacts with a number, one entry for each number; none without the contacts
     * permission.
     */
    public static List<BlockedNumber> getContacts() {
        List<BlockedNumber> contacts = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(AppContext.getAppContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        Cursor cursor = null;
        try {
            cursor = AppContext.getAppContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                BlockedNumber contact = new BlockedNumber();
                contact.number = cursor.getString(0) == null ? "" : cursor.getString(0);
                contact.name = cursor.getString(1) == null ? "" : cursor.getString(1);
                contact.photoUri = cursor.getString(2) == null ? "" : cursor.getString(2);
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
        } catch (RuntimeException e) {
            BaseLog.error("BlockedNumberStore", "reading the contacts failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    public static boolean hasNoContacts() {
        return getContacts().isEmpty();
    }
}
