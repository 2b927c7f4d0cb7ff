/*
 * Static holder of the app's shared services and per-account preferences. init stores the context
 * once and builds the HTTP helper, preference store, connector and alert manager, and configures
 * the image loader. The getters build the same objects lazily from the stored context, so init
 * should run first. Most values sit in the preference store under keys suffixed with the current
 * GAPN read from "pref_gapn", giving each GAPN its own user id, settings, alert settings and
 * token. authenticate chains config fetching and connection setup through callback objects.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solravex.api.SolraVexConnector;
import com.solravex.net.VolleyHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTLib {

	public static final String DROP_POINT_NAME = "droppointname";
	public static final String PICKUP_POINT_NAME = "pickuppointname";
	public static final String EXTRA_USER_ID = "USERID";
	public static final String EXTRA_GAPN = "GAPN";
	public static final String ROUTE = "route";
	public static final String USER_PREF_DISABLE_TRAFFIC_ON_MAP = "pref_disable_traffic_on_map";
	public static final String USER_PREF_DISABLE_ALERT_SOUND = "pref_disable_alerts_sound";
	public static final String EXTRA_ZOOM_TO = "ZOOMTO";
	public static final String EXTRA_SHOW_ONLY = "SHOWONLY";
	public static final String EXTRA_PICKUP_DROP_POINTS = "PICKUPDROPPOINTS";

	public static final String TAG = VTLib.class.getSimpleName();

	private static VolleyHelper mAjax = null;
	private static SolraVexConnector mSolraVexConnector = null;
	/**
	 * Package-visible, and read directly without a null check by most methods here, so init or
	 * getAppPref must have run first.
	 */
	static PreferenceStore mAppPref = null;
	private static Context mContext = null;
	private static AlertManager mAlertManager = null;

	public static final String DROP_APPROACH = "dropapproach";
	public static final String DROP_START = "dropstart";
	public static final String PICKUP_APPROACH = "pickupapproach";
	public static final String PICKUP_START = "pickupstart";
	public static final String STOP_ID = "stop";
	public static final String STOP_NAME = "name";
	public static final String DROP_POINT_ID = "droppointid";
	public static final String PICKUP_POINT_ID = "pickuppointid";
	public static final String FIL = "fil";
	public static final String TIME = "time";
	public static final String REACHED = "reached";
	public static final String ROUTE_NAME = "routename";
	public static final String VEHICLE_ID = "deid";

	/**
	 * Both boolean keys are read before anything is stored, so a missing key or bad JSON prints
	 * the JSONException and stores neither. With no GAPN stored, the input is ignored. For
	 * example, GAPN "X" stores the traffic flag under "pref_disable_traffic_on_mapX".
	 */
	public static synchronized void applySettings(String sApplyThis) {
        try {
			JSONObject objSettingsToApply = new JSONObject(sApplyThis);

			String gapn = mAppPref.getString("pref_gapn", "");
			if (gapn.length() > 0) {
				boolean bDisableAlertSound = objSettingsToApply.getBoolean(VTLib.USER_PREF_DISABLE_ALERT_SOUND);
				boolean bDisableTraffic = objSettingsToApply.getBoolean(VTLib.USER_PREF_DISABLE_TRAFFIC_ON_MAP);
				mAppPref.putBoolean(VTLib.USER_PREF_DISABLE_TRAFFIC_ON_MAP+gapn, bDisableTraffic);
				mAppPref.putBoolean(VTLib.USER_PREF_DISABLE_ALERT_SOUND+gapn, bDisableAlertSound);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a stored token, one is requested first and AuthSuccessCallback carries on.
	 * With one, authentication starts at once on the stored token while a fresh token is requested
	 * alongside.
	 */
	public static synchronized void authenticate(String gapn, String userId, AuthenticationListener authListener) {
		// The token is kept per GAPN; an empty result means none is stored.
		String token = mAppPref.getString("pref_connection_token" + gapn, "");
		if (token.length() == 0) {
			VTLib.getSolraVex().fetchConfig(gapn, new AuthSuccessCallback(gapn, userId, authListener));
		}
		else {
			VTLib.authenticateInternally(userId, token, authListener);
			// Issued right after authenticateInternally, without waiting for its outcome.
			VTLib.getSolraVex().fetchConfig(gapn, new TokenSaveCallback(gapn));
		}
	}

	static void authenticateInternally(String userId, String token, AuthenticationListener authListener) {
		// AuthStatusCallback carries the user id and listener to receive the connection result.
		VTLib.getSolraVex().initializeConnection(userId, token, new AuthStatusCallback(userId, authListener));
	}

	/**
	 * Synchronized so that concurrent callers share one lazily built instance.
	 */
	public static synchronized VolleyHelper getAjax() {
		if (mAjax == null) {
			mAjax = new VolleyHelper(mContext);
		}
		return mAjax;
	}

	public static synchronized AlertManager getAlertManager() {
		if (mAlertManager == null) {
			mAlertManager = new AlertManager(mContext);
		}
		return mAlertManager;
	}

	public static synchronized String getAlertsSettings(String sGapn) {
		String gapn = mAppPref.getString("pref_gapn", "");
		// The key is the prefix, then the current GAPN, then sGapn; for example "A" and "B" give
		// "pref_alerts_settingsAB". Returns "{}" when nothing is stored.
		return mAppPref.getString("pref_alerts_settings"+gapn+sGapn, "{}");
	}

	public static synchronized PreferenceStore getAppPref() {
		if (mAppPref == null) mAppPref = new PreferenceStore(mContext);
		return mAppPref;
	}

	/**
	 * Unlike getAppPref, this neither synchronizes nor creates mAppPref.
	 */
	public static String getGAPN() {
		return mAppPref.getString("pref_gapn", "");
	}

	/**
	 * The stored value is a JSON object whose keys are vehicle ids, and they are returned as a
	 * JSON array string. For example, {"v1":…,"v2":…} becomes ["v1","v2"], in the order the keys
	 * iterator yields. Returns an empty string when nothing is stored or the JSON does not parse.
	 */
	public static synchronized String getSelectedVehicleList() {
		String sDefaultReturn = null;

		String gapn = mAppPref.getString("pref_gapn", "");

		String sDevicesToShow = mAppPref.getString("pref_vehicles_selected_for_alert"+gapn, "");
		if (sDevicesToShow.length() > 0) {
			try {
				JSONObject objDevices = new JSONObject(sDevicesToShow);
				JSONArray ids = new JSONArray();
				Iterator<String> keys = objDevices.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					ids.put(key);
				}
				sDefaultReturn = ids.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (sDefaultReturn == null) sDefaultReturn = "";
		return sDefaultReturn;
	}

	/**
	 * Returns the two flags under the unsuffixed keys that applySettings expects, with false for
	 * unset values, or "{}" when no GAPN is stored.
	 */
	public static synchronized String getSettings() {
		JSONObject objSettings = new JSONObject();

		String gapn = mAppPref.getString("pref_gapn", "");

		if (gapn.length() > 0) {
			boolean alertSound = VTLib.mAppPref.getBoolean(VTLib.USER_PREF_DISABLE_ALERT_SOUND+gapn, false);
			boolean disableTrafficOnMap = VTLib.mAppPref.getBoolean(VTLib.USER_PREF_DISABLE_TRAFFIC_ON_MAP+gapn, false);
			try {
				objSettings.put(VTLib.USER_PREF_DISABLE_ALERT_SOUND, alertSound);
				objSettings.put(VTLib.USER_PREF_DISABLE_TRAFFIC_ON_MAP, disableTrafficOnMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return objSettings.toString();
	}

	public static String getUserId() {
		String gapn = mAppPref.getString("pref_gapn", "");
		return mAppPref.getString("pref_user_id" + gapn, "");
	}

	public static synchronized SolraVexConnector getSolraVex() {
		if (mSolraVexConnector == null) {
			// The server URL comes from a string resource, so mContext must already be set.
			mSolraVexConnector = new SolraVexConnector(mContext, mContext.getString(R.string.GAPNServerUrl));
		}
		return mSolraVexConnector;
	}

	public static void init(Context ctx){
		// Only the first call does anything; later calls, even with another context, are ignored.
		if (mContext == null) {
			mContext = ctx;
			if (mAjax == null) {
				mAjax = new VolleyHelper(mContext);
			}
			if (mAppPref == null) mAppPref = new PreferenceStore(mContext );
			if (mSolraVexConnector == null) {
				mSolraVexConnector = new SolraVexConnector(mContext, mContext.getString(R.string.GAPNServerUrl));
			}
			if (mAlertManager == null) {
				mAlertManager = new AlertManager(mContext);
			}

			// set up the shared image loader with ARGB_8888 default display options
			DisplayImageOptions options = new DisplayImageOptions.Builder().
					bitmapConfig(Bitmap.Config.ARGB_8888).
					cacheInMemory(true).
					cacheOnDisk(true).
					build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).
					defaultDisplayImageOptions(options).
					build();
			// The image loader is configured here and nowhere else in this class.
			ImageLoader.getInstance().init(config);
		}
	}

	public static synchronized void refreshConnectionToken() {
		if (mSolraVexConnector == null) {
			mSolraVexConnector = new SolraVexConnector(mContext, mContext.getString(R.string.GAPNServerUrl));
		}
		// Builds the connector on demand, so this works even if getSolraVex was never called.
		mSolraVexConnector.loadConfig();
	}

	public static void setGAPN(String gapn){
		// Changing this switches which per-GAPN keys every other method reads and writes.
		mAppPref.putString("pref_gapn", gapn);
	}

	public static void setUserId(String userId) {
		String gapn = mAppPref.getString("pref_gapn", "");
		// Stored under the current GAPN, so setGAPN must come first for the id to land on the
		// intended account.
		mAppPref.putString("pref_user_id" + gapn, userId);
	}

	public static void showNotification(Context context, JSONObject data){
		// Uses the context passed in, not mContext, and a new notifier on each call.
		new AlertNotifier(context).showAlert(data);
	}

	public static synchronized void submitToken(String token) {
		if (mSolraVexConnector == null) {
			mSolraVexConnector = new SolraVexConnector(mContext, mContext.getString(R.string.GAPNServerUrl));
		}
		// The token is handed to the connector; nothing is stored here.
		mSolraVexConnector.submitFcmToken(token);
	}
}
