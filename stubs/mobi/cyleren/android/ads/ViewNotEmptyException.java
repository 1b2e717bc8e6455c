// Stand-in for the Cyleren ad SDK, an ad service that can't be had here: only what the bridge calls.
package mobi.cyleren.android.ads;

/** Thrown when an ad is put into a container that already holds a view. */
public class ViewNotEmptyException extends Exception {
}
