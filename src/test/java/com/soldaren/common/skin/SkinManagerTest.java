/*
 * Tests the skin pipeline end to end. A skin zip holding a JSON config and an icon image is served
 * by StubServer. SkinDownloadTask downloads and parses it, and its listener loads the result into
 * the singleton SkinManager, which must recolor a DDTopBar that already exists. The tests also
 * check that an unreadable skin leaves the current one in place and that restoreToDefaultSkin
 * reapplies the values from the factory set in setUp. Finally, SkinUtils.checkSkinSafe must reject
 * each kind of broken skin directory with its own SkinException code.
 */
package com.soldaren.common.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.skin.utils.SkinUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Path data = tmp.newFolder("data").toPath();
        Files.createDirectories(data.resolve("files/skin"));
        writeSkinZip(data.resolve("files/skin/red.zip").toFile());
        server = StubServer.start(data);
        HttpRequest.setServer(server.getBaseUrl());
        // The skin directory and default-data factory are set on the singleton before any test
        // downloads or loads a skin.
        SkinManager.getInstance().setSkinPath(tmp.newFolder("skins").getPath());
        SkinManager.getInstance().setSkinDataFactory(() -> {
            SkinData d = new SkinData();
            d.isDefault = true;
            // These two colors are what restoreToDefaultSkin is later expected to put back on the
            // title text and divider.
            d.put("title_name_text_color", "#2C2E34");
            d.put("title_divider_color", "#F5F5F5");
            return d;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 皮肤 zip：根目录下 config.tmp（SkinData 的 JSON）和 icon/ 下的图像 */
    private static void writeSkinZip(File zip) throws Exception {
        // A solid blue 48x24 PNG gives the icon entry real image bytes, which are later expected
        // to show as a BitmapDrawable in the title background.
        Bitmap bitmap = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The divider value has no leading #, yet the test expects the divider to come out as
        // Color.GREEN; the title text is expected to become Color.RED.
        String config = "{\"version\":1,\"title_color\":\"#FF0000\",\"title_divider_color\":\"00FF00\"}";
        // Closing the ZipOutputStream writes the zip's central directory; without it the archive
        // could not be read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.tmp"));
            out.write(config.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("icon/head_sub_bg.png"));
            out.write(png.toByteArray());
        }
    }

    @Test
    public void downloadedSkinRecolorsRegisteredViewsAndDefaultRestores() throws Exception {
        DDTopBar topBar = new DDTopBar(RuntimeEnvironment.getApplication());
        TextView title = topBar.getTitleNameTv();

        // The second argument names the skin; SkinUtils.getSkinPath("red") is later expected to
        // equal the loaded skin's path.
        SkinDownloadTask task = new SkinDownloadTask(server.getBaseUrl() + "files/skin/red.zip", "red");
        task.setDownloadListener(new SkinDownloadTask.ISkinDownloadListener() {
            @Override
            public void onParseSkin(SkinData skinData) {
                // Loading from the parsed data's skinPath is what applies the skin to registered
                // views.
                SkinManager.getInstance().loadSKin(skinData.skinPath);
            }
        });
        // run() is called on the test thread, so download and parse finish before the looper is
        // idled for any posted UI updates.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SkinUtils.getSkinPath("red"), SkinManager.getInstance().getCurSkinData().skinPath);
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) topBar.getDivider().getBackground()).getColor());
        assertTrue(topBar.getTitleBgIv().getDrawable() instanceof BitmapDrawable);

        // 换到读不出的皮肤时保留当前皮肤，新建的界面也照样换肤
        SkinManager.getInstance().loadSKin(tmp.newFolder("unreadable").getPath());
        assertEquals(Color.RED, new DDTopBar(RuntimeEnvironment.getApplication()).getTitleNameTv().getCurrentTextColor());

        // Restoring recolors the already-created top bar from the factory defaults and removes the
        // title background image.
        SkinManager.getInstance().restoreToDefaultSkin();
        assertEquals(Color.parseColor("#2C2E34"), title.getCurrentTextColor());
        assertEquals(Color.parseColor("#F5F5F5"), ((ColorDrawable) topBar.getDivider().getBackground()).getColor());
        assertNull(topBar.getTitleBgIv().getDrawable());
    }

    @Test
    public void checkSkinSafeRejectsBrokenSkins() throws Exception {
        File dir = tmp.newFolder("broken");
        // Each step repairs only the previous failure, so the next check in order is reached. The
        // order is an empty path, a missing directory, a missing config file, a missing icon
        // directory, an empty config, JSON that does not parse, and then a version that is too
        // low.
        assertCode(SkinException.SKIN_PATH_EMPTY, "");
        assertCode(SkinException.SKIN_PATH_NO_FIND, new File(dir, "none").getPath());
        assertCode(SkinException.SKIN_CONFIG_NO_FIND, dir.getPath());
        File config = new File(dir, SkinConfig.SKIN_CONFIG_NAME);
        // An empty config file passes the existence check, so the missing icon directory is
        // reported before the empty config.
        Files.write(config.toPath(), new byte[0]);
        assertCode(SkinException.SKIN_ICON_DIR_NO_FIND, dir.getPath());
        assertTrue(new File(dir, SkinConfig.SKIN_ICON_DIR).mkdir());
        assertCode(SkinException.SKIN_CONFIG_EMPTY, dir.getPath());
        Files.write(config.toPath(), "{\"version\":".getBytes(StandardCharsets.UTF_8));
        assertCode(SkinException.SKIN_CONFIG_SERIALIZED, dir.getPath());
        // Valid JSON with version 0 parses but is rejected by the version check.
        Files.write(config.toPath(), "{\"version\":0}".getBytes(StandardCharsets.UTF_8));
        assertCode(SkinException.SKIN_VERSION_LOW, dir.getPath());

        // 解析失败的皮肤不会被加载
        SkinData before = SkinManager.getInstance().getCurSkinData();
        SkinManager.getInstance().loadSKin(dir.getPath());
        assertSame(before, SkinManager.getInstance().getCurSkinData());
    }

    /**
     * Passes only if checkSkinSafe throws a SkinException with the expected code. fail throws an
     * AssertionError, which the catch below does not take, so an accepted path fails the test.
     */
    private static void assertCode(int code, String path) {
        try {
            SkinUtils.checkSkinSafe(path);
            fail("accepted " + path);
        } catch (SkinException e) {
            assertEquals(code, e.getCode());
        }
    }
}
