// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.org.ormma.controller.util;

import java.util.HashMap;
import java.util.Map;

public class OrmmaPlayer {

	/** Video play time by ad. */
	public static final Map<String, Integer> duration_played = new HashMap<String, Integer>();
}
