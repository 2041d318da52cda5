/*
 * Checks that admin actions remove items from a topic, using a stub server started inside the test
 * and signed in with an admin account. The topic helper loads topic 1 through TopicListPresenter,
 * captures the success callback's data and waits for it. The test reads the topic, removes one
 * picture and deletes its first goods item through AdminUtil, confirming each dialog with its
 * positive button. It then waits until a fresh load shows one picture and no goods.
 */
package com.soldaren.wallpaper.ui.topic;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.model.topic.TopicListData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.model.TGoodsData;
import com.soldaren.wallpaper.ui.topic.presenter.TopicListPresenter;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An admin takes a picture and a goods out of topic 1 (夏日风景: pictures 1, 2, video 6, goods 1). */
@RunWith(RobolectricTestRunner.class)
public class TopicAdminTest {
    private StubServer server;

    @After
    public void stop() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private static TopicListData topic() {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, yet it must hand the data back to this method.
        TopicListData[] data = {null};
        TopicListPresenter presenter = new TopicListPresenter(1);
        presenter.setServiceDataCallback(new TopicListPresenter.OnServiceDataCallback() {
            @Override
            public void error() {
            }

            @Override
            public void success(TopicListData d) {
                data[0] = d;
            }
        });
        presenter.getServiceData(true, false);
        // Each call builds a new presenter and loads again, so waits that call topic() see the
        // server's current data rather than the first load.
        waitFor(() -> data[0] != null);
        return data[0];
    }

    @Test
    public void removedPictureAndDeletedGoodsAreGoneFromTheTopic() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000003");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicListData before = topic();
        // Asserting the starting count of two gives meaning to the later wait for one.
        assertEquals(2, before.getPics().getListSize());
        // The goods item is taken from the first load, before any change, and passed to
        // deleteGoods.
        TGoodsData goods = before.getShopitems().get(0);

        // This call only shows a confirm dialog; the next line accepts it.
        AdminUtil.removeTopicData(activity, 1, 2, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> topic().getPics().getListSize() == 1);
        AdminUtil.deleteGoods(activity, goods, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either null or empty counts as no goods. topic() is called twice here, so each poll
        // loads the topic twice.
        waitFor(() -> topic().getShopitems() == null || topic().getShopitems().isEmpty());
    }
}
