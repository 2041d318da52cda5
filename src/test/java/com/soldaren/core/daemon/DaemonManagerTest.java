package com.soldaren.core.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.service.CallShowService;
import com.soldaren.core.daemon.dualprocess.DaemonLocalService;
import com.soldaren.core.daemon.jobscheduler.DaemonJobService;
import com.soldaren.core.daemon.onepx.OnePixelActivity;
import com.soldaren.wallpaper.kernel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * The keep-alive that the call-show service starts when it is created: a local service bound to it
 * and a periodic job, each starting it again (daemon_target_service_name).
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callShowServiceIsStartedAgainByTheLocalServiceAndTheJob() {
        ShadowApplication shadow = shadowOf(app);
        shadow.clearStartedServices();
        Robolectric.buildService(CallShowService.class).create();
        Intent local = shadow.getNextStartedService();
        assertEquals(DaemonLocalService.class.getName(), local.getComponent().getClassName());
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(DaemonJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());

        // The local service binds the target; when the target's process dies it starts and binds it again.
        shadow.setUnbindServiceCallsOnServiceDisconnected(false);   // as on Android
        Robolectric.buildService(DaemonLocalService.class, local).create().startCommand(0, 1);
        List<ServiceConnection> bound = shadow.getBoundServiceConnections();
        assertEquals(1, bound.size());
        bound.get(0).onServiceDisconnected(new ComponentName(app, CallShowService.class));
        assertEquals(CallShowService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadow.getBoundServiceConnections().size());   // the lost connection is let go

        // The periodic job starts it too.
        Robolectric.buildService(DaemonJobService.class).create().get().onStartJob(null);
        assertEquals(CallShowService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    /** With a call show on, the app's start wakes the call-show service, whose daemon shows the one-pixel page at screen-off. */
    @Test
    public void screenOffShowsTheOnePixelPageWhileACallShowIsOn() {
        DaemonManager.getInstance().endDaemon(); // the one-pixel receiver of an earlier test's application
        ShadowApplication shadow = shadowOf(app);
        CallShowHelper.Settings.setEnable(app, true);
        shadow.clearStartedServices();
        App.initCallShow(app);
        Robolectric.buildService(CallShowService.class, shadow.getNextStartedService()).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnePixelActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
