/*
 * Calls the DataManager from AppDepend directly against the stub server and parses the raw
 * responses the way the app's screens do. It checks the parsing of a wallpaper page and the effect
 * of the user token on posting a comment. An empty token set in startServer makes each test start
 * signed out.
 */
package com.soldaren.wallpaper.data.api.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.data.DataManager;
import com.soldaren.wallpaper.data.api.service.WallpaperApiCode;
import com.soldaren.wallpaper.data.parser.WallpaperJsonParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CommentData;

import java.nio.charset.StandardCharsets;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {

    private StubServer server;
    private DataManager dm;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        dm = AppDepend.Ins.provideDataManager();
        // An empty token means no user is signed in, which the comment test relies on for its
        // first call.
        dm.setUserToken("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wallpaperPageParsesIntoWallpapers() throws Exception {
        ApiResponse<byte[]> response = dm.getWallpaperList(1, null, 0, 2, null, null).execute();

        // The response data is the raw body bytes. Read as UTF-8 JSON, its data object holds the
        // res array and the hasmore flag.
        JSONObject data = new JSONObject(new String(response.getData(), StandardCharsets.UTF_8)).getJSONObject("data");
        List<BaseData> page = WallpaperJsonParse.parse(data.getJSONArray("res"));
        assertEquals(2, page.size());
        assertEquals("海 蓝天", page.get(0).getName());
        assertTrue(data.getBoolean("hasmore"));
    }

    @Test
    public void postedCommentIsListedWithItsUser() throws Exception {
        // Without a token the comment is refused with CODE_NO_LOGIN instead of being posted.
        assertEquals(WallpaperApiCode.CODE_NO_LOGIN, dm.reportComment(new JSONObject().put("text", "好看"),
                CommentList.COMMENT_TYPE.POST, 2, 1002, null).execute().getErr());

        // With this token the same call succeeds, and the comment is stored under user 1002.
        dm.setUserToken("t1002-demo");
        assertTrue(dm.reportComment(new JSONObject().put("text", "好看"), CommentList.COMMENT_TYPE.POST, 2, 1002, null)
                .execute().isSucceed());

        JSONObject data = new JSONObject(new String(dm.getCommentList(CommentList.COMMENT_TYPE.POST, 2, 0, 20, 0, null)
                .execute().getData(), StandardCharsets.UTF_8)).getJSONObject("data");
        // The res field is read as a string and turned into CommentData objects by Gson.
        List<CommentData> comments = GsonUtils.jsonToList(data.getString("res"), CommentData.class);
        assertEquals(1, comments.size());
        assertEquals("好看", comments.get(0).getText());
        // The listed comment carries its poster's user record, whose name is 小红.
        assertEquals("小红", comments.get(0).getUser().getName());
    }
}
