/*
 * Drives the bridge the way a Unity script would, on a Robolectric activity, and checks three
 * outputs: the ad SDK's log lines under the tag CylerenAds, the messages sent to Unity under the
 * tag Unity, and the views added to the activity or the banner container. startUnity gives each
 * test a fresh activity and a fresh bridge. Calls that post work to the UI thread go through
 * fromUnityThread, so that work has run before anything is asserted. Ad views are told apart by
 * their content description, which holds the zone id.
 */
package mobi.cyleren.android.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.cyleren.org.ormma.controller.util.OrmmaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Calls the bridge as a Unity script does and checks what reaches the views, the ad SDK and Unity. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

	private Activity activity;
	private UnityBridge bridge;

	@Before
	public void startUnity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This static is shared by every test, so it is set again before each bridge is built so
		// calls reach this test's activity.
		UnityPlayer.currentActivity = activity;
		bridge = new UnityBridge();
	}

	/**
	 * Returns the messages logged under one tag, in the order they were logged.
	 */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * The banner's LinearLayout holder has no content description, so only ad views count here.
	 * For example, a banner plus two overlays of zone z gives [z, z].
	 */
	private List<String> overlays() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<String> zones = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			CharSequence zone = content.getChildAt(i).getContentDescription();
			if (zone != null) {
				zones.add(zone.toString());
			}
		}
		return zones;
	}

	/** Calls the bridge from another thread, as Unity does, and then lets the UI thread run what it posted. */
	private static void fromUnityThread(Runnable calls) throws InterruptedException {
		Thread unity = new Thread(calls);
		unity.start();
		// join waits until every call has returned. idle then runs what those calls posted to the
		// main looper, and without it overlays() would still be empty.
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String banner() {
		// Exactly one child is expected, because filling a container that already holds a view
		// throws ViewNotEmptyException.
		assertEquals(1, bridge.adView.getChildCount());
		return bridge.adView.getChildAt(0).getContentDescription().toString();
	}

	@Test
	public void displayAdOverlaysTheZonesAdInEachForm() throws Exception {
		fromUnityThread(() -> {
			bridge.displayAd("a");
			bridge.displayAd("b", 1);
			bridge.displayAd("c", "interstitial");
			bridge.displayAd("d", 0);
			bridge.displayAd("e", "overlay");
		});
		// Each displayAd logs its own call and then the overlay that follows a load. Orientation 1
		// maps to LANDSCAPE and 0 to PORTRAIT, and type names match whatever their case.
		assertEquals(asList("displayAd(a)", "overlay(a, null, null)", "displayAd(b, LANDSCAPE)",
				"overlay(b, LANDSCAPE, null)", "displayAd(c, INTERSTITIAL)", "overlay(c, null, INTERSTITIAL)",
				"displayAd(d, PORTRAIT)", "overlay(d, PORTRAIT, null)", "displayAd(e, OVERLAY)", "overlay(e, null, OVERLAY)"),
				log("CylerenAds"));
		assertEquals(asList("a", "b", "c", "d", "e"), overlays());
	}

	@Test
	public void bannerRendersAndHideKeepsTheControllerForShow() {
		bridge.createBannerView(8);
		bridge.renderAd("b");
		assertEquals("b", banner());
		bridge.hideBanner();
		assertEquals(View.GONE, bridge.adView.getVisibility());
		bridge.showBanner();
		assertEquals(View.VISIBLE, bridge.adView.getVisibility());
		// hideBanner shows up as stopRefresh and showBanner as resumeRefresh, on the same
		// controller.
		assertEquals(asList("renderAd(b)", "stopRefresh(b)", "resumeRefresh(b)"), log("CylerenAds"));
	}

	@Test
	public void refreshPausesResumesAndStopDropsTheController() {
		bridge.createBannerView(8);
		bridge.renderAd("b");
		bridge.pauseRefresh();
		bridge.resumeRefresh();
		bridge.stopRefresh();
		bridge.resumeRefresh();
		bridge.pauseRefresh();
		// After stopRefresh the controller is gone, so the later resumeRefresh and pauseRefresh
		// log nothing. pauseRefresh itself logs as stopRefresh.
		assertEquals(asList("renderAd(b)", "stopRefresh(b)", "resumeRefresh(b)", "stopRefresh(b)"), log("CylerenAds"));
	}

	@Test
	public void settingsReachTheSdkAndAnUnknownShowAtIsIgnored() {
		bridge.setCacheNextAd(true);
		bridge.setShowAt("END");
		bridge.setShowAt("middle");
		// "middle" names no position, so it sends nothing to the SDK.
		assertEquals(asList("setCacheNextAd(true)", "setShowAt(END)"), log("CylerenAds"));
	}

	@Test
	public void getAdReportsEachResultToTheHandler() throws Exception {
		bridge.setCallbackHandlerName("Ads");
		fromUnityThread(() -> {
			bridge.getAd("z");
			bridge.getAd("", 0);
			bridge.getAd(null, 1);
		});
		assertEquals(asList("getAd(z)", "getAd(, PORTRAIT)", "getAd(null, LANDSCAPE)"), log("CylerenAds"));
		// A null zone fails, an empty zone gets no fill and "z" loads. Each result goes to the
		// handler with an empty message.
		assertEquals(asList("Ads.OnLoadSuccess()", "Ads.OnNoFill()", "Ads.OnLoadFailure()"), log("Unity"));
	}

	@Test
	public void showReplacesTheBannerWithTheLoadedAd() {
		bridge.createBannerView(8);
		bridge.renderAd("b");
		bridge.getAd("z");
		bridge.show();
		assertEquals("z", banner());
	}

	@Test
	public void overlayShowsTheLoadedAdOverTheActivity() throws Exception {
		fromUnityThread(() -> {
			bridge.getAd("z", 1);
			bridge.overlay();
			bridge.overlay("INTERSTITIAL");
			bridge.overlay("OVERLAY");
		});
		assertEquals(asList("z", "z", "z"), overlays());
		// subList(1, 4) skips the getAd line at index 0. Each overlay keeps the LANDSCAPE
		// orientation the ad was loaded with.
		assertEquals(asList("overlay(z, LANDSCAPE, null)", "overlay(z, LANDSCAPE, INTERSTITIAL)", "overlay(z, LANDSCAPE, OVERLAY)"),
				log("CylerenAds").subList(1, 4));
	}

	@Test
	public void destroyStopsRefreshAndClearsTheSdksState() throws Exception {
		// Each file gets one key, so that destroy's clearing shows up as a size of 0.
		String[] files = { "cyleren_unique_add_app_session", "cyleren_cached_ad", "cyleren_gp_preference" };
		for (String name : files) {
			activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
		}
		OrmmaPlayer.duration_played.put("z", 12);
		File adFile = new File(activity.getFilesDir(), "getAdFile.txt");
		adFile.createNewFile();
		bridge.createBannerView(8);
		bridge.renderAd("b");
		bridge.destroy();
		// After destroy the controller is gone, so this call logs nothing.
		bridge.resumeRefresh();
		for (String name : files) {
			assertEquals(0, activity.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().size());
		}
		assertEquals(0, OrmmaPlayer.duration_played.size());
		assertFalse(adFile.exists());
		assertEquals(asList("renderAd(b)", "stopRefresh(b)"), log("CylerenAds"));
	}

	@Test
	public void bannerPositionSetsTheContainersGravity() {
		// Each pair gives a position and the gravity it should produce.
		int[][] cases = { { 1, Gravity.LEFT | Gravity.TOP }, { 5, Gravity.CENTER }, { 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM } };
		for (int[] c : cases) {
			bridge.createBannerView(c[0]);
			assertEquals(c[1], ((LinearLayout) bridge.adView.getParent()).getGravity());
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Creating the banner three times still leaves a single holder in the content view.
		assertEquals(bridge.adView.getParent(), content.getChildAt(0));
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void unknownOrientationOrTypeKeepsTheValueBefore() {
		bridge.displayAd("a", 1);
		bridge.displayAd("b", 7);
		bridge.displayAd("c", "OVERLAY");
		bridge.displayAd("d", "banner");
		List<String> sdk = log("CylerenAds");
		// Each displayAd logs two lines, so b's line is at index 2 and d's at 6. The unknown 7 and
		// "banner" keep the LANDSCAPE and OVERLAY values that were set just before.
		assertEquals(asList("displayAd(b, LANDSCAPE)", "displayAd(d, OVERLAY)"), asList(sdk.get(2), sdk.get(6)));
	}

	@Test
	public void resultsWithoutAHandlerAreDroppedButTheAdIsKept() {
		bridge.getAd("z");
		bridge.overlay();
		// With no handler set, nothing is sent to Unity, yet the loaded ad can still be overlaid.
		assertEquals(0, log("Unity").size());
		assertEquals(asList("z"), overlays());
	}

	@Test
	public void showAndOverlayDoNothingBeforeASuccessfulLoad() {
		bridge.setCallbackHandlerName("Ads");
		bridge.getAd(null);
		bridge.show();
		bridge.overlay();
		bridge.overlay("INTERSTITIAL");
		// The failed load leaves no ad, so show and both overlay calls neither log nor add a view.
		assertEquals(asList("getAd(null)"), log("CylerenAds"));
		assertEquals(0, overlays().size());
	}
}
