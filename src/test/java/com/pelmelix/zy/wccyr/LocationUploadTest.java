/*
 * Drives the app's location and upload features under Robolectric against one PlatformServer
 * shared by the whole class. errorsReachOnError calls HttpRequestFactory directly and collects
 * what reaches ResultCallback.onError. The location test grants permissions and feeds GPS
 * positions until the bridge answers callback p2. The upload test seeds SharedUtils with a stored
 * position, starts uploading and checks the first report the server records, then stops the upload
 * and its Timer thread. Waiting is done by polling: sleep in real time, then drain the paused main
 * looper, so work finished on other threads gets delivered.
 */
package com.pelmelix.zy.wccyr;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmelix.zy.wccyr.activity.MainActivity;
import com.pelmelix.zy.wccyr.api.HttpRequestFactory;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.bean.ReportReq;
import com.pelmelix.zy.wccyr.bean.ResponseErrorBean;
import com.pelmelix.zy.wccyr.bean.ResultCallback;
import com.pelmelix.zy.wccyr.utils.AMapLocationUtil;
import com.pelmelix.zy.wccyr.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import platform.PlatformServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Only the first AMap client of a JVM reports: the location test runs before the upload test starts another app. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocationUploadTest {

    /**
     * One server for every test here; its data path is relative, so it resolves against the JVM
     * working directory, and the upload test reads the reports it has collected so far.
     */
    static PlatformServer server = new PlatformServer(new File("stubs/platform/data"));

    @BeforeClass
    public static void startServer() throws Exception {
        // Done in @BeforeClass so the property holds the address start() returned before any test
        // starts the app or sends a request.
        System.setProperty("wccyr.server", server.start());
    }

    /**
     * Advances real time and the main looper together in millis / 50 rounds, each a 50 ms sleep
     * followed by idle(): run(50) is one round, run(500) ten, and anything under 50 does nothing.
     * The sleep gives other threads time to finish; idle() then runs whatever they posted to the
     * main thread.
     */
    static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void errorsReachOnError() throws Exception {
        // Index 0 always holds the first request's error and index 1 the second's, because the
        // second request is only sent once the first error has arrived.
        final List<ResponseErrorBean> errors = new ArrayList<>();
        ResultCallback<String> callback = new ResultCallback<String>() {
            public void onSuccess(String result) {
            }

            public void onError(Call<String> call, ResponseErrorBean error) {
                errors.add(error);
            }
        };
        HttpRequestFactory.request("position/report", new ReportReq(), callback);
        // Polls up to 100 rounds of about 50 ms (roughly 5 s) for the first error before sending
        // the second request, which keeps the list order fixed.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) run(50);
        // The server answers this path with HTTP 404, so this error carries a transport status
        // rather than a status taken from a reply body.
        HttpRequestFactory.request("missing.apk", callback);
        for (int i = 0; i < 100 && errors.size() < 2; i++) run(50);
        assertEquals("1", errors.get(0).getStatus());
        assertEquals("transportId is required", errors.get(0).getErrorMessage());
        assertEquals("404", errors.get(1).getStatus());
    }

    @Test
    public void locationAnswersNoPermissionThenFix() throws Exception {
        MainActivity activity = AppTestSupport.start();
        // No location permission has been granted yet, so the bridge answers p1 at once with
        // status 1.
        AppTestSupport.call(activity, "location", "p1", "{}");
        assertEquals(AppTestSupport.answer("p1", "{\"status\":\"1\"}"), AppTestSupport.lastUrl(activity));

        Application app = activity.getApplication();
        // Both permissions are granted and GPS is enabled in the shadow LocationManager before the
        // second call, so the request for p2 can reach a provider.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(30.5);
        position.setLongitude(114.3);
        AppTestSupport.call(activity, "location", "p2", "{}");
        // The same position is resent with a new timestamp each round until the last URL mentions
        // 'p2', for at most 100 rounds. Each round advances the looper clock by 200 ms and sleeps
        // 100 ms of real time.
        for (int i = 0; i < 100 && !AppTestSupport.lastUrl(activity).contains("'p2'"); i++) {
            position.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        JSONObject answer = AppTestSupport.lastAnswerJson(activity);
        assertEquals("0", answer.getString("status"));
        LocationBean location = answer.getObject("location", LocationBean.class);
        // The answered lat/lon must equal AMapLocationUtil's GCJ2WGS conversion of
        // originalLat/originalLon to within 1e-9. They must also lie within 1e-4 of the simulated
        // 30.5, 114.3.
        assertEquals(AMapLocationUtil.GCJ2WGSLat(location.getOriginalLat(), location.getOriginalLon()), location.getLat(), 1e-9);
        assertEquals(AMapLocationUtil.GCJ2WGSLon(location.getOriginalLat(), location.getOriginalLon()), location.getLon(), 1e-9);
        assertEquals(30.5, location.getLat(), 1e-4);
        assertEquals(114.3, location.getLon(), 1e-4);
        // Delta 0: the answered position must be exactly the one SharedUtils now holds.
        assertEquals(location.getLat(), SharedUtils.getLocation().getLat(), 0);
        assertEquals(location.getLon(), SharedUtils.getLocation().getLon(), 0);
    }

    @Test
    public void uploadPostsStoredPositionUntilStop() throws Exception {
        MainActivity activity = AppTestSupport.start();
        // The upload is expected to post this stored position, so mapLat/mapLon in the report body
        // must come out as 31.2 and 121.5.
        LocationBean stored = new LocationBean();
        stored.setLat(31.2);
        stored.setLon(121.5);
        SharedUtils.setLocation(stored);
        // Snapshot of the live threads, so the Timer thread that startUpload creates can be told
        // apart from threads that already existed.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // The server's report list is shared across tests, so the report this test causes is read
        // at index count, not at 0.
        int count = server.getReports().size();
        AppTestSupport.call(activity, "startUpload", "p3", "{\"transportId\":\"T100\",\"token\":\"tk\",\"userId\":\"u1\"}");
        for (int i = 0; i < 100 && server.getReports().size() == count; i++) run(50);
        JSONObject report = server.getReports().get(count);
        // The body goes back through ReportReq and fastjson, which leaves out null fields by
        // default, so only mapLat, mapLon and transportId appear.
        assertEquals("{\"mapLat\":31.2,\"mapLon\":121.5,\"transportId\":\"T100\"}",
                JSON.toJSONString(report.getObject("body", ReportReq.class)));
        // token and userId from the startUpload arguments travel in the report's head, not in its
        // body.
        assertEquals("tk", report.getJSONObject("head").getString("token"));
        assertEquals("u1", report.getJSONObject("head").getString("userId"));

        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer- followed by a number; among the threads new
            // since the snapshot, the last matching one is kept.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timer = thread;
        }
        AppTestSupport.call(activity, "stopUpload", "p4", "{}");
        // Gives the Timer thread up to 2 s to end after stopUpload before checking that it is
        // dead.
        timer.join(2000);
        assertFalse(timer.isAlive());
        // the upload's interval AMap clients are destroyed; only the location bridge's client stays bound
        List<ServiceConnection> bound = shadowOf(activity.getApplication()).getBoundServiceConnections();
        for (int i = 0; i < 100 && bound.size() > 1; i++) run(50);
        assertEquals(1, bound.size());
        // Another half second of rounds must add nothing, so exactly one report came from this
        // upload.
        run(500);
        assertEquals(count + 1, server.getReports().size());
    }
}
