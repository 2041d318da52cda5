/*
 * ContentProvider for the call-show configuration. Every operation targets the single SQLite table
 * callshow_config, opened once in onCreate through CallShowDatabaseHelper and held for the
 * provider's lifetime. Only CALLSHOW_CONFIG_URI is accepted; query, insert, update and delete
 * throw IllegalArgumentException for any other URI. A successful insert, update or delete notifies
 * observers of that URI. onCreate also asks CallShowHelper to start CallShowService if it is not
 * running.
 */
package com.soldaren.callshow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CallShowProvider extends ContentProvider {

    private static final String TAG = "CallShowProvider";
    public static final int PERSONAL_CONFIG_CODE = 1; //个人设置相关的code
    private SQLiteDatabase database;
    /**
     * Cached from getContext() in onCreate and used only to open the database. The CRUD methods
     * call getContext() again themselves.
     */
    private Context context;
    private static UriMatcher uriMatcher;

    public CallShowProvider() {
        super();
    }

    static {
        // Registers only the exact authority plus callshow_config path, so a URI with an id
        // segment appended finds no match.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(CallShowConstants.AUTHORITY, CallShowConstants.PATH_CALLSHOW_CONFIG,
                PERSONAL_CONFIG_CODE);
    }

    private void openDatabase() {
        database = new CallShowDatabaseHelper(context).getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        // Android creates providers when their hosting process starts, so this check runs each
        // time that process comes up.
        context = getContext();
        if (context != null) {
            CallShowHelper.wakeServiceIfStopped(context);
        }

        openDatabase();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (matchUri(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unsupported Uti : " + uri);
        }
        // Projection, selection and sort order go straight to SQLite with no grouping or limit.
        // The returned cursor is not registered for change notifications.
        return database.query("callshow_config",
                projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        if (uriMatcher.match(uri) == PERSONAL_CONFIG_CODE) {
            type = "config/personal";
        }

        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (matchUri(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unsupported Uri : " + uri);
        }

        long id;
        try {
            // On an exception or -1 from SQLite, the method returns null, which saveValues reads
            // as not saved.
            id = database.insert("callshow_config", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        Uri result = null;
        Context context = getContext();
        if (id != -1 && context != null) {
            context.getContentResolver().notifyChange(uri, null);
            result = uri;
        }

        return result;
    }

    @Override
    public int delete(@NonNull Uri uri,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        if (matchUri(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unsupported Uri : " + uri);
        }

        // Any selection argument equal to GLOBAL_PHONE makes the whole delete return 0. Only the
        // arguments are checked, not the selection text.
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                if (arg != null && arg.equals(CallShowConstants.GLOBAL_PHONE)) return 0;
            }
        }

        int rowCount = database.delete("callshow_config", selection, selectionArgs);

        if (rowCount > 0) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }

        return rowCount;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        int matchCode = matchUri(uri);
        if (matchCode == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unsupported Uri : " + uri);
        }

        int rowCount = 0;
        // After the NO_MATCH check this is the only code left. rowCount stays 0 when no row
        // matches, and saveValues then falls back to insert.
        if (matchCode == PERSONAL_CONFIG_CODE) {
            rowCount = database.update("callshow_config",
                    values, selection, selectionArgs);
        }

        if (rowCount > 0) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }

        return rowCount;
    }

    private int matchUri(@NonNull Uri uri) {
        return uriMatcher.match(uri);
    }
}
