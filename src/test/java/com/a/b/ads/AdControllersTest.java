/*
 * Robolectric tests that drive each interstitial controller type and the AdMob banner controller
 * through load, fill, show, no-fill and pause cases. A recording InsightsPlugin, a local broadcast
 * receiver, an ImpressionListener and the completion callback each append to lists, and the
 * assertions compare those lists. Asynchronous steps run only when a test idles the main looper,
 * so a call made before idling has not yet finished. setUp registers the recorders and stores a
 * global wait of 30. tearDown removes the recorders and resets each network library's static error
 * or no-fill switch, so one test cannot affect the next.
 */
package com.a.b.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.a.b.util.TaskRunner;
import com.a.b.util.TimeProvider;
import com.belrovio.adventure.run.R;
import com.criteo.Criteo;
import com.facebook.ads.AdError;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;
import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;
import com.syletia.kinesis.event.InsightsPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdControllersTest {
    /**
     * The Robolectric application, shared by the controllers, settings and broadcast manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<InsightEvent> events = new ArrayList<>();
    private final List<String> broadcasts = new ArrayList<>();
    private final List<Boolean> completions = new ArrayList<>();
    private final List<String> listenerCalls = new ArrayList<>();

    /**
     * Keeps every event in send order and ignores user properties.
     */
    private final InsightsPlugin recorder = new InsightsPlugin() {
        @Override
        public void onEvent(InsightEvent event) {
            events.add(event);
        }

        @Override
        public void onUserProperty(String key, String value) {
        }
    };
    /**
     * Only action names are kept, so tests can compare the order of broadcasts.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };
    private final ImpressionListener impressionListener = new ImpressionListener() {
        @Override
        public void onAdLoaded(InterstitialAdController controller) {
            listenerCalls.add("loaded");
        }

        @Override
        public void onImpression(InterstitialSource source, int sourceWait, int globalWait, Object extra,
                                 InterstitialAdController controller) {
            // Packs the source and both waits into one string. For example, "impression APP 20 30"
            // comes from the source wait 20 passed to each controller and the global wait 30
            // stored in setUp.
            listenerCalls.add("impression " + source + " " + sourceWait + " " + globalWait);
        }
    };
    /**
     * Records only the success flag of each completion, in order.
     */
    private final TaskRunner.ResultCallback<Integer> onComplete = (success, result, message) -> completions.add(success);

    @Before
    public void setUp() {
        // Registered before each test and removed in tearDown, so the recorders of earlier test
        // instances stop collecting events.
        Insights.init(recorder);
        IntentFilter filter = new IntentFilter("ACTION_INTERSTITIAL_AD_LOADED");
        filter.addAction("ACTION_INTERSTITIAL_AD_DISPLAYED");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // Each controller reads this 30 as globalWaitOnImpression at construction, so it must be
        // stored before interstitial() builds one.
        SettingsStore.put(InterstitialAdController.GLOBAL_WAIT_ON_IMPRESSION, 30);
    }

    @After
    public void tearDown() {
        Insights.getPlugins().remove(recorder);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // Each network library keeps its failure mode in static state, so every switch is reset
        // after each test.
        MobileAds.setLoadError(null);
        com.facebook.ads.InterstitialAd.setLoadError(null);
        Criteo.setNoFill(false);
        InneractiveAdManager.setNoFill(false);
        InMobiSdk.setNoFill(false);
    }

    private static AdProvider provider(AdProviderType type, boolean fillOnly) {
        // fillOnly goes in as the last argument. The tests expect the floor "1.5" and stored waits
        // of more than 55000 ms after no fill and more than 4000 ms after a fill.
        return new AdProvider(type.name(), 2, type, 0, 60000, 5000, null, null, AdDisplayType.Interstitial,
                null, null, false, null, null, 0, 0, false, "app-key", null, false, 1.5f, fillOnly);
    }

    private InterstitialAdController interstitial(AdProviderType type, String placementId, boolean fillOnly) {
        AdProvider p = provider(type, fillOnly);
        InterstitialSource app = InterstitialSource.APP;
        AdController.Kind kind = AdController.Kind.Interstitial;
        // Every controller gets waterfall id "wf", source wait 20 and the shared recorders; INMOBI
        // is built in the default branch.
        switch (type) {
            case ADMOB:
                return new AdMobInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
            case DFP:
                return new DfpInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
            case FACEBOOK:
                return new FbInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
            case CRITEO:
                return new CriteoInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
            case FYBER:
                return new FyberInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
            default:
                return new InmobiInterstitialAdController(context, app, p, kind, placementId, "wf", 20, "ad", onComplete, impressionListener);
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks wait until idleFor advances
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> eventNames() {
        return events.stream().map(InsightEvent::getName).collect(Collectors.toList());
    }

    private InsightEvent lastEvent() {
        return events.get(events.size() - 1);
    }

    /**
     * Reads the deadline stored under the prefix plus the type name and returns how far ahead of
     * now it lies; when nothing is stored it returns a negative value, because the default is 0.
     */
    private long storedWait(String prefix, AdProviderType type) {
        long until = SettingsStore.get(new SettingKey<>(prefix + type.name(), Long.class, true, new String[0]), 0L);
        return until - TimeProvider.getInstance().now();
    }

    /**
     * Empties all four lists, so a loop pass or a second phase checks only its own records.
     */
    private void clearRecords() {
        events.clear();
        broadcasts.clear();
        completions.clear();
        listenerCalls.clear();
    }

    /**
     * Loads, fills and shows through the network's stand-in, then loads again with the network
     * switched to no fill.
     */
    private void assertInterstitialJob(AdProviderType type, Runnable switchToNoFill, String noFillMessage) {
        // A numeric placement; with a non-numeric one the CRITEO and INMOBI controllers log an
        // error instead of loading.
        InterstitialAdController controller = interstitial(type, "1234", false);
        controller.loadAd();
        idle();
        assertTrue(controller.isLoaded());
        assertEquals(List.of(true), completions);
        // loadAd sends 226 itself, and 222 follows after the fill, as adMobBanner shows by
        // checking the list before idling.
        assertEquals(List.of("226", "222"), eventNames());
        assertEquals(List.of("ACTION_INTERSTITIAL_AD_LOADED"), broadcasts);
        InsightEvent loaded = lastEvent();
        assertEquals(InterstitialSource.APP, loaded.getProperties().get("source"));
        assertEquals("Interstitial", loaded.getProperties().get("type"));
        assertEquals(type.name(), loaded.getProperties().get("provider"));
        assertEquals("1234", loaded.getProperties().get("name"));
        assertEquals("wf", loaded.getProperties().get("waterfall_id"));
        // The 1.5f floor from provider(), as written by Float.toString.
        assertEquals("1.5", loaded.getProperties().get("selected_ad_floor_value"));

        controller.showAd(InterstitialSource.APP);
        idle();
        assertEquals(InterstitialSource.APP, controller.showSource);
        // Showing consumes the loaded ad, so isLoaded turns false.
        assertFalse(controller.isLoaded());
        assertEquals(List.of("ACTION_INTERSTITIAL_AD_LOADED", "ACTION_INTERSTITIAL_AD_DISPLAYED"), broadcasts);
        // onAdLoaded fires once on fill, and onImpression fires on show with source wait 20 and
        // global wait 30.
        assertEquals(List.of("loaded", "impression APP 20 30"), listenerCalls);
        // Only the presence of 227 is checked, not the full event list after the show.
        assertTrue(eventNames().contains("227"));

        clearRecords();
        switchToNoFill.run();
        // A fresh controller is built, because the first one has already shown its ad; it reads 30
        // from the settings again.
        controller = interstitial(type, "1234", false);
        controller.loadAd();
        idle();
        assertFalse(controller.isLoaded());
        assertEquals(List.of(false), completions);
        assertEquals("223", lastEvent().getName());
        // Each network reports no fill with its own message, which the caller passes in.
        assertEquals(noFillMessage, lastEvent().getProperties().get("message"));
        // The stored deadline must lie more than 55 seconds ahead, which leaves slack for the time
        // the test itself takes.
        assertTrue(storedWait("wait_on_no_fill_", type) > 55000);
    }

    @Test
    public void adMobInterstitial() {
        // AdMob and DFP share the MobileAds error switch and the message "No fill".
        assertInterstitialJob(AdProviderType.ADMOB, () -> MobileAds.setLoadError(AdRequest.ERROR_CODE_NO_FILL), "No fill");
    }

    @Test
    public void dfpInterstitial() {
        assertInterstitialJob(AdProviderType.DFP, () -> MobileAds.setLoadError(AdRequest.ERROR_CODE_NO_FILL), "No fill");
    }

    @Test
    public void audienceNetworkInterstitial() {
        assertInterstitialJob(AdProviderType.FACEBOOK,
                () -> com.facebook.ads.InterstitialAd.setLoadError(AdError.NO_FILL), AdError.NO_FILL.getErrorMessage());
    }

    @Test
    public void criteoInterstitial() {
        // For CRITEO, the expected no-fill message is the name of the failing listener callback.
        assertInterstitialJob(AdProviderType.CRITEO, () -> Criteo.setNoFill(true), "onAdRequestFailed");
    }

    @Test
    public void fyberInterstitial() {
        assertInterstitialJob(AdProviderType.FYBER, () -> InneractiveAdManager.setNoFill(true), "NO_FILL");
    }

    @Test
    public void inmobiInterstitial() {
        // The expected message contains the placement id 1234 given in assertInterstitialJob.
        assertInterstitialJob(AdProviderType.INMOBI, () -> InMobiSdk.setNoFill(true), "No ad for placement 1234");
    }

    @Test
    public void fillOnlyProvidersCompleteButStayNotLoaded() {
        // Covers every provider type: a fill-only provider still completes with success, but it
        // never becomes loaded, never broadcasts and never tells the listener.
        for (AdProviderType type : AdProviderType.values()) {
            clearRecords();
            InterstitialAdController controller = interstitial(type, "1234", true);
            controller.loadAd();
            idle();
            // Using type.name() as the assertion message identifies which provider failed.
            assertEquals(type.name(), List.of(true), completions);
            assertFalse(type.name(), controller.isLoaded());
            assertTrue(type.name(), broadcasts.isEmpty());
            assertTrue(type.name(), listenerCalls.isEmpty());
        }
    }

    @Test
    public void secondLoadWhileOneIsPendingSendsNoSecondRequest() {
        // All types except CRITEO.
        for (AdProviderType type : List.of(AdProviderType.ADMOB, AdProviderType.DFP, AdProviderType.FACEBOOK,
                AdProviderType.FYBER, AdProviderType.INMOBI)) {
            clearRecords();
            InterstitialAdController controller = interstitial(type, "1234", false);
            controller.loadAd();
            // The second call comes before the looper runs, while the first request is still
            // pending, and exactly one completion must follow.
            controller.loadAd();
            idle();
            assertEquals(type.name(), List.of(true), completions);
            controller.showAd(InterstitialSource.APP);
            idle();
            // The ad from the single request can still be shown.
            assertTrue(type.name(), broadcasts.contains("ACTION_INTERSTITIAL_AD_DISPLAYED"));
        }
    }

    @Test
    public void criteoCloseIsBroadcast() throws Exception {
        // Registered in addition to setUp's filter, for the close action only.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("ACTION_INTERSTITIAL_AD_CLOSED"));
        // Reads the private listener field by reflection and calls onAdClosed directly, without
        // any load.
        Field listener = CriteoInterstitialAdController.class.getDeclaredField("onCriteoAdListener");
        listener.setAccessible(true);
        ((Criteo.OnCriteoAdListener) listener.get(interstitial(AdProviderType.CRITEO, "1234", false)))
                .onAdClosed(Criteo.ADType.INTERSTITIAL);
        idle();
        assertEquals(List.of("ACTION_INTERSTITIAL_AD_CLOSED"), broadcasts);
    }

    @Test
    public void unknownErrorCodesKeepTheirNumber() {
        // An error code with no named message is reported as errorCode=N, here 7 for both
        // MobileAds-based controllers.
        MobileAds.setLoadError(7);
        interstitial(AdProviderType.ADMOB, "1234", false).loadAd();
        interstitial(AdProviderType.DFP, "1234", false).loadAd();
        com.facebook.ads.InterstitialAd.setLoadError(new AdError(1203, "Unknown"));
        interstitial(AdProviderType.FACEBOOK, "1234", false).loadAd();
        idle();
        // Keeps only the messages of the 223 events, in send order: two from the MobileAds switch,
        // then one from the Facebook AdError.
        List<Object> messages = events.stream().filter(e -> e.getName().equals("223"))
                .map(e -> e.getProperties().get("message")).collect(Collectors.toList());
        assertEquals(List.of("errorCode=7", "errorCode=7", "errorCode=1203"), messages);
    }

    @Test
    public void dfpFallsBackToTheAppAdUnitWhenPlacementIsEmpty() {
        // An empty placement makes the DFP controller load the app's ad_unit_id resource, which
        // shows up in the InterstitialAd log line.
        InterstitialAdController controller = interstitial(AdProviderType.DFP, "", false);
        controller.loadAd();
        idle();
        assertTrue(controller.isLoaded());
        String adUnitId = context.getString(R.string.ad_unit_id);
        // ShadowLog captures android.util.Log output by tag.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.equals("loadAd " + adUnitId)));
    }

    @Test
    public void nonNumericPlacementIsLoggedWithoutCallback() {
        // Neither load produces a completion or an event, only one error log per controller class,
        // tagged with the class name.
        interstitial(AdProviderType.CRITEO, "abc", false).loadAd();
        interstitial(AdProviderType.INMOBI, "abc", false).loadAd();
        idle();
        assertTrue(completions.isEmpty());
        assertTrue(events.isEmpty());
        assertEquals(1, errorLogs(CriteoInterstitialAdController.class));
        assertEquals(1, errorLogs(InmobiInterstitialAdController.class));
    }

    private static long errorLogs(Class<?> controller) {
        // Counts the ERROR-level lines logged under the class's full name.
        return ShadowLog.getLogsForTag(controller.getName()).stream().filter(l -> l.type == Log.ERROR).count();
    }

    private AdMobBannerController banner() {
        // A banner with action "menu", unit type Banner and placement banner-1, sharing provider()
        // and the completion recorder.
        return new AdMobBannerController(context, "menu", provider(AdProviderType.ADMOB, false), AdController.Kind.Banner,
                AdUnitType.Banner, "banner-1", AdSize.BANNER, "ad", onComplete);
    }

    private static FrameLayout visibleContainer() {
        // Attaches the container to a fully set-up activity's content view, then idles so the
        // setup work finishes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        idle();
        return container;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adMobBanner() {
        AdMobBannerController banner = banner();
        banner.loadAd();
        // loadAd sends 226 synchronously; 222 arrives only after idling.
        assertEquals(List.of("226"), eventNames());
        idle();
        assertEquals(List.of("226", "222"), eventNames());
        assertEquals(List.of(true), completions);
        // The banner's events carry the action and ad unit type given at construction.
        assertEquals("menu", lastEvent().getProperties().get("action"));
        assertEquals("Banner", lastEvent().getProperties().get("ad_unit_type"));
        // A fill stores the shorter fill wait, so more than 4000 ms remain.
        assertTrue(storedWait("wait_on_fill_", AdProviderType.ADMOB) > 4000);

        FrameLayout container = visibleContainer();
        // renderAdView must leave exactly one child, the AdView, so this extra child has to be
        // gone afterwards.
        container.addView(new FrameLayout(context));
        banner.renderAdView(container, "banner-1");
        idle();
        assertEquals(1, container.getChildCount());
        AdView view = (AdView) container.getChildAt(0);
        // Time passes in two steps of 1000 ms with a resume between them, and 227 appears only
        // after the second step.
        idleFor(1000);
        banner.resumeAd();
        idleFor(1000);
        assertEquals(List.of("226", "222", "227"), eventNames());

        // Passing true removes the AdView from the container.
        banner.unbindAdView(true);
        idle();
        assertEquals(0, container.getChildCount());
        // Loading the detached view again sends no events, so after unbinding the controller no
        // longer reports for that view.
        view.loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(List.of("226", "222", "227"), eventNames());
    }

    @Test
    public void adMobBannerNoFill() {
        // The error is set before loading, so the first request fails.
        MobileAds.setLoadError(AdRequest.ERROR_CODE_NO_FILL);
        banner().loadAd();
        idle();
        assertEquals(List.of("226", "223"), eventNames());
        assertEquals(List.of(false), completions);
        // After no fill, the longer no-fill wait is stored instead of the fill wait.
        assertTrue(storedWait("wait_on_no_fill_", AdProviderType.ADMOB) > 55000);
    }

    @Test
    public void bannerImpressionIsHeldBackWhilePaused() {
        AdMobBannerController banner = banner();
        banner.renderAdView(visibleContainer(), "banner-1");
        // Paused right after rendering, so a second of visibility passes without a 227 event.
        banner.pauseAd();
        idleFor(1000);
        assertFalse(eventNames().contains("227"));
        banner.resumeAd();
        // Resuming twice still yields a single 227 event.
        banner.resumeAd();
        idleFor(1000);
        assertEquals(List.of("227"), eventNames());
    }
}
