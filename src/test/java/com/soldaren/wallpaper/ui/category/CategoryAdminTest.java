/*
 * Drives the category screen and the category list presenter against a stub server with an admin
 * signed in, then checks both the views and the records the server stored. adminSignsIn gives each
 * test a fresh server and login, and stop tears them down. openCategories returns only once the
 * label list shows 海, so later lookups find bound rows. labelPictures loads one label's pictures
 * through CategoryListPresenter, the path the detail page uses, so a test can compare lists before
 * and after a change. The search test reads results through pictureResults, which selects the
 * picture tab, and through firstCheck, which lays the list out again so rows show the current
 * choice.
 */
package com.soldaren.wallpaper.ui.category;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryListData;
import com.soldaren.wallpaper.ui.category.presenter.CategoryListPresenter;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What an admin does on the category page: add a label to a class, add searched items to a label,
 * take a picture out; and what a label's list holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CategoryAdminTest {
    /**
     * A fresh server per test, started in adminSignsIn and stopped in stop, so records one test
     * saves never reach the next.
     */
    private StubServer server;

    /**
     * Order matters: HttpRequest is pointed at the server before login, so the login request
     * reaches the stub and not another host.
     */
    @Before
    public void adminSignsIn() throws Exception {
        // the added items are kept in a cache file on the storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000003");
    }

    /**
     * Logs out before the server stops, so the login singleton carries no account into the next
     * test.
     */
    @After
    public void stop() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /**
     * Right after setup the label list is still empty, so this waits for a row showing 海, a label
     * the stub server already holds.
     */
    private static CategoryActivity openCategories() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitFor(() -> labelNames(category).contains("海"));
        return category;
    }

    /**
     * Returns null while the fragment is not attached yet, which lets waitFor keep polling instead
     * of failing.
     */
    private static RecyclerView labels(CategoryActivity activity) {
        CategoryLabelListFragment fragment = findFragment(activity, CategoryLabelListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    /**
     * Only rows laid out as children are read, so labels past the visible area are not returned;
     * an absent list gives an empty result.
     */
    private static List<String> labelNames(CategoryActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = labels(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void addedLabelIsStoredForTheClassAndListed() throws Exception {
        CategoryActivity category = openCategories();
        // The title bar's right text acts as the add button and must be visible for this account.
        TextView add = category.findViewById(R.id.title_right_tv);
        assertEquals(View.VISIBLE, add.getVisibility());

        tap(add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title names the class the label goes to, and the stored record below shows it
        // is class "1".
        assertEquals("分类-风景", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        // an empty label is refused and the dialog stays
        dialog.findViewById(R.id.rightButton).performClick();
        assertEquals("label不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.text_et)).setText("山");
        dialog.findViewById(R.id.rightButton).performClick();
        // Adding answers asynchronously, so the new row is awaited before the server's records are
        // read.
        waitFor(() -> labelNames(category).contains("山"));
        // last() returns the newest labels record, the one this add wrote.
        JsonObject stored = last(server, "labels");
        assertEquals("1", stored.get("category").getAsString());
        assertEquals("山", stored.get("name").getAsString());
    }

    /** The ids of the pictures that label's list (of class 1) shows, as the category detail page loads them. */
    private static List<Integer> labelPictures(int labelId) {
        List<Integer> ids = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag; error() leaves it false,
        // so waitFor then fails with a timeout.
        boolean[] done = {false};
        // Class 1 and the given label; label 0 gives the whole class, as the next test shows with
        // [1, 2].
        CategoryListPresenter presenter = new CategoryListPresenter(1, labelId, true);
        presenter.setServiceDataCallback(new CategoryListPresenter.OnServiceDataCallback() {
            @Override
            public void error() {
            }

            @Override
            public void success(CategoryListData data) {
                for (int i = 0; i < data.imageList.getListSize(); i++) {
                    ids.add(data.imageList.getListData(i).getDataid());
                }
                done[0] = true;
            }
        });
        presenter.getServiceData(true);
        waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void labelsListHoldsItsLabelsPicturesAndNoPictureTakenOut() throws Exception {
        // label 雨夜 of class 1 on picture 2 only
        server.save("labels", JsonParser.parseString("[{\"id\": 9, \"category\": 1, \"name\": \"雨夜\"}]").getAsJsonArray());
        // Media index 1 is picture 2; a record's labels are names, so adding 雨夜 puts picture 2
        // under label 9.
        JsonArray media = server.records("media");
        media.get(1).getAsJsonObject().getAsJsonArray("labels").add("雨夜");
        server.save("media", media);
        // Label 9 lists only [2], while label 0 lists the whole class, [1, 2].
        assertEquals(Arrays.asList(2), labelPictures(9));
        assertEquals(Arrays.asList(1, 2), labelPictures(0));

        // Class 1, label 雨夜, picture 2, kind "pic": afterwards picture 2 is gone from the label
        // and from the class list, leaving [] and [1].
        AppDepend.Ins.provideDataManager().removeCategoryData(1, "雨夜", 2, "pic").execute();
        assertEquals(Arrays.asList(), labelPictures(9));
        assertEquals(Arrays.asList(1), labelPictures(0));
    }

    @Test
    public void longPressOnALabelSearchesItsNameAndAddsTheChosenPicture() throws Exception {
        // picture 1 is found by its intro 海 but is not yet in label 海; video 6 is in neither
        JsonArray media = server.records("media");
        // Index 0 is picture 1 and index 5 is video 6; with 海 removed from both, label 1 starts
        // empty, as the next assertion checks.
        media.get(0).getAsJsonObject().getAsJsonArray("labels").remove(new JsonPrimitive("海"));
        media.get(5).getAsJsonObject().getAsJsonArray("labels").remove(new JsonPrimitive("海"));
        server.save("media", media);
        assertEquals(Arrays.asList(), labelPictures(1));
        CategoryActivity category = openCategories();
        // A long press on the first label (海) starts the search screen; Robolectric only records
        // the intent, so it is built by hand below.
        labels(category).getChildAt(0).performLongClick();
        Intent searchIntent = shadowOf(category).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        // Built from the captured intent, so the search uses the label's name.
        CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class, searchIntent).setup().get();
        RecyclerView pictures = pictureResults(search);
        // what the search finds comes chosen; its check mark takes it out and puts it back
        TextView confirm = search.findViewById(R.id.sureButton);
        // Results arrive chosen, so the confirm text counts one: 添加到海(1).
        View check = pictures.getChildAt(0).findViewById(R.id.check_iv);
        assertTrue(check.isSelected());
        assertEquals("添加到海(1)", confirm.getText().toString());
        tap(check);
        // With nothing chosen the confirm button is hidden.
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        // The tap changed the choice but the row still shows its old binding until firstCheck lays
        // the list out again.
        assertTrue(!firstCheck(pictures).isSelected());
        tap(firstCheck(pictures));
        assertEquals(View.VISIBLE, confirm.getVisibility());

        tap(confirm);
        // The confirm opens a dialog whose right button sends the add; the search screen finishes
        // once the server has answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        waitFor(search::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), labelPictures(1));

        // searched again, the picture shows as already added and can't be chosen
        CategorySearchActivity again = Robolectric.buildActivity(CategorySearchActivity.class, searchIntent).setup().get();
        View row = pictureResults(again).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.added_tv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.check_iv).getVisibility());
    }

    /** The picture tab's results (the second tab) once the search has answered. */
    private static RecyclerView pictureResults(CategorySearchActivity search) {
        ViewPager pager = search.findViewById(R.id.pager_view);
        pager.setCurrentItem(1);
        RecyclerView[] list = {null};
        // Polls until the fragment's list has at least one bound row, meaning the search answered
        // and the rows are laid out.
        waitFor(() -> {
            CategorySearchListFragment page = findFragment(search, CategorySearchListFragment.class);
            list[0] = page == null ? null : page.getView().findViewById(R.id.list_rv);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The first row's check mark, with the list laid out again so that it shows the current choice. */
    private static View firstCheck(RecyclerView list) {
        // An exact 1080x1920 px measure and layout rebinds every row in view from the adapter's
        // current state.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.check_iv);
    }

    /**
     * Keeps the last element of the store; on an empty store last stays null and getAsJsonObject
     * throws, so call it only after a write.
     */
    private static JsonObject last(StubServer server, String store) throws Exception {
        JsonElement last = null;
        for (JsonElement e : server.records(store)) {
            last = e;
        }
        return last.getAsJsonObject();
    }
}
