/*
 * Writes one ringtone URI into the custom-ringtone column of each listed contact on a background
 * thread. The result is true only if every update touched a row and none threw.
 */
package com.soldaren.core.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台把一个铃声设为若干联系人的专属来电铃声（需 WRITE_CONTACTS），可随时 cancel
 */
public class RingtoneTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final Uri ringtoneUri;
    private final List<String> contactIds;

    public RingtoneTask(Context context, Uri ringtoneUri, List<String> contactIds) {
        // Holds the application context, so a long run keeps no activity alive.
        this.context = context.getApplicationContext();
        this.ringtoneUri = ringtoneUri;
        // Copies the list, so changes the caller makes later do not affect the loop.
        this.contactIds = new ArrayList<>(contactIds);
    }

    /**
     * True when every contact got the ringtone; stops early once cancelled.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
        boolean allSet = true;
        for (String contactId : contactIds) {
            // Checked before each contact: after cancel, the remaining contacts are left unchanged
            // and the result is false.
            if (isCancelled()) {
                return false;
            }
            try {
                int rows = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                        ContactsContract.Contacts._ID + "=?", new String[]{contactId});
                // A contact id matching no row makes the result false, but the loop goes on.
                // Example: ids A, B, C with B missing gives A and C set and a result of false.
                allSet &= rows > 0;
            } catch (Exception e) {
                e.printStackTrace();
                allSet = false;
            }
        }
        return allSet;
    }
}
