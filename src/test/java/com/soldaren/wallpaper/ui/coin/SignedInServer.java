package com.soldaren.wallpaper.ui.coin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.skin.SkinHelper;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;

/** The stub server with the app pointed at it and the account of a phone signed in as the app does it. */
public class SignedInServer extends ExternalResource {
    private final String phone;
    private StubServer server;

    public SignedInServer(String phone) {
        this.phone = phone;
    }

    @Override
    protected void before() throws Exception {
        // the app's double-tap guard keeps its last tap time while Robolectric's clock starts over
        BrowseTestSupport.resetTapGuard();
        // where the app keeps skins once the privacy terms are accepted, as the splash sets it up
        SkinHelper.init();
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperLoginUtils.getInstance().logout();
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        String code = user("codes", phone).get("code").getAsString();
        boolean[] done = {false};
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, new WallpaperLoginUtils.OnLoginListener() {
            @Override
            protected void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            protected void onLoginFailed(String errorMessage) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        assertTrue(WallpaperLoginUtils.getInstance().isLogin());
    }

    @Override
    protected void after() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    public JsonArray records(String store) {
        try {
            return server.records(store);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public void save(String store, JsonArray records) {
        try {
            server.save(store, records);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last record of the store whose phone is that phone (users, codes). */
    public JsonObject user(String store, String phone) {
        JsonObject found = null;
        for (JsonElement e : records(store)) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** The signed-in account as the server keeps it now. */
    public JsonObject me() {
        return user("users", phone);
    }

    /** Runs the main looper (and its clock) until done, at most 5 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The row showing text in the activity's list of that id (or null while there is none yet). */
    public static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        return list == null ? null : row(list, text);
    }

    /** Lays a list out at phone size so that its rows are bound, and returns the row showing text (or null). */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
