package com.soldaren.wallpaper.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Waiting for the stub server's answers, signing in by SMS code, and finding list rows and pages. */
public final class BrowseTestSupport {
    private BrowseTestSupport() {
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A tap as the user makes it, a while after the last one. The fast-click guard keeps the time of
     * the last tap in a static field, while the test clock starts over with each test, so the guard
     * is cleared first.
     */
    public static void tap(View view) {
        resetTapGuard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.performClick());
    }

    /** Clears the fast-click guard's last tap time, left over from an earlier test's clock. */
    public static void resetTapGuard() {
        try {
            Field lastClick = CommonUtils.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in the account with this phone through the server's SMS code, as the login screen does. */
    public static void login(StubServer server, String phone) throws Exception {
        WallpaperLoginUtils.getInstance().logout();   // an earlier test's account may still be signed in
        AppDepend.Ins.provideDataManager().getVerifyCode(phone, "").execute();
        String code = null;
        for (JsonElement e : server.records("codes")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, null);
        waitFor(() -> WallpaperLoginUtils.getInstance().isLogin());
    }

    /** The first shown row of the list whose view type is given (vlayout rows carry their section type). */
    public static View rowOfType(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == viewType) {
                return child;
            }
        }
        return null;
    }

    /** The added fragment of this class, searched through child fragment managers too. */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (cls.isInstance(fragment) && fragment.getView() != null && fragment.getUserVisibleHint()) {
                return cls.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
