/*
 * Runs the start and home screens under Robolectric against StubServer, which serves JSON files
 * from a per-test copy of stubs/server/data on the port of the base_url resource. Each test clears
 * AppPref and the static consent, may overwrite a data file with writeData before startServer,
 * then drives activities and dialogs. While server answers arrive on other threads, waitFor pumps
 * the main looper. Purchase results come from a static field of BillingStandIn that
 * setPurchaseState sets by reflection. tearDown resets that field to UNPAID and stops the server
 * so its port is free for the next test.
 */
package com.sm.subtitlecreater;

import static com.sm.subtitlecreater.HomeTest.click;
import static com.sm.subtitlecreater.HomeTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.library.update.VersionChecker;
import app.common.util.AppConfig;

import billing.BillingStandIn;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.sm.subtitlecreater.activities.DemoActivity;
import com.sm.subtitlecreater.activities.MainActivity;
import com.sm.subtitlecreater.activities.PrivacyPolicyActivity;
import com.sm.subtitlecreater.activities.SplashActivity;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Start, ads consent, server ads and status, remove ads, update check and ads, against the stub
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private AppPref appPref;
    private File dataDir;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appPref = AppPref.getInstance(app);
        // AppPref is shared across tests, so stored consent, purchase and status flags are cleared
        // first.
        appPref.clear();
        // The consent object is static and is set once a consent answer arrives; resetting it
        // makes each test start without one.
        AppConfig.consent = null;
        dataDir = temp.newFolder("data");
        // The files are copied so writeData can change responses without touching the originals;
        // if the folder is missing, listFiles returns null and the loop throws.
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(dataDir, file.getName()).toPath());
        }
    }

    @After
    public void tearDown() throws Exception {
        // server stays null in tests that never start it.
        if (server != null) {
            server.stop();
        }
        // The purchase state is static, so a PAID or PENDING value would otherwise carry into the
        // next test.
        setPurchaseState(BillingStandIn.PurchaseState.UNPAID);
    }

    private void startServer() throws Exception {
        // The port comes from the app's own base_url resource, so the app's requests reach the
        // stub.
        server = StubServer.start(Uri.parse(app.getString(R.string.base_url)).getPort(), dataDir);
    }

    private void writeData(String fileName, String json) throws Exception {
        // Overwrites the copied file of that name; the tests do this before starting the server.
        Files.write(new File(dataDir, fileName).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper until the condition holds; the server answers on other threads.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. Each pass idles the main looper first so callbacks posted from
        // network threads run before the condition is read, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // Each call consumes one started intent, so calls return launches in order and null once
        // none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAsksConsentOnceStoresAndPostsTheChoiceThenOpensHome() throws Exception {
        startServer();
        // Registering the store installer for the app's own package makes the start store
        // IS_FROM_PLAY_STORE as true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(appPref.getValue(AppPref.IS_FROM_PLAY_STORE, false));

        // The consent dialog appears only after the server's answer is handled.
        waitFor(() -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertEquals("Your privacy matters", ((TextView) dialog.findViewById(R.id.tvConsentTitle)).getText().toString());
        assertEquals("No, show me less relevant ads", ((TextView) dialog.findViewById(R.id.tvConsentButton2)).getText().toString());
        assertNotNull(AppConfig.consent);

        click(dialog.findViewById(R.id.tvConsentLearnMore));
        Intent policy = nextStarted(splash);
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/privacy", policy.getStringExtra("url"));

        // Ad-free while unpaid: a message, and the dialog waits for another choice.
        click(dialog.findViewById(R.id.tvConsentButton3));
        assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // button2 closes the dialog, opens home, finishes the splash, and stores both the consent
        // flag and the non-personalized ads flag.
        click(dialog.findViewById(R.id.tvConsentButton2));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(appPref.getValue(AppPref.ADS_CONSENT_SET_KEY, false));
        assertTrue(appPref.getValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, false));
        // The choice is posted in the background, so the test waits until the server has it;
        // exactly one post is expected.
        waitFor(() -> !server.getPostedSelections().isEmpty());
        List<String> posted = server.getPostedSelections();
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"selection\":\"button2\""));
        assertTrue(posted.get(0), posted.get(0).contains("\"appKey\":\"" + app.getString(R.string.app_key) + "\""));

        // With consent stored the next start goes straight home, without asking again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // The latest dialog is still the first one, so no second consent dialog was built.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startWithTheServerUnreachableOrFailingOpensHomeWithConsentUnset() throws Exception {
        // No server is started here, so the request cannot connect, and the start still ends on
        // home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(shownDialog());
        assertFalse(appPref.getValue(AppPref.ADS_CONSENT_SET_KEY, false));
        assertNull(AppConfig.consent);
        // No installer was registered; a false result against a true default proves that false was
        // stored.
        assertFalse(appPref.getValue(AppPref.IS_FROM_PLAY_STORE, true));

        // A server that answers with an error: home too. The request carries the app key (QueryMap).
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A JDK HttpServer on the loopback address at the base_url port records each request URI
        // and answers status 500 with no body, length -1.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(app.getString(R.string.base_url)).getPort()), 0);
        failing.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(again::isFinishing);
            assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
            // The first request is the privacy-policy lookup, carrying appKey as a query
            // parameter.
            assertEquals("/consent/privacy-policy?appKey=" + app.getString(R.string.app_key), asked.get(0));
            assertNull(shownDialog());
        } finally {
            // Stopped in finally so the port is free for later tests even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void changedStatusOpensDemoWithTheSplitButtonText() throws Exception {
        // isStatusChanged is true, and buttonText Get##Install is split on ## into the title and
        // the button label.
        writeData("getAds.json", "{\"isError\":false,\"data\":[],\"changeStatus\":{\"description\":\"Moved\","
                + "\"buttonText\":\"Get##Install\",\"playStoreUrl\":\"https://play.google.com/store/apps/details?id=x.y\","
                + "\"appLogo\":\"\",\"isStatusChanged\":true}}");
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the status changed, home stores IS_STATUS_CHANGED, starts DemoActivity and
        // finishes.
        waitFor(main::isFinishing);
        assertTrue(appPref.getValue(AppPref.IS_STATUS_CHANGED, false));
        Intent demoIntent = nextStarted(main);
        assertEquals(DemoActivity.class.getName(), demoIntent.getComponent().getClassName());

        // DemoActivity is built from the intent home started, so it sees the extras home passed.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, demoIntent).setup().get();
        assertEquals("Get", ((TextView) demo.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Moved", ((TextView) demo.findViewById(R.id.tvDescription)).getText().toString());
        TextView tvNavigate = demo.findViewById(R.id.tvNavigate);
        assertEquals("Install", tvNavigate.getText().toString());
        // The navigate button opens ACTION_VIEW on the playStoreUrl from the response.
        click(tvNavigate);
        Intent store = nextStarted(demo);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=x.y", store.getDataString());
    }

    @Test
    public void unchangedStatusKeepsHome() throws Exception {
        startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // adDataFile in the app's files folder appears once the ads response is handled; the extra
        // idle runs work that handling posted.
        waitFor(() -> app.getFileStreamPath("adDataFile").exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        assertFalse(appPref.getValue(AppPref.IS_STATUS_CHANGED, true));
        // Without the ads consent no native ad is asked for.
        FrameLayout flNativeAd = controller.get().findViewById(R.id.flNativeAd);
        assertEquals(0, flNativeAd.getChildCount());
        assertEquals(View.GONE, flNativeAd.getVisibility());
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialog() throws Exception {
        // A store version of 99.0 is above the installed one, so an update is offered.
        writeData("version.json", "{\"version\":\"99.0\",\"date\":\"2030-01-01\"}");
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.tvAppVersion) != null);
        Dialog dialog = shownDialog();
        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        // The label is the new_version string with the version appended.
        assertEquals(app.getString(R.string.new_version) + "99.0", tvAppVersion.getText().toString());
        // Update now opens the store and leaves home; the dialog itself stays until Later.
        click(dialog.findViewById(R.id.tvUpdateNow));
        Intent store = nextStarted(main);
        // Update now opens a market details URI for this package and finishes home.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(main.isFinishing());
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tvLater));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameStoreVersionIsNotPublished() throws Exception {
        PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The server reports exactly the installed versionName.
        writeData("version.json", "{\"version\":\"" + pInfo.versionName + "\",\"date\":\"2020-06-01\"}");
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<String> told = new AtomicReference<>();
        // The callback gets the package info, version, date and isPublish; with equal versions
        // isPublish is false.
        new VersionChecker(main).checkVersion(pInfo, (p, version, date, isPublish) ->
                told.set(version + " " + date + " " + isPublish));
        waitFor(() -> told.get() != null);
        assertEquals(pInfo.versionName + " 2020-06-01 false", told.get());
        Dialog dialog = shownDialog();
        // Either no dialog is showing or the shown one is not the update dialog.
        assertTrue(dialog == null || dialog.findViewById(R.id.tvAppVersion) == null);
    }

    @Test
    public void unpaidKeepsInAppIconAndAdsPaidRemovesThem() throws Exception {
        startServer();
        // With consent set and a store install recorded, the in-app icon shows and a native ad is
        // requested.
        appPref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        appPref.setValue(AppPref.IS_FROM_PLAY_STORE, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View ivInApp = main.findViewById(R.id.ivInApp);
        FrameLayout flNativeAd = main.findViewById(R.id.flNativeAd);
        assertEquals(View.VISIBLE, ivInApp.getVisibility());
        // The native ad was asked for; the stand-in never fills, so its container stays hidden.
        assertTrue(flNativeAd.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.GONE, flNativeAd.getVisibility());

        click(ivInApp);
        // With UNPAID, Buy shows the not-completed toast and leaves REMOVE_ADS_KEY false.
        click(shownDialog().findViewById(R.id.tvBuy));
        assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(appPref.getValue(AppPref.REMOVE_ADS_KEY, false));
        assertEquals(View.VISIBLE, ivInApp.getVisibility());

        // After PAID, Buy stores REMOVE_ADS_KEY, hides the icon, and empties and hides the native
        // ad container.
        setPurchaseState(BillingStandIn.PurchaseState.PAID);
        click(ivInApp);
        click(shownDialog().findViewById(R.id.tvBuy));
        assertTrue(appPref.getValue(AppPref.REMOVE_ADS_KEY, false));
        assertEquals(View.GONE, ivInApp.getVisibility());
        assertEquals(0, flNativeAd.getChildCount());
        assertEquals(View.GONE, flNativeAd.getVisibility());
    }

    @Test
    public void offlineInAppShowsTheInternetDialogAndAPendingPurchaseItsOwn() throws Exception {
        appPref.setValue(AppPref.IS_FROM_PLAY_STORE, true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, tapping the in-app icon shows the offline dialog, which has no
        // tvBuy.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.ivInApp));
        Dialog offline = shownDialog();
        assertNull(offline.findViewById(R.id.tvBuy));
        click(offline.findViewById(R.id.ivClose));
        assertFalse(offline.isShowing());

        // A network still connecting counts: the buy dialog, whose Cancel buys nothing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        click(main.findViewById(R.id.ivInApp));
        Dialog buy = shownDialog();
        click(buy.findViewById(R.id.tvCancel));
        assertFalse(buy.isShowing());
        // No toast after Cancel, so no purchase result was reported.
        assertNull(ShadowToast.getLatestToast());

        // The store says pending: the pending dialog, which Back does not close, only its button.
        setPurchaseState(BillingStandIn.PurchaseState.PENDING);
        // A new home sees the PENDING answer, stores IS_PURCHASE_PENDING and shows the pending
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appPref.getValue(AppPref.IS_PURCHASE_PENDING, false));
        Dialog pending = shownDialog();
        assertNull(pending.findViewById(R.id.tvCancel));
        pending.onBackPressed();
        assertTrue(pending.isShowing());
        click(pending.findViewById(R.id.tvBuy));
        assertFalse(pending.isShowing());
        // No other dialog follows once the pending one is closed.
        assertNull(shownDialog());

        // The store answers unpaid again: the flag is cleared at start, and home shows no dialog.
        setPurchaseState(BillingStandIn.PurchaseState.UNPAID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // A false result against a true default proves the start stored false.
        assertFalse(appPref.getValue(AppPref.IS_PURCHASE_PENDING, true));
        // Home is built from the intent the splash started.
        Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());
    }

    /**
     * The stand-in answers unpaid; only a test sets another answer, through its private field.
     */
    private static void setPurchaseState(BillingStandIn.PurchaseState state) throws Exception {
        // purchaseState is private and static: setAccessible opens it, and set takes a null
        // receiver.
        java.lang.reflect.Field field = BillingStandIn.class.getDeclaredField("purchaseState");
        field.setAccessible(true);
        field.set(null, state);
    }
}
