/*
 * Tests the real-name form that AntiAddictionController.init puts on an activity, IdCardUtil's
 * number and age rules, and the events reported for a stored minor. It also covers HttpUtils
 * posting to a local JDK HttpServer and the AntiAddcationServer reminder. Form tests fill and
 * commit through submit, then read the error text through message or wait with
 * SdkTestSupport.idleUntil for a listener call, because answers come back on the main looper.
 * Outcomes that hang on the real clock are handled by accepting either of two results or by
 * building dates from today.
 */
package com.lantavan.sdk.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavan.sdk.R;
import com.lantavan.sdk.SdkTestSupport;
import com.lantavan.sdk.addiction.net.HttpUtils;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.addiction.utils.IdCardUtil;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * ADULT_ID is a valid number whose birth date checkAdult accepts, and MINOR_ID is one whose
     * birth date it rejects; idCardRules asserts both.
     */
    private static final String ADULT_ID = "110105199001010010";
    private static final String MINOR_ID = "110105202001010023";

    /**
     * Each call overwrites both fields before clicking commit, so one activity can try several
     * inputs in a row.
     */
    private static void submit(Activity activity, String name, String id) {
        ((EditText) activity.findViewById(R.id.et_realname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_number)).setText(id);
        activity.findViewById(R.id.tv_commit).performClick();
    }

    private static String message(Activity activity) {
        TextView desc = activity.findViewById(R.id.tv_desc);
        // A hidden tv_desc reads as no message, even if it still holds older text.
        return desc.getVisibility() == View.VISIBLE ? desc.getText().toString() : "";
    }

    @Test
    public void formChecksTheInputAndAnAdultPassesWithNoServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.Calls listener = new SdkTestSupport.Calls();
        AntiAddictionController.init(activity, listener);
        assertTrue(SdkTestSupport.formShown(activity));

        // An empty name is flagged even with a valid number. The next input differs from ADULT_ID
        // only in its last character and is flagged as a bad ID.
        submit(activity, "", ADULT_ID);
        assertEquals("信息验证失败，请输入正确的姓名", message(activity));
        submit(activity, "张三", "110105199001010011");
        assertEquals("信息验证失败，请输入正确的身份证信息", message(activity));

        submit(activity, "张三", ADULT_ID);
        // The answer reaches the listener through the main looper, so the looper is pumped until a
        // call arrives.
        SdkTestSupport.idleUntil(() -> !listener.calls.isEmpty());
        assertEquals("[success]", listener.calls.toString());
        assertFalse(SdkTestSupport.formShown(activity));
        // Whatever the SDK logs, no log line may contain the ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(ADULT_ID));
        }

        // "+land" adds a landscape qualifier to the current configuration, so the next activity
        // loads landscape resources, where the form must also appear.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddictionController.init(landscape, listener);
        assertTrue(SdkTestSupport.formShown(landscape));
    }

    @Test
    public void aMinorPlaysOnlyInTheAllowedHour() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.Calls listener = new SdkTestSupport.Calls();
        AntiAddictionController.init(activity, listener);
        submit(activity, "李四", MINOR_ID);
        // The outcome depends on the wall clock, so the wait ends on either a listener call or an
        // error text. The started service is read before branching and is null when none was
        // started.
        SdkTestSupport.idleUntil(() -> !listener.calls.isEmpty() || !message(activity).isEmpty());
        Intent reminder = shadowOf(activity).getNextStartedService();
        if (listener.calls.isEmpty()) {
            assertEquals("未在国家出版署下发通知规定时间内游戏", message(activity));
            assertTrue(SdkTestSupport.formShown(activity));
            assertEquals(null, reminder);
        } else {
            assertEquals("[success]", listener.calls.toString());
            Calendar nine = Calendar.getInstance();
            // Acceptance is expected only at 20:xx or 21:xx local time.
            assertTrue(nine.get(Calendar.HOUR_OF_DAY) == 20 || nine.get(Calendar.HOUR_OF_DAY) == 21);
            nine.set(Calendar.HOUR_OF_DAY, 21);
            nine.set(Calendar.MINUTE, 0);
            nine.set(Calendar.SECOND, 0);
            // Only hour, minute and second are set, so the Calendar keeps the current
            // milliseconds; dividing both sides by 1000 compares whole seconds. At 20:15:42.318
            // the expected value is today's 21:00:00.318, which matches a notifi_time of
            // 21:00:00.000 after truncation.
            assertEquals(nine.getTimeInMillis() / 1000, reminder.getLongExtra("notifi_time", 0) / 1000);
        }
    }

    @Test
    public void opensOfAStoredMinorAreReportedAndTheNextDayOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored first launch is set 86,400,000 ms, one day, earlier.
        SharePreferenceUtils.setParam(activity, "first_laucher_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        AntiAddicationReportManager.setNonage(activity, true);
        AntiAddictionController.init(activity, new SdkTestSupport.Calls());
        AntiAddictionController.init(activity, new SdkTestSupport.Calls());
        // The first init reports the next-day stay and an open, and the second a popup event and
        // another open. So the stay event comes once and the open event each time.
        assertEquals(Arrays.asList("second_stay_18", "opentimes_18", "second_stay_18_popup", "opentimes_18"),
                SdkTestSupport.events());
    }

    @Test
    public void idCardRules() throws Exception {
        assertTrue(IdCardUtil.isValidCard(ADULT_ID));
        assertTrue(IdCardUtil.isValidCard("11010519491231002x"));
        assertFalse(IdCardUtil.isValidCard("110105199001010011"));
        // ADULT_ID without its last character, 17 characters in all, must be rejected.
        assertFalse(IdCardUtil.isValidCard("11010519900101001"));
        assertFalse(IdCardUtil.isValidCard("11010519900230001X"));
        assertFalse(IdCardUtil.isValidCard("110105209901010012"));
        assertTrue(IdCardUtil.checkAdult(IdCardUtil.getBirthDate(ADULT_ID)));
        assertFalse(IdCardUtil.checkAdult(IdCardUtil.getBirthDate(MINOR_ID)));

        Calendar eighteen = Calendar.getInstance();
        eighteen.add(Calendar.YEAR, -18);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Formatting to yyyyMMdd and parsing back drops the time of day. Someone born exactly 18
        // years before today counts as adult; someone born a day later does not.
        assertTrue(IdCardUtil.checkAdult(day.parse(day.format(eighteen.getTime()))));
        eighteen.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(IdCardUtil.checkAdult(day.parse(day.format(eighteen.getTime()))));
    }

    @Test
    public void httpPostsTheFormAndReportsFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            // The /ok handler echoes the request body, then "|" and the Authorization header, so
            // the answer proves both were sent.
            byte[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .concat("|" + exchange.getRequestHeaders().getFirst("Authorization"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/error", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        int closedPort;
        // The socket is closed at once, leaving a port that most likely has no listener, so a
        // connection there fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        try {
            post(base + server.getAddress().getPort() + "/ok", answers);
            post(base + server.getAddress().getPort() + "/error", answers);
            post(base + closedPort + "/ok", answers);
            // The callbacks are posted to the main looper, so it is pumped until all three answers
            // are in. The server is stopped in finally, so a timed-out wait does not leave it
            // running.
            SdkTestSupport.idleUntil(() -> answers.size() == 3);
        } finally {
            server.stop(0);
        }
        // The three requests finish in any order; sorting puts both fail entries before the ok
        // entry.
        Collections.sort(answers);
        assertEquals("[fail, fail, ok idNo=1&name=张三|APPCODE code]", answers.toString());
    }

    private static void post(String url, List<String> answers) {
        HttpUtils.doPostAsyn(url, Collections.singletonMap("Authorization", "APPCODE code"), "idNo=1&name=张三",
                new HttpUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        // Both callbacks must run on the main thread, not on the thread that made
                        // the request.
                        assertTrue(Looper.getMainLooper().isCurrentThread());
                        answers.add("ok " + result);
                    }

                    @Override
                    public void onFail() {
                        assertTrue(Looper.getMainLooper().isCurrentThread());
                        answers.add("fail");
                    }
                });
    }

    @Test
    public void reminderPostsAtItsTimeAndNotAfterStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the service is not declared in the
        // manifest.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, AntiAddcationServer.class), 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Due a millisecond ago, so one notification is posted on the next idle and the service
        // stops itself.
        Intent due = new Intent(app, AntiAddcationServer.class).putExtra("notifi_time", System.currentTimeMillis() - 1);
        ServiceController<AntiAddcationServer> first = Robolectric.buildService(AntiAddcationServer.class, due).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(first.get()).isStoppedBySelf());

        notifications.cancelAll();
        // Due in a minute. After stopServer and destroy, two minutes of clock must still post
        // nothing.
        Intent later = new Intent(app, AntiAddcationServer.class).putExtra("notifi_time", System.currentTimeMillis() + 60_000);
        ServiceController<AntiAddcationServer> second = Robolectric.buildService(AntiAddcationServer.class, later).create().startCommand(0, 1);
        AntiAddictionController.stopServer(app);
        // stopServer is expected to issue stopService for AntiAddcationServer.
        assertEquals(AntiAddcationServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        second.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
