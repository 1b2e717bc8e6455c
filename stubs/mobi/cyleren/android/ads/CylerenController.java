// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.android.ads;

/** The refresh of one rendered banner. */
public class CylerenController {

	private final String zoneId;

	CylerenController(String zoneId) {
		this.zoneId = zoneId;
	}

	public void stopRefresh() {
		CylerenManager.log("stopRefresh", zoneId);
	}

	public void resumeRefresh() {
		CylerenManager.log("resumeRefresh", zoneId);
	}
}
