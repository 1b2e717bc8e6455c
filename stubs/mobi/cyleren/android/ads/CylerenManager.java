// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.android.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

/** One manager for the process. Every call is logged with its arguments; loads answer at once. */
public class CylerenManager {

	static final String TAG = "CylerenAds";

	private static CylerenManager instance;

	private Activity activity;

	public static synchronized CylerenManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new CylerenManager();
		}
		instance.activity = activity;
		return instance;
	}

	static void log(String call, Object... args) {
		Log.i(TAG, call + "(" + TextUtils.join(", ", args) + ")");
	}

	public void getAd(String zoneId, AdLoadCallback callback) {
		log("getAd", zoneId);
		load(zoneId, null, callback);
	}

	public void getAd(String zoneId, AdOrientation orientation, AdLoadCallback callback) {
		log("getAd", zoneId, orientation);
		load(zoneId, orientation, callback);
	}

	/** A null zone id fails, an empty one gets no fill, any other loads an ad for that zone. */
	private void load(String zoneId, AdOrientation orientation, AdLoadCallback callback) {
		if (zoneId == null) {
			callback.onLoadFailure();
		} else if (zoneId.isEmpty()) {
			callback.onNoFill();
		} else {
			callback.onLoadSuccess(new CylerenAd(zoneId, orientation));
		}
	}

	public void displayAd(String zoneId) {
		log("displayAd", zoneId);
		display(zoneId, null, null);
	}

	public void displayAd(String zoneId, AdOrientation orientation) {
		log("displayAd", zoneId, orientation);
		display(zoneId, orientation, null);
	}

	public void displayAd(String zoneId, AdType type) {
		log("displayAd", zoneId, type);
		display(zoneId, null, type);
	}

	/** Loads the ad and overlays it on success. */
	private void display(String zoneId, AdOrientation orientation, final AdType type) {
		load(zoneId, orientation, new AdLoadCallback() {
			@Override
			public void onNoFill() {
			}

			@Override
			public void onLoadSuccess(CylerenAd ad) {
				ad.overlay(activity, type);
			}

			@Override
			public void onLoadFailure() {
			}
		});
	}

	public void setCacheNextAd(boolean cacheNextAd) {
		log("setCacheNextAd", cacheNextAd);
	}

	public void setShowAt(AdPosition position) {
		log("setShowAt", position);
	}

	/** Puts the zone's ad into the banner container and returns the banner's refresh controller. */
	public CylerenController renderAd(String zoneId, ViewGroup container) throws ViewNotEmptyException {
		log("renderAd", zoneId);
		new CylerenAd(zoneId, null).fill(container);
		return new CylerenController(zoneId);
	}
}
