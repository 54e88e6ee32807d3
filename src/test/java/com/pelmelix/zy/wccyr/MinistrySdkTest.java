/*
 * Exercises the ministrySdkLocationStart and ministrySdkLocationStop bridge calls through
 * AppTestSupport, then reads back what happened from Robolectric's ShadowLog under the tags MDP
 * and LocationOpenApi. Each call passes a document built by note. Each answer is compared with the
 * URL that AppTestSupport.answer builds for that call's id. A success answers status 0; a failure
 * answers status 1 with the SDK code and its text in msg.
 */
package com.pelmelix.zy.wccyr;

import com.pelmelix.zy.wccyr.activity.MainActivity;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.utils.AMapLocationUtil;
import com.pelmelix.zy.wccyr.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelmelix.zy.wccyr.AppTestSupport.answer;
import static com.pelmelix.zy.wccyr.AppTestSupport.call;
import static com.pelmelix.zy.wccyr.AppTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bridge ministrySdkLocationStart / Stop: the ALCT (MDP) flow and the ministry location SDK. The stand-ins keep
 * their state for the whole class, so each test uses its own bills.
 */
@RunWith(RobolectricTestRunner.class)
public class MinistrySdkTest {

    private static final String SUCCESS = "{'status':'0', 'msg':'成功'}";

    /**
     * Builds an infos array holding one note for bill and serial. more is spliced in just before
     * the note's closing brace, so it must begin with a comma, as the base64Url case does. For
     * example, note("B1", "0000", "") carries shippingNoteNumber B1, serialNumber 0000 and
     * driverIdcard ID1.
     */
    private static String note(String bill, String serial, String more) {
        return "{'infos':[{'shippingNoteNumber':'" + bill + "','serialNumber':'" + serial + "','startCountrySubdivisionCode':'110105',"
                + "'endCountrySubdivisionCode':'110108','driverIdcard':'ID1','goodsName':'steel','quantity':1,'receivedQuantity':'1',"
                + "'damageQuantity':'0','lostQuantity':'0','unit':1" + more + "}]}";
    }

    /**
     * Returns the msg of each entry logged under tag, in logging order, so whole sequences can be
     * compared with assertEquals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startRegistersDriverPicksUpAtStoredPositionAndStartsNote() {
        MainActivity activity = AppTestSupport.start();
        LocationBean stored = new LocationBean();
        stored.setOriginalLat(39.9);
        stored.setOriginalLon(116.4);
        // The pickup uses this stored original position, not a new location reading.
        SharedUtils.setLocation(stored);
        call(activity, "ministrySdkLocationStart", "s1", note("B1", "0000", ""));
        assertEquals(answer("s1", SUCCESS), lastUrl(activity));
        // gcj02tobd09 takes longitude first and returns [lon, lat], the order in which the pickup
        // log prints them.
        double[] baidu = AMapLocationUtil.gcj02tobd09(116.4, 39.9);
        // Registration of driver ID1 must be logged before the pickup.
        assertEquals(Arrays.asList("register ID1", "pickup B1 at " + baidu[0] + "," + baidu[1]), logs("MDP"));
        assertEquals(Arrays.asList("start B1/0000"), logs("LocationOpenApi"));
    }

    @Test
    public void stopFilesUnloadSignPodAndImagesAndNextStartConfirmsInvoice() {
        MainActivity activity = AppTestSupport.start();
        // Starts B2 before stopping it; stopping a bill that was never started fails, as the last
        // test shows.
        call(activity, "ministrySdkLocationStart", "s1", note("B2", "0000", ""));
        call(activity, "ministrySdkLocationStop", "s2",
                note("B2", "0000", ",'base64Url':['data:image/png;base64,iVBORw0K','data:image/png;base64,iVBORw0L']"));
        assertEquals(answer("s2", SUCCESS), lastUrl(activity));
        // The invoice issued when B2 stops is only confirmed on a later start, so B3 is started
        // before the log is checked.
        call(activity, "ministrySdkLocationStart", "s3", note("B3", "0000", ""));
        // containsAll checks that these entries are present but not their order, so entries logged
        // by the filing steps may interleave.
        assertTrue(logs("MDP").containsAll(Arrays.asList("unload B2", "sign B2 steel x1", "pod B2, invoice INV-B2 issued",
                "unload image B2 .png", "pod image B2 .png", "invoice INV-B2 confirmed")));
        assertEquals(Arrays.asList("start B2/0000", "stop B2/0000", "start B3/0000"), logs("LocationOpenApi"));

        // another driver's first invoice is confirmed too, though the first driver's list had one already
        call(activity, "ministrySdkLocationStart", "s4", note("B4", "0000", "").replace("ID1", "ID2"));
        call(activity, "ministrySdkLocationStop", "s5", note("B4", "0000", "").replace("ID1", "ID2"));
        call(activity, "ministrySdkLocationStart", "s6", note("B5", "0000", "").replace("ID1", "ID2"));
        // Driver ID2 goes through its own start, stop, start cycle, and its first invoice must be
        // confirmed as well.
        assertTrue(logs("MDP").contains("invoice INV-B4 confirmed"));
    }

    @Test
    public void failuresAnswerStatusOneWithTheSdkCode() {
        MainActivity activity = AppTestSupport.start();
        // B9 was never started, so stop fails with code 100003, naming bill and serial.
        call(activity, "ministrySdkLocationStop", "s1", note("B9", "0000", ""));
        assertEquals(answer("s1", "{'status':'1', 'msg':'失败，[100003]运单未开始：B9/0000'}"), lastUrl(activity));
        // An empty serial number makes the note incomplete, so start fails with code 100002.
        call(activity, "ministrySdkLocationStart", "s2", note("B8", "", ""));
        assertEquals(answer("s2", "{'status':'1', 'msg':'失败，[100002]运单信息不完整'}"), lastUrl(activity));
    }
}
