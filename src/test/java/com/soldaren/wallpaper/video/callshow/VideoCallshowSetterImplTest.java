/*
 * Robolectric tests that drive VideoCallshowSetterImpl through its dialogs the way a user would,
 * then read back what CallShowHelper stored. Each test marks overlays, auto-start and locked
 * display as allowed, creates an empty video file and calls setCallShowStart on a bare host
 * activity. The shared helper presses the menu's set button and runs the LockPermissionFixActivity
 * it starts from creation to destruction. The tests then wait until isInSetting turns false before
 * they check anything. The first test covers the all-callers settings and per-contact settings;
 * the second covers the permission-explain path and the success tip.
 */
package com.soldaren.wallpaper.video.callshow;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.soldaren.callshow.CallShowConstants;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.callshow.ui.VideoContentView;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.core.permissioncompat.LockPermissionFixActivity;
import com.soldaren.core.permissioncompat.confirm.PermissionConfirmManager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.VideoData;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoCallshowSetterImplTest {
    /**
     * Shared Robolectric application; permissions granted on its shadow are seen by every
     * component the setter starts during the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setAsCallShowWritesTheVideoForAllCallersOrForChosenContacts() throws Exception {
        // Runtime and special permissions are already granted; the video is on disk.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Drawing over other apps is a special setting rather than a runtime permission, so it is
        // set through ShadowSettings. Together with the two confirmations below, this lets the
        // helper treat the next dialog as the menu.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionConfirmManager.getInstance(app).saveAutoStart(true);
        PermissionConfirmManager.getInstance(app).saveLockedDisplay(true);
        // The file stays empty, because the tests compare only its path. If the file is already
        // there, createNewFile returns false, and that result is ignored.
        File file = new File(app.getFilesDir(), "show.mp4");
        file.createNewFile();
        VideoData video = new VideoData();
        video.setDataid(5);
        video.path = file.getAbsolutePath();

        // A plain Activity hosts the flow, and its shadow records every activity the setter starts
        // from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCallshowSetterImpl setter = new VideoCallshowSetterImpl();

        // All callers.
        setter.setCallShowStart(activity, video);
        pressSetAndFinishPermissionFix(activity);
        // The settings are read only after the setter reports that it is no longer setting, so the
        // assertions see the finished write.
        waitFor(() -> !setter.isInSetting());
        CallShowInfo all = CallShowHelper.Settings.getSettings(app);
        assertTrue(all.isEnable());
        // For all callers, the view class is stored under SLOT_ALL and the video path under
        // SLOT_0. The per-contact settings below use SLOT_0 and SLOT_1 instead.
        assertEquals(VideoContentView.class.getName(), all.getContentView(CallShowConstants.SLOT_ALL));
        assertEquals(video.path, all.getContentConfig(CallShowConstants.SLOT_0));

        // Two of the phone's contacts, picked on the contacts screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS);
        // their numbers, and the writes that AndPermission tries on the contacts to check its grant
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            // Claiming creation succeeded lets the resolver hand the provider out for the contacts
            // authority.
            @Override public boolean onCreate() { return true; }
            // Every query, whatever its URI or projection, gets the same two rows, so the picker
            // and any lookup see exactly Li and Wang.
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "sort_key"});
                phones.addRow(new Object[]{1, "Li", "13800138000", "Li"});
                phones.addRow(new Object[]{2, "Wang", "13900139000", "Wang"});
                return phones;
            }
            @Override public String getType(Uri uri) { return null; }
            // Inserts return the URI with id 3 appended and deletes report one row, so the write
            // checks appear to succeed.
            @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 3); }
            @Override public int delete(Uri uri, String s, String[] a) { return 1; }
            // Updates report zero rows changed; nothing in this test reads that count.
            @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        // A second call on the same setter opens the flow again after the first one has ended.
        setter.setCallShowStart(activity, video);
        // The selectedContacts choice starts the picker for a result; the shadow only records that
        // intent and does not launch it.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectedContacts).performClick();
        // The recorded request carries both the intent and the request code that onActivityResult
        // must be given back.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Building the picker from the captured intent gives it the extras the setter sent.
        ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.contacts_lv);
        // setup alone does not fill the list, so the test polls until both provider rows are
        // shown.
        waitFor(() -> list.getCount() == 2);
        // The arguments are view, position and id; positions 0 and 1 pick Li and Wang.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((DDTopBar) picker.findViewById(R.id.top_bar)).getRightTv().performClick();
        // the host screen hands the result on, as the detail page does
        setter.onActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The menu opens again after the contacts come back, and the same set-and-fix steps finish
        // the write.
        pressSetAndFinishPermissionFix(activity);
        waitFor(() -> !setter.isInSetting());
        // Each picked number gets its own personal settings, looked up by the raw number string.
        for (String phone : new String[]{"13800138000", "13900139000"}) {
            CallShowInfo personal = CallShowHelper.Personal.getSettings(app, phone);
            assertEquals(VideoContentView.class.getName(), personal.getContentView(CallShowConstants.SLOT_0));
            assertEquals(video.path, personal.getContentConfig(CallShowConstants.SLOT_1));
        }
        // Releases the setter before the test ends.
        setter.release();
    }

    /**
     * Missing runtime permissions are explained first and then asked for through the system; once
     * granted the menu opens, and after setting, the tip offers to make the app the phone app.
     */
    @Test
    public void missingPermissionsAreExplainedAndAskedForAndTheTipAsksForThePhoneRole() throws Exception {
        // a request an earlier test left unanswered holds the permission queue, as the main screen's end would drop it
        RequestManager.destory();
        // No runtime permission is granted in this test, so setCallShowStart has to show the
        // explain dialog first.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionConfirmManager.getInstance(app).saveAutoStart(true);
        PermissionConfirmManager.getInstance(app).saveLockedDisplay(true);
        File file = new File(app.getFilesDir(), "ask.mp4");
        file.createNewFile();
        VideoData video = new VideoData();
        video.setDataid(6);
        video.path = file.getAbsolutePath();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCallshowSetterImpl setter = new VideoCallshowSetterImpl();

        setter.setCallShowStart(activity, video);
        // The explain dialog must be the latest one shown, before any system request starts.
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof PermissionExplainDialog);
        // The request starts after the click rather than during it, hence the polling below.
        explain.findViewById(R.id.openButton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // The runtime request goes through AndPermission's BridgeActivity instead of a direct
        // system call.
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        String[] asked = {Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // These three permissions are granted before the result is delivered, so a later
        // permission check agrees with the reported result.
        shadowOf(app).grantPermissions(asked);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        // Request code 1, with 0 (PERMISSION_GRANTED) for each of the three permissions.
        bridge.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0});
        // The menu only appears once the granted result has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallshowMenuDialog);

        pressSetAndFinishPermissionFix(activity);
        waitFor(() -> !setter.isInSetting());
        assertEquals(video.path, CallShowHelper.Settings.getSettings(app).getContentConfig(CallShowConstants.SLOT_0));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip must be both the latest dialog and still on screen after the write.
        assertTrue(tip instanceof SetCallShowSuccessDialog && tip.isShowing());
        tip.findViewById(R.id.okButton).performClick();
        // The tip's OK button asks the system to make the app the phone app by starting a
        // RoleManager request-role intent.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(activity).getNextStartedActivity().getAction());
        setter.release();
    }

    /**
     * Presses the set button on whatever dialog is latest, checks that the lock-permission fix
     * screen was started, and takes that screen through setup, pause, stop and destroy. Callers
     * then wait for isInSetting to become false.
     */
    private void pressSetAndFinishPermissionFix(Activity activity) {
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.setButton).performClick();
        Intent fix = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockPermissionFixActivity.class.getName(), fix.getComponent().getClassName());
        Robolectric.buildActivity(LockPermissionFixActivity.class, fix).setup().pause().stop().destroy();
    }

}
