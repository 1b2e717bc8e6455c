/*
 * Bridges Unity calls to the Cyleren ad SDK. Most public methods store their arguments in fields
 * and post the work to the activity's UI thread, where they call the CylerenManager singleton;
 * setCacheNextAd, setShowAt, setCallbackHandlerName and destroy run on the calling thread instead.
 * Banner flow: createBannerView lays a full-screen positioned container over the activity with a
 * FrameLayout adView inside it, renderAd fills adView and keeps the returned controller, and the
 * hide, show and refresh methods act on that controller. Loaded-ad flow: getAd keeps the loaded
 * CylerenAd in adObject and reports the result to the Unity object named by callbackHandlerName,
 * after which show or overlay displays it. destroy stops refresh and wipes three preference
 * stores, the played-duration record and a cached file.
 */
package mobi.cyleren.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import mobi.cyleren.android.ads.AdLoadCallback;
import mobi.cyleren.android.ads.AdOrientation;
import mobi.cyleren.android.ads.AdPosition;
import mobi.cyleren.android.ads.AdType;
import mobi.cyleren.android.ads.ViewNotEmptyException;
import mobi.cyleren.android.ads.CylerenAd;
import mobi.cyleren.android.ads.CylerenController;
import mobi.cyleren.android.ads.CylerenManager;
import mobi.cyleren.org.ormma.controller.util.OrmmaPlayer;

public class UnityBridge  {
	
	/**
	 * Position codes passed from Unity to createBannerView, numbered 1 to 9 row by row from the
	 * top left; any other value falls to the default, bottom center.
	 */
	final int TOP_LEFT=1;
	final int TOP_CENTER=2;
	final int TOP_RIGHT=3;
	final int CENTER_LEFT=4;
	final int CENTER=5;
	final int CENTER_RIGHT=6;
	final int BOTTOM_LEFT=7;
	final int BOTTOM_CENTER=8;
	final int BOTTOM_RIGHT=9;
	
	
	String zoneId;
	int position;
	/**
	 * Taken once at construction, so every later call uses this activity even if Unity's current
	 * activity changes.
	 */
	Activity activity;
	/**
	 * Remembered across calls: an orientation code other than 0 or 1 reuses the previous value,
	 * which is null if none was ever set.
	 */
	AdOrientation adOrientation;
	/**
	 * While null, load results from getAd are dropped and no message reaches Unity.
	 */
	String callbackHandlerName;
	/**
	 * Holds the ad from the most recent successful getAd load; show and overlay do nothing until
	 * one arrives.
	 */
	CylerenAd adObject;
	AdType adType;
	/**
	 * Set by renderAd and cleared by stopRefresh and destroy; the visibility and refresh methods
	 * skip it while it is null.
	 */
	CylerenController controller;

	
	/**
	 * Stays null until the runnable posted by createBannerView has run.
	 */
	FrameLayout adView;
	
	public UnityBridge() {
		
		this.activity = UnityPlayer.currentActivity;
		
	}
	
	public void displayAd(final String pZoneId) {
		
		this.zoneId = pZoneId;
		// The runnable uses the zone passed in, not the zoneId field, which a second call made
		// before it runs overwrites.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					CylerenManager cylerenManager = CylerenManager.getInstance(activity);
					cylerenManager.displayAd(pZoneId);
				
			}
		});
		
	}
	
	public void displayAd(final String pZoneId, int pOrientation) {
		
		this.zoneId = pZoneId;
		// 0 means portrait and 1 landscape; for example a 2 keeps whatever orientation an earlier
		// displayAd or getAd set.
		if(pOrientation == 0) {
		this.adOrientation = AdOrientation.PORTRAIT;
		}else if(pOrientation == 1) {
		this.adOrientation = AdOrientation.LANDSCAPE;
		}
		// Copied into a final local so the posted runnable uses the value chosen by this call, not
		// one a later call writes to the field.
		final AdOrientation orientation = adOrientation;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					CylerenManager cylerenManager = CylerenManager.getInstance(activity);
					cylerenManager.displayAd(pZoneId,orientation);
				
			}
		});
		
	}
	
	public void displayAd(final String pZoneId, String pAdType) {
		
		this.zoneId = pZoneId;
		
		// Matching ignores case, so "overlay" works; any other string keeps the previous adType,
		// and a null string throws on the calling thread.
		if(pAdType.equalsIgnoreCase("INTERSTITIAL")) {
			adType = AdType.INTERSTITIAL ;
			
		}else if(pAdType.equalsIgnoreCase("OVERLAY")) {
			adType = AdType.OVERLAY ;
		}
		final AdType type = adType;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					CylerenManager cylerenManager = CylerenManager.getInstance(activity);
					cylerenManager.displayAd(pZoneId,type);
				
			}
		});
		
	}
	
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					if (controller != null) {
						controller.stopRefresh();
					}
					
					if( adView != null ) {
						adView.setVisibility(View.GONE);
					}
					
				
			}
		});
		
	}
	
	
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					if (controller != null) {
						controller.resumeRefresh();
					}
					
					if( adView != null ) {
						adView.setVisibility(View.VISIBLE);
					}
					
				
			}
		});
		
	}
	
	/**
	 * Not posted to the UI thread; the manager is called directly on whichever thread Unity calls
	 * from.
	 */
	public void setCacheNextAd(boolean isCacheNextAd) {
		CylerenManager cylerenManager = CylerenManager.getInstance(activity);
		cylerenManager.setCacheNextAd(isCacheNextAd);
	}
	

	/**
	 * Strings other than start, in or end leave the manager's setting unchanged.
	 */
	public void setShowAt(String pShowAt) {
		CylerenManager cylerenManager = CylerenManager.getInstance(activity);
	if (pShowAt.equalsIgnoreCase("start")) {
			cylerenManager.setShowAt(AdPosition.START);
		} else if (pShowAt.equalsIgnoreCase("in")) {
			cylerenManager.setShowAt(AdPosition.IN);
		} else if (pShowAt.equalsIgnoreCase("end")) {
			cylerenManager.setShowAt(AdPosition.END);
		}
	}
	
	public void createBannerView(int layoutPosition) {
		// Read when the runnable runs rather than when the call is made, so it holds the latest
		// call's value by then.
		position = layoutPosition;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout frame = new LinearLayout(activity);
					
					// Place the banner container according to the requested screen position
					switch (position) {
					
					case TOP_LEFT:
						frame.setGravity(Gravity.LEFT | Gravity.TOP);
						
						break;

					case TOP_CENTER:
						frame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
						break;
						
					case TOP_RIGHT:
						frame.setGravity(Gravity.RIGHT | Gravity.TOP);
						break;

					case CENTER_LEFT:
						frame.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						break;
					
					case CENTER_RIGHT:
						frame.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						break;
						
					case CENTER:
						frame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						break;
						
					case BOTTOM_LEFT:
						frame.setGravity(Gravity.LEFT | Gravity.BOTTOM);
						 
						break;
					case BOTTOM_CENTER:
						frame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
						break;
						
					case BOTTOM_RIGHT:
						frame.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
						break;

					default:
						frame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
						break;
					
					
					}
					
					// Each call replaces the full-screen container of the call before, with its banner,
					// and points adView at the new one.
					if (adView != null) {
						// adView's parent is the LinearLayout added by the previous call, and that
						// layout's parent is the content container addContentView put it in.
						View oldFrame = (View) adView.getParent();
						((ViewGroup) oldFrame.getParent()).removeView(oldFrame);
					}
					// addContentView adds the layout on top of the existing content; filling the
					// screen lets its gravity place the banner anywhere.
					activity.addContentView(frame, new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
			
					// Full width with height wrapping the ad, so the container's gravity decides
					// where the strip sits.
					adView = new FrameLayout(activity);
					FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					adView.setLayoutParams(layout_params);
					frame.addView(adView);

			}
		});
		
	}

	public void renderAd(final String pZoneId) {
		
		this.zoneId = pZoneId;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Cleared first because renderAd can throw ViewNotEmptyException, and when it does
				// controller keeps its earlier value.
				if( adView != null ) {
						adView.removeAllViews();
					}
				CylerenManager cylerenManager = CylerenManager.getInstance(activity);
				try {
					controller = cylerenManager.renderAd(pZoneId, adView);
				} catch (ViewNotEmptyException e) {
					// ignored
				}
				
			}
		});
		
	}
	/**
	 * Runs on the calling thread; unlike stopRefresh it clears controller at once.
	 */
	public void destroy() {
		if (controller != null) {
			controller.stopRefresh();
			controller = null;
		}
		SharedPreferences prefs;
		SharedPreferences c_ad_pref;
		SharedPreferences gp_hit_pref;
		
		// Multi-process mode is only available from Honeycomb on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = activity.getSharedPreferences(
					"cyleren_unique_add_app_session", Context.MODE_MULTI_PROCESS);
			c_ad_pref = activity.getSharedPreferences("cyleren_cached_ad", Context.MODE_MULTI_PROCESS);
			gp_hit_pref = activity.getSharedPreferences("cyleren_gp_preference", Context.MODE_MULTI_PROCESS);
		} else {
			prefs = activity.getSharedPreferences(
					"cyleren_unique_add_app_session", Context.MODE_PRIVATE);
			c_ad_pref = activity.getSharedPreferences("cyleren_cached_ad", Context.MODE_PRIVATE);
			gp_hit_pref = activity.getSharedPreferences("cyleren_gp_preference", Context.MODE_PRIVATE);
		}

		// commit writes synchronously, so the stores are empty when destroy returns.
		prefs.edit().clear().commit();
		c_ad_pref.edit().clear().commit();
		gp_hit_pref.edit().clear().commit();
		OrmmaPlayer.duration_played.clear();
		
		// A file in the app's internal files directory; the result of delete is ignored.
		File file = new File(activity.getFilesDir(),"getAdFile.txt");
		if(file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * The callbacks read callbackHandlerName when they fire, so a handler set after this call but
	 * before the load finishes still gets the message.
	 */
	public void getAd(final String pZoneId) {
		
		this.zoneId = pZoneId;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					CylerenManager cylerenManager = CylerenManager.getInstance(activity);
					cylerenManager.getAd(pZoneId,new AdLoadCallback() {
						
						@Override
						public void onNoFill() {
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnNoFill", "");
							}
							
						}
						
						@Override
						public void onLoadSuccess(CylerenAd adObj) {
							// Stored before the message is sent so a Unity handler for
							// OnLoadSuccess can call show or overlay straight away.
							adObject = adObj;
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnLoadSuccess", "");
							}

						}
						
						@Override
						public void onLoadFailure() {
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnLoadFailure", "");
							}
							
						}
					});
				
			}
		});
		
	}
	
	/**
	 * Same as the one-argument getAd, with the orientation chosen as in displayAd.
	 */
	public void getAd(final String pZoneId, int pOrientation) {
		
		this.zoneId = pZoneId;
		if(pOrientation == 0) {
		this.adOrientation = AdOrientation.PORTRAIT;
		}else if(pOrientation == 1) {
		this.adOrientation = AdOrientation.LANDSCAPE;
		}
		final AdOrientation orientation = adOrientation;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					CylerenManager cylerenManager = CylerenManager.getInstance(activity);
					cylerenManager.getAd(pZoneId,orientation,new AdLoadCallback() {
						
						@Override
						public void onNoFill() {
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnNoFill", "");
							}
							
						}
						
						@Override
						public void onLoadSuccess(CylerenAd adObj) {
							adObject = adObj;
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnLoadSuccess", "");
							}

						}
						
						@Override
						public void onLoadFailure() {
							if(callbackHandlerName!=null) {
								UnityPlayer.UnitySendMessage(callbackHandlerName, "OnLoadFailure", "");
							}
							
						}
					});
				
			}
		});
		
	}
	
	public void show() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Emptied before showing for the same reason as in renderAd; without
				// createBannerView adView is still null here.
				if (adView != null) {
						adView.removeAllViews();
					
				}
				if(adObject!=null) {
				try {
						adObject.show(activity,adView);
					} catch (ViewNotEmptyException e) {
						// ignored
					}
				}
				
			}
		});
		
	}
	
	public void overlay() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					// Needs no banner container, only a loaded ad.
					if(adObject!=null) {
						adObject.overlay(activity);
						
					}
				
			}
		});
		
	}
	
	public void overlay(String pAdType) {
		
		
		// Same matching as displayAd: other strings reuse the previous adType, which is null if
		// none was set.
		if(pAdType.equalsIgnoreCase("INTERSTITIAL")) {
			adType = AdType.INTERSTITIAL ;
		}else if(pAdType.equalsIgnoreCase("OVERLAY")) {
			adType = AdType.OVERLAY ;
		}
		final AdType type = adType;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					if(adObject!=null) {
					adObject.overlay(activity, type);
					}
				
			}
		});
		
		
	}
	
	public void setCallbackHandlerName(String pCallbackHandlerName) {
		this.callbackHandlerName = pCallbackHandlerName;
		
	}
	/**
	 * Keeps controller, so resumeRefresh can restart refresh later; hideBanner does the same and
	 * also hides the view.
	 */
	public void pauseRefresh() {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (controller != null) {
						controller.stopRefresh();
					}
				
			}
		});

	}
	
	public void resumeRefresh() {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (controller != null) {
						controller.resumeRefresh();
					}
				
			}
		});

	}
	
	public void stopRefresh() {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Dropping controller makes later showBanner, hideBanner and resumeRefresh calls
				// do nothing until renderAd succeeds again.
				if (controller != null) {
						controller.stopRefresh();
						controller = null;
					}
				
			}
		});

	}
	
}
