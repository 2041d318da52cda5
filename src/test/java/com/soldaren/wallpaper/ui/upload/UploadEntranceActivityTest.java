/*
 * Drives the upload screen end to end under Robolectric, against a StubServer that each test
 * starts and stops. Setup points HttpRequest at the server and then signs in with a phone number;
 * the final check expects that account's suid, 1001, on the post. The test copies two images into
 * the app cache and opens UploadEntranceActivity with the first. It feeds both back through the
 * picker result and adds a tag through a real UploadTagActivity, whose result is handed back to
 * the upload screen. It then submits and reads the stored post back from the server's posts
 * records.
 */
package com.soldaren.wallpaper.ui.upload;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.upload.view.SelectedTagView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadEntranceActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test; setServer runs before login so that the sign-in request and
        // every later request go to it.
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Copies a named image from the server's data folder into the app cache and wraps it as a
     * local WallpaperData. Its id, localPath and url all derive from the copied file's absolute
     * path, as for a picture picked on the device. Files.copy without options throws if the file
     * already exists in the cache.
     */
    private static WallpaperData picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/server/data/files/img/" + name), file.toPath());
        WallpaperData data = new WallpaperData();
        data.setDataid(CacheUtils.generateLocalDataID(file.getAbsolutePath()));
        data.localPath = file.getAbsolutePath();
        data.url = file.getAbsolutePath();
        return data;
    }

    /**
     * Scans in order and returns the first post whose text field equals the given text, or null
     * when none matches; an element without a text field throws instead of being skipped.
     */
    private static JsonObject postWithText(JsonArray posts, String text) {
        for (JsonElement e : posts) {
            if (text.equals(e.getAsJsonObject().get("text").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void twoPicturesWithATagAndADescriptionBecomeAPost() throws Exception {
        WallpaperData blue = picture("blue.png");
        WallpaperData green = picture("green.png");
        // A bare host activity lets start() run unchanged. Robolectric records the intent instead
        // of launching it, and getNextStartedActivity hands that intent to the real
        // UploadEntranceActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadEntranceActivity.start(host, blue, false);
        UploadEntranceActivity upload = Robolectric.buildActivity(UploadEntranceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(upload);

        // the picker adds the second picture
        RecyclerView pictures = upload.findViewById(R.id.pic_rv);
        // RecyclerView creates no view holders until it is measured and laid out, so the list gets
        // an exact 1080x1000 size. Position 1 is then expected to hold the add tile after the
        // single starting picture.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1000);
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_add_iv).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(LocalDataActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<BaseData> picked = new ArrayList<>();
        picked.add(blue);
        picked.add(green);
        // The picker result lists the first picture again along with the second, under
        // key_select_datas; the two media entries checked below show that the screen ends with two
        // pictures, not three.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_select_datas", picked));

        // a tag from the tag page
        upload.findViewById(R.id.add_tag_tv).performClick();
        ShadowActivity.IntentForResult tagPage = shadow.getNextStartedActivityForResult();
        assertEquals(SelectedTagView.REQUEST_CODE_SELECT_TAG, tagPage.requestCode);
        // The tag page is built from the intent the upload screen asked for. Typing a tag, tapping
        // add and then the top bar's right button finishes the page with a result, which
        // receiveResult routes back by hand.
        UploadTagActivity tags = Robolectric.buildActivity(UploadTagActivity.class, tagPage.intent).setup().get();
        ((EditText) tags.findViewById(R.id.tag_et)).setText("海边");
        tags.findViewById(R.id.add_tv).performClick();
        ((DDTopBar) tags.findViewById(R.id.top_bar)).getRightTv().performClick();
        shadow.receiveResult(tagPage.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        ((EditText) upload.findViewById(R.id.desc_et)).setText("两张海边的照片");
        upload.findViewById(R.id.submit_tv).performClick();
        TextView submit = upload.findViewById(R.id.submit_tv);
        // Submission completes asynchronously, so waitFor polls until the submit button shows the
        // success text.
        waitFor(() -> "上传成功！点击返回".equals(submit.getText().toString()));

        // The post is found by its description; suid 1001 ties it to the signed-in account, and
        // the labels array carries the one tag.
        JsonObject post = postWithText(server.records("posts"), "两张海边的照片");
        assertEquals(1001, post.get("suid").getAsInt());
        assertEquals("海边", post.getAsJsonArray("labels").get(0).getAsString());
        JsonArray media = post.getAsJsonArray("media");
        assertEquals(2, media.size());
        // each picture is stored in the cloud and served back from there
        for (JsonElement m : media) {
            String url = m.getAsJsonObject().get("url").getAsString();
            // getBaseUrl is joined directly to files/upload/, so the base url is expected to end
            // with a slash.
            assertTrue(url.startsWith(server.getBaseUrl() + "files/upload/"));
        }
    }
}
