/*
 * Looks up a phone number in the contacts provider and returns the contact's display name, photo
 * and contact id. It also reads the global and per-number call-show settings through
 * CallShowHelper. findContact is the entry point: it queries with the number as given and, when
 * nothing matches, retries with the form that formatPhoneForLookup produces. queryContactInfo
 * queries the phone data table first, and falls back to the SIM contact URI only when that query
 * returns no cursor at all.
 */
package com.soldaren.callshow.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.interact.PhoneUtil;
import com.soldaren.callshow.model.CallShowInfo;

import java.io.InputStream;

/**
 * 查找联系人
 */
class ContactLookup {

    private ContactLookup() {
    }

    /**
     * Either settings reader may return null; UiManager treats null from both as call show being
     * off.
     */
    @Nullable
    static CallShowInfo getSettingsInfo(Context context) {
        return CallShowHelper.Settings.getSettings(context);
    }

    @Nullable
    static CallShowInfo getPersonalSettingsInfo(Context context, String phone) {
        return CallShowHelper.Personal.getSettings(context, phone);
    }

    /**
     * Returns a three-element array: the name (String), the photo (Bitmap, possibly null) and the
     * contact id (boxed Long). It returns null when the context is null, when no row matches or
     * when any step throws, and only the first matching row is used. The number must equal the
     * stored NUMBER column exactly, so "123 4567 8901" and "12345678901" are different keys.
     */
    static Object[] queryContactInfo(Context context, String phone) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };
        Cursor pCur;
        try {
            pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[]{phone}, null);
            // The SIM fallback runs only on a null cursor; an empty cursor from the first query
            // skips it and leads to null below.
            if (pCur == null) {
                pCur = cr.query(Uri.parse("content://icc/adn"), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.CONTACT_ID},
                        ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{phone},
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pCur = null;
        }
        if (pCur == null) {
            return null;
        }
        if (pCur.moveToFirst()) {
            try {
                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                long contactId = pCur.getLong(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                Bitmap bitmap = null;
                // A non-positive id skips the photo lookup, so the bitmap stays null.
                if (contactId > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    if (uri != null) {
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                }
                // The cursor is closed before the hit is returned; the no-row and exception paths
                // fall through to the close below.
                pCur.close();
                return new Object[]{name, bitmap, contactId};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pCur.close();
        return null;
    }

    /**
     * Returns null for a null or empty number without querying. A second query runs only when the
     * first finds nothing; if formatting gives an empty string, the raw number is simply queried
     * again.
     */
    @Nullable
    static Object[] findContact(Context context, String phone) {
        Object[] objects = null;
        if (!TextUtils.isEmpty(phone)) {
            objects = queryContactInfo(context, phone);
            if (objects == null) {
                String formatPhone = formatPhoneForLookup(phone);
                if (TextUtils.isEmpty(formatPhone)) {
                    objects = queryContactInfo(context, phone);
                } else {
                    objects = queryContactInfo(context, formatPhone);
                }
            }
        }
        return objects;
    }

    /**
     * Removes spaces, passes the result to PhoneUtil.formatPhoneNumber, and returns that result
     * unless it comes back unchanged. In that case a 14-character number loses its first three
     * characters. An 11-character number gets spaces after its third and seventh characters, so
     * "12345678901" becomes "123 4567 8901". Other lengths are returned as they are, and an empty
     * input returns "".
     */
    public static String formatPhoneForLookup(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String result;
        phone = phone.replace(" ", "");
        result = PhoneUtil.formatPhoneNumber(phone);

        // 格式化结果与原号码一致时，按 3-4-4 加空格
        if (phone != null && phone.equals(result)) {
            try {
                // Dropping three leading characters lets a 14-character number reach the
                // 11-character branch below.
                if (phone.length() == 14) {
                    phone = phone.substring(3);
                }
                if (phone.length() == 11) {
                    char[] chars = phone.toCharArray();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < chars.length; i++) {
                        builder.append(chars[i]);
                        if (i == 2 || i == 6) {
                            builder.append(" ");
                        }
                    }
                    result = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }
}
