/*
 * Robolectric tests of the launch path through ProtocolActivity: the consent dialog, what agree,
 * disagree and back lead to, settings read from manifest meta-data, and remote config served by a
 * local HttpServer. Before each test, reset clears the Constants statics and the SharedInfoService
 * singleton and points the config URL at a closed port. meta edits the manifest meta-data, and
 * launch builds the activity from the launcher intent. waitForNext pumps the main looper until the
 * activity finishes, so the background config request can complete, and then returns the started
 * intent.
 */
package com.zenbevio.www.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.www.Constants;
import com.zenbevio.www.LoginActivity;
import com.zenbevio.www.R;
import com.zenbevio.www.util.SharedInfoService;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
    private static final String PRIVACY_LY = "http://privacy.example/YinSi/ly_ys.html";
    private static final String PRIVACY_XY = "http://privacy.example/YinSi/xy_ysxy.html";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the raw query of each request the server receives, in order, so a test can check which
     * packageName was asked for.
     */
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;

    @Before
    public void reset() throws Exception {
        // the app's statics outlive one test in Robolectric's class loader
        for (Field field : Constants.class.getFields()) {
            // Every public String field goes back to empty; the numeric and boolean fields are set
            // by hand below.
            if (field.getType() == String.class) field.set(null, "");
        }
        Constants.nStatus = Constants.nPlan = Constants.adShowTime = Constants.nAge = 0;
        Constants.bTime = Constants.bBaoli = false;
        // Clearing the singleton by reflection makes it rebind to this test's Application instead
        // of keeping the previous test's preferences.
        Field instance = SharedInfoService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // With this, a launch's config request fails unless a test calls serve.
        meta("lyConfigServerBaseUrl", "http://127.0.0.1:1"); // nothing listens there
    }

    @After
    public void stopServer() {
        // Stops the server that serve started, so it does not outlive its test.
        if (server != null) server.stop(0);
    }

    @Test
    public void firstLaunchAgreeKeepsConsentAndOpensLoginOnce() throws Exception {
        ProtocolActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.protocol_title),
                ((TextView) dialog.findViewById(R.id.protocol_dialog_title)).getText().toString());

        // After agree, the dialog must be gone, LoginActivity must be the started activity, the
        // launcher must finish and the consent must be stored.
        dialog.findViewById(R.id.protocol_dialog_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol());
        // A second started activity here would mean LoginActivity was opened twice.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disagreeOrBackFinishesWithoutLogin() {
        ProtocolActivity disagreed = launch();
        // Disagree and back must both finish their launcher, start nothing and leave the consent
        // false.
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_dialog_disagree).performClick();
        ProtocolActivity closed = launch();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Dialog cancel posts its message, so idling runs the cancel listener before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(disagreed.isFinishing());
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SharedInfoService.getInstance(app).getIsAgreeProtocol());
    }

    @Test
    public void returningUserGetsNoDialog() throws Exception {
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        ProtocolActivity activity = launch();
        // With consent already stored, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
    }

    @Test
    public void launchReadsManifestSettingsAndPrivacyLinkOpensChosenPolicy() {
        // The value "105&m7" is split at & into appId 105 and adAppID m7.
        meta("lyChannelAppId", "105&m7");
        meta("lyPrivacyUrl", "http://p.example/own.html"); // wins over the company's default
        ProtocolActivity activity = launch();
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The launcher window must be fullscreen and lay out into short-edge display cutouts.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertEquals("105", Constants.appId);
        assertEquals("m7", Constants.adAppID);

        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_privacy_link).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://p.example/own.html", browser.getDataString());
    }

    @Test
    public void companyAliasesChooseThePrivacyUrl() {
        // Each pair is a company meta value and the privacy URL expected for it; "lyric" matches
        // no alias and must leave yinsiurl empty.
        String[][] cases = {{"com.xy.game", PRIVACY_XY}, {"丙软科技", "http://privacy.example/YinSi/jy_ysxy.html"},
                {"DeltaSoft Ltd", "http://privacy.example/YinSi/cy_ysxy.html"}, {"lyric", ""}};
        for (String[] c : cases) {
            // reset runs once per test, so the previous case's URL is cleared here by hand.
            Constants.yinsiurl = "";
            meta("lyPrivacyCompanyName", c[0]);
            launch();
            // c[0] serves as the failure message and names the alias that broke.
            assertEquals(c[0], c[1], Constants.yinsiurl);
        }
    }

    @Test
    public void remoteConfigIsAppliedBeforeLogin() throws Exception {
        // The wrapped answer has code 0, the settings under data and the ad slots under adParams.
        // A slot list may hold objects with an id or plain strings.
        serve("{\"code\":0,\"message\":\"ok\",\"data\":{\"ifopen\":1,\"insert_show\":\"1\",\"nav_cd\":20,\"age\":16,"
                + "\"copyrightOwner\":\"Betasoft\",\"RuanZhuHao\":\"R1\",\"appId\":\"200&m2\",\"adParams\":{"
                + "\"splash\":[{\"id\":\"s1\"}],\"banner\":[\"b1\"],\"native\":[{\"id\":\"n1\"},{\"id\":\"n2\"}],"
                + "\"reward\":[{\"id\":\"r1\"}],\"interstitial\":[{\"id\":\"i1\"}]}}}");
        meta("lyConfigPackageName", "com.example.other");
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        ProtocolActivity activity = launch();
        assertEquals(LoginActivity.class.getName(), waitForNext(activity).getComponent().getClassName());

        // lyConfigPackageName replaces the package name that is sent as the query.
        assertEquals("packageName=com.example.other", queries.get(0));
        assertEquals(1, Constants.nStatus);
        assertEquals(1, Constants.nPlan);
        assertEquals(20, Constants.adShowTime);
        assertEquals(16, Constants.nAge);
        // The config's "200&m2" is split the same way as the meta-data value.
        assertEquals("200", Constants.appId);
        assertEquals("m2", Constants.adAppID);
        assertEquals("R1", Constants.sRuanZhuHao);
        assertEquals(PRIVACY_XY, Constants.yinsiurl);
        // The two native entries fill nativeID and nativeID2; each other list's single entry fills
        // its own field.
        assertEquals("s1 b1 n1 n2 r1 i1", Constants.splashID + " " + Constants.bannerID + " " + Constants.nativeID
                + " " + Constants.nativeID2 + " " + Constants.videoID + " " + Constants.insertID);
    }

    @Test
    public void plainAnswerTakesFlatKeysAndAdidsObject() throws Exception {
        // A flat answer, with no code or data wrapper, also counts: its top-level keys name
        // Constants fields, and adids holds rewardId and insertID.
        serve("{\"appId\":\"300\",\"bannerID\":\"fb\",\"yinsiurl\":\"http://p.example/x.html\","
                + "\"adids\":{\"rewardId\":\"fv\",\"insertID\":\"fi\"}}");
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        waitForNext(launch());

        // Without lyConfigPackageName, the app's own package name is sent.
        assertEquals("packageName=com.zenbevio.www", queries.get(0));
        assertEquals("300", Constants.appId);
        assertEquals("fb", Constants.bannerID);
        // rewardId is stored in videoID.
        assertEquals("fv", Constants.videoID);
        assertEquals("fi", Constants.insertID);
        assertEquals("http://p.example/x.html", Constants.yinsiurl);
    }

    @Test
    public void failedConfigKeepsLocalValuesAndStillOpensLogin() throws Exception {
        meta("lyChannelAppId", "105&m7");
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        // no server set: the default one, unreachable from here
        meta("lyConfigServerBaseUrl", "");
        assertEquals(LoginActivity.class.getName(), waitForNext(launch()).getComponent().getClassName());
        // an answer with a non-zero code
        serve("{\"code\":404,\"message\":\"no config for package\",\"data\":{\"appId\":\"999\"}}");
        assertEquals(LoginActivity.class.getName(), waitForNext(launch()).getComponent().getClassName());

        // Neither failure replaced the manifest appId or the default privacy URL.
        assertEquals("105", Constants.appId);
        assertEquals(PRIVACY_LY, Constants.yinsiurl);
        assertTrue(logged("request config: https://config.example:3000/"));
        assertTrue(logged("Config request error"));
        assertTrue(logged("no config for package"));
    }

    @Test
    public void timeGateAndBaoliSetAdSwitches() throws Exception {
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        // The gate is compared in GMT+8, so the test reads the current GMT+8 year, month
        // (1-based), day and hour.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Constants.bTime = true;

        // A gate one hour ahead is still closed: nStatus and nPlan stay 0 and adShowTime is 30.
        Constants.time = new int[] {year, month, day, hour + 1};
        waitForNext(launch());
        assertEquals("0 0 30", Constants.nStatus + " " + Constants.nPlan + " " + Constants.adShowTime);

        // A gate at the current hour counts as open; with bBaoli set, the expected values are 1, 1
        // and 15.
        Constants.time = new int[] {year, month, day, hour};
        Constants.bBaoli = true;
        waitForNext(launch());
        assertEquals("1 1 15", Constants.nStatus + " " + Constants.nPlan + " " + Constants.adShowTime);
    }

    @Test
    public void getData2IsTrueFromSevenToEighteen() {
        TimeZone original = TimeZone.getDefault();
        // For each target hour the test picks a default zone with offset ((hour - utcHour) mod
        // 24), shifted into -11..12. For example, utcHour 3 and hour 19 give 16, which becomes
        // GMT-8.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        try {
            for (int hour : new int[] {6, 7, 18, 19}) {
                int offset = ((hour - utcHour) % 24 + 24) % 24;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
                // GetData2 must be true at 7 and 18, the ends of the range, and false at 6 and 19.
                assertEquals("hour " + hour, hour == 7 || hour == 18, ProtocolActivity.GetData2());
            }
        } finally {
            // Restores the JVM default zone, which later tests would otherwise inherit.
            TimeZone.setDefault(original);
        }
    }

    private void meta(String key, String value) {
        // Writes into the package's live meta-data, which the activity reads on its next launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private ProtocolActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, resume and visible, so the dialog or the redirect has happened
        // before this returns.
        return Robolectric.buildActivity(ProtocolActivity.class, launcher).setup().get();
    }

    private Intent waitForNext(ProtocolActivity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms let the config request post back; the wait ends early once the
        // activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Returns null if nothing started within the wait.
        return shadowOf(app).getNextStartedActivity();
    }

    private void serve(String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/client/config", exchange -> {
            // Every request is recorded and gets the same body with status 200, whatever its
            // query.
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        meta("lyConfigServerBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The throwable is appended so that text in an exception also matches; a null
            // throwable adds the word null.
            if ((item.msg + " " + item.throwable).contains(text)) return true;
        }
        return false;
    }
}
