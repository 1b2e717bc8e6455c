// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.android.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A loaded ad. Its view is a solid placeholder, made anew each time, described by the zone id. */
public class CylerenAd {

	private static final int BANNER_COLOUR = Color.rgb(21, 101, 192);
	private static final int OVERLAY_COLOUR = Color.rgb(46, 125, 50);

	private final String zoneId;
	private final AdOrientation orientation;

	CylerenAd(String zoneId, AdOrientation orientation) {
		this.zoneId = zoneId;
		this.orientation = orientation;
	}

	private View view(Context context, int colour) {
		View view = new View(context);
		view.setBackgroundColor(colour);
		view.setContentDescription(zoneId);
		return view;
	}

	public void show(Activity activity, ViewGroup container) throws ViewNotEmptyException {
		CylerenManager.log("show", zoneId, orientation);
		fill(container);
	}

	/** Puts the ad's view, banner high, into a container that must be empty. */
	void fill(ViewGroup container) throws ViewNotEmptyException {
		if (container.getChildCount() > 0) {
			throw new ViewNotEmptyException();
		}
		int height = Math.round(50 * container.getResources().getDisplayMetrics().density);
		container.addView(view(container.getContext(), BANNER_COLOUR),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void overlay(Activity activity) {
		overlay(activity, null);
	}

	/** Shows the ad's view full screen over the activity. */
	public void overlay(Activity activity, AdType type) {
		CylerenManager.log("overlay", zoneId, orientation, type);
		activity.addContentView(view(activity, OVERLAY_COLOUR), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
