package mobi.cyleren.android.plugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part and no more: starts the activity, hands it to the bridge and calls the bridge as a
 * Unity script would. What reaches the ad SDK and Unity is printed. Run: mvn -B test -Dtest=UnityBridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityBridge bridge = new UnityBridge();
		bridge.setCallbackHandlerName("AdHandler");
		bridge.createBannerView(8);
		bridge.renderAd("banner-zone");
		bridge.getAd("zone-1");
		bridge.show();
		bridge.overlay("INTERSTITIAL");
		bridge.destroy();
	}
}
