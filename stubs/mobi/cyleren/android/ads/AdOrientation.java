// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.android.ads;

public enum AdOrientation { PORTRAIT, LANDSCAPE }
