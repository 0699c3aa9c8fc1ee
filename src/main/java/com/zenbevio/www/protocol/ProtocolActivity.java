/*
 * Checks for privacy consent at app start, then loads configuration into the static fields of
 * Constants and opens LoginActivity. Local settings are layered first: manifest meta-data, then an
 * asset JSON file, then a privacy URL derived from the company name if no URL is set. Without
 * stored consent a ProtocolDialog is shown; its agree callback, or consent already on record,
 * leads to goNext. When Constants.bKg is set, goNext first fetches JSON from a config server
 * through Volley and continues whether that succeeds or fails. Navigation happens at most once,
 * guarded by hasNavigated and isFinishing.
 */
package com.zenbevio.www.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevio.www.Constants;
import com.zenbevio.www.LoginActivity;
import com.zenbevio.www.R;
import com.zenbevio.www.VolleyJsonRequest;
import com.zenbevio.www.util.DebugUtil;
import com.zenbevio.www.util.SharedInfoService;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both dialog callback and close listener, so every dialog outcome comes back here:
 * agreeing continues, while cancelling or closing finishes the activity.
 */
public class ProtocolActivity extends Activity implements ProtocolDialog.ProtocalDialogCallback, ICloseDlgListener {
	
	private static final String TAG = "ProtocolActivity";
	/**
	 * Used when configServerBaseUrl is empty after trimming.
	 */
	private static final String DEFAULT_CONFIG_SERVER = "https://config.example:3000";
	/**
	 * Manifest meta-data keys read by applyManifestConfig; only non-empty values overwrite
	 * Constants.
	 */
	private static final String META_CONFIG_SERVER_BASE_URL = "lyConfigServerBaseUrl";
	private static final String META_CONFIG_PACKAGE_NAME = "lyConfigPackageName";
	private static final String META_PRIVACY_URL = "lyPrivacyUrl";
	private static final String META_PRIVACY_COMPANY_NAME = "lyPrivacyCompanyName";
	private static final String META_CHANNEL_APP_ID = "lyChannelAppId";
	/**
	 * Candidate privacy URLs picked by resolvePrivacyUrlByCompany, checked in LY, XY, JY, CY
	 * order; the first match wins.
	 */
	private static final String PRIVACY_LY = "http://privacy.example/YinSi/ly_ys.html";
	private static final String PRIVACY_XY = "http://privacy.example/YinSi/xy_ysxy.html";
	private static final String PRIVACY_JY = "http://privacy.example/YinSi/jy_ysxy.html";
	private static final String PRIVACY_CY = "http://privacy.example/YinSi/cy_ysxy.html";

	/**
	 * onDestroy clears this only while it still points at the destroyed instance, so a newer
	 * instance keeps its reference.
	 */
	public static ProtocolActivity activity = null;

	/**
	 * Set only after applyRemoteConfig returns without throwing; after a failed fetch it stays
	 * false, so a later goNext would request again.
	 */
	private boolean remoteConfigLoaded;
	/**
	 * Stops a second continueAfterConfigLoaded call from starting LoginActivity twice.
	 */
	private boolean hasNavigated;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//异形屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window win = getWindow();
			View decorView = win.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			win.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The window attributes are copied, changed and written back; the cutout mode takes
			// effect only through setAttributes.
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.layoutInDisplayCutoutMode
					= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			win.setAttributes(lp);
		}
        // Assigned before initProtocol because that call may already navigate and finish.
        activity = this;
        initProtocol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Asset values override manifest values because they are applied later. Constants.appId is
     * re-applied so that a "main&media" value is split, e.g. "123&456" gives appId "123" and
     * adAppID "456". The company lookup runs only when no privacy URL was configured.
     */
    private void initProtocol() {
        applyLocalUnityConfig();
        applyAppIdConfig(Constants.appId);
        if (isEmpty(Constants.yinsiurl)) {
            applyPrivacyUrlByCompany(Constants.sRuanzhu);
        }
        continueAfterInitialConfig();
    }

    private void continueAfterInitialConfig() {
        //同意隐私协议
        if(!SharedInfoService.getInstance(this).getIsAgreeProtocol()){
            showProtocol();
        }else{
            enterSplash();
        }
    }
    //同意隐私协议弹框
    private void showProtocol(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.protocol_dialog_content, null);
        // The dialog reports back through okCallback, cancelCallback and onCloseDlg; disabling
        // outside touches means it cannot be dismissed without one of these.
        ProtocolDialog protocolDialog = new ProtocolDialog(this, getString(R.string.protocol_title), contentView);
        protocolDialog.setCallback(this);
        protocolDialog.setICloseDlgListener(this);
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.show();
    }

    private void enterSplash() {
        goNext();
    }

    @Override
    public void okCallback(boolean isAgreed) {
        // The received flag is stored as given, and splash entry follows whatever its value.
        SharedInfoService.getInstance(this).setIsAgreeProtocol(isAgreed);
        enterSplash();
    }

    @Override
    public void cancelCallback() {
        finish();
    }

    @Override
    public void onCloseDlg() {
        finish();
    }

    public void goNext(){
        // The SDK is told about consent before any config request is sent.
        VivoUnionSDK.onPrivacyAgreed(this);
        // The remote fetch is attempted only while no fetch has succeeded; otherwise navigation
        // proceeds straight away.
        if (Constants.bKg && !remoteConfigLoaded) {
            loadRemoteConfigAndContinue();
            return;
        }
        continueAfterConfigLoaded();
    }

    private void loadRemoteConfigAndContinue() {
        loadRemoteConfig(new Runnable() {
            @Override
            public void run() {
                continueAfterConfigLoaded();
            }
        });
    }

    /**
     * done runs on success, parse failure and request error alike, so startup never waits on the
     * server. A non-zero code or missing data throws before any Constants field is changed.
     */
    private void loadRemoteConfig(final Runnable done) {
        final String url = buildConfigUrl();
        DebugUtil.d("adStatus", "request config: " + url);
        VolleyJsonRequest.getJsonWithVolley(this, url, new VolleyJsonRequest.JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    applyRemoteConfig(response);
                    remoteConfigLoaded = true;
                } catch (Exception e) {
                    Log.e(TAG, "Config parse error", e);
                }
                runDone(done);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Config request error: " + error);
                runDone(done);
            }
        });
    }

    private static void runDone(Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    private void continueAfterConfigLoaded() {
        if (hasNavigated || isFinishing()) return;
        // GetData returns true before the moment in Constants.time, so nStatus and nPlan are 0
        // before it and 1 after, replacing any remote values. bBaoli is checked afterwards, so its
        // 15 overrides both the remote nav_cd and the 30 set here.
        if (Constants.bTime) {
            boolean bTime = GetData();
            Constants.nStatus = !bTime ? 1 : 0;
            Constants.nPlan = !bTime ? 1 : 0;
            Constants.adShowTime = 30;
        }
        if (Constants.bBaoli) {
            Constants.adShowTime = 15;
        }
        DebugUtil.d("adStatus", "test\n" + Constants.nStatus + "\n" + Constants.nPlan + "\n" + Constants.adShowTime);
        hasNavigated = true;
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private String buildConfigUrl() {
        String base = trim(Constants.configServerBaseUrl);
        if (isEmpty(base)) {
            base = DEFAULT_CONFIG_SERVER;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String packageName = encodeUrl(resolveRequestPackageName());
        return base + "/api/client/config?packageName=" + packageName;
    }

    private String resolveRequestPackageName() {
        return isEmpty(Constants.configPackageName) ? getPackageName() : Constants.configPackageName;
    }

    /**
     * If the asset file is missing or holds invalid JSON, the manifest values stay in force. For
     * each setting the aliases are tried in order and the first non-empty one is used.
     */
    private void applyLocalUnityConfig() {
        applyManifestConfig();

        JSONObject config = readAssetJson("vivo_ad_config.json");
        if (config == null) return;

        setIfNotEmpty(v -> Constants.configServerBaseUrl = v, firstConfigString(config,
                "configServerBaseUrl", "serverBaseUrl", "baseUrl"));
        setIfNotEmpty(v -> Constants.configPackageName = v, firstConfigString(config,
                "configPackageName", "requestPackageName", "packageName"));
        applyAppIdConfig(firstConfigString(config, "appId", "vivoUnionAppId", "appid", "appID"));
    }

    private void applyManifestConfig() {
        Bundle metaData = getApplicationMetaData();
        if (metaData == null) return;

        setIfNotEmpty(v -> Constants.configServerBaseUrl = v, getMetaString(metaData, META_CONFIG_SERVER_BASE_URL));
        setIfNotEmpty(v -> Constants.configPackageName = v, getMetaString(metaData, META_CONFIG_PACKAGE_NAME));
        // lyChannelAppId takes priority over vivoUnionAppId; either may be in "main&media" form.
        applyAppIdConfig(firstNonEmpty(
                getMetaString(metaData, META_CHANNEL_APP_ID),
                getMetaString(metaData, "vivoUnionAppId")));
        setIfNotEmpty(v -> Constants.sRuanzhu = v, getMetaString(metaData, META_PRIVACY_COMPANY_NAME));
        setIfNotEmpty(v -> Constants.yinsiurl = v, getMetaString(metaData, META_PRIVACY_URL));
    }

    /**
     * Any lookup failure returns null, and the caller then skips manifest config entirely.
     */
    private Bundle getApplicationMetaData() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return app.metaData;
        } catch (Exception e) {
            Log.e(TAG, "Read manifest config error", e);
            return null;
        }
    }

    /**
     * String.valueOf lets non-string meta-data values, such as numbers, be read as text.
     */
    private static String getMetaString(Bundle metaData, String key) {
        if (metaData == null || isEmpty(key) || !metaData.containsKey(key)) return "";
        Object value = metaData.get(key);
        return value == null ? "" : trim(String.valueOf(value));
    }

    /**
     * Lines are joined without separators before parsing. Any failure, including a missing file or
     * malformed JSON, yields null.
     */
    private JSONObject readAssetJson(String fileName) {
        try (InputStream inputStream = getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            return new JSONObject(content.toString());
        } catch (Exception e) {
            DebugUtil.d("adStatus", "local config not found: " + fileName);
            return null;
        }
    }

    private static String encodeUrl(String value) {
        try {
            // Java guarantees UTF-8 support, so the raw-value fallback only satisfies the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void applyRemoteConfig(JSONObject response) throws Exception {
        JSONObject data = resolveConfigData(response);
        if (data == null) {
            throw new Exception("Config response is empty");
        }
        // Each numeric field keeps its current value when its key is absent or unparsable.
        Constants.nStatus = optInt(data, "ifopen", Constants.nStatus);
        Constants.nPlan = optInt(data, "insert_show", Constants.nPlan);
        Constants.adShowTime = optInt(data, "nav_cd", Constants.adShowTime);
        Constants.nAge = optInt(data, "age", Constants.nAge);

        final String ruanzhuName = firstNonEmpty(
                optString(data, "copyrightOwner"),
                optString(data, "CopyrightOwner"),
                optString(data, "copyrightName"),
                optString(data, "agencyName"),
                optString(data, "company"),
                optString(data, "Company"));
        applyAppIdConfig(firstConfigString(data, "appId", "appid", "appID"));
        setIfNotEmpty(value -> Constants.sRuanzhu = value, ruanzhuName);
        setIfNotEmpty(value -> Constants.sRuanZhuHao = value, firstConfigString(data,
                "RuanZhuHao", "ruanZhuHao", "ruanzhuhao", "ruanZhuNo", "copyrightNo",
                "CopyrightNo", "softCopyrightNo", "softwareCopyrightNo"));
        applyPrivacyUrl(data, ruanzhuName);

        // Ad ids are applied from top-level keys, then a nested adids object, then adParams
        // arrays; each later source overrides ids it supplies.
        applyDirectAdIds(data);
        applyDirectAdIds(firstConfigObject(data, "adids", "adIds", "ad_ids"));
        applyAdParams(data.optJSONObject("adParams"));

        DebugUtil.d("adStatus", "config loaded: package=" + optString(data, "packageName")
                + ", version=" + optInt(data, "version", 0)
                + ", appId=" + Constants.appId
                + ", mediaId=" + Constants.adAppID
                + ", banner=" + Constants.bannerID
                + ", native=" + Constants.nativeID
                + ", reward=" + Constants.videoID
                + ", ruanZhuHao=" + Constants.sRuanZhuHao);
    }

    /**
     * A response with neither "data" nor "code" is treated as the config itself. Otherwise code
     * must be 0: {"code":0,"data":{...}} gives the inner object, {"code":1,"message":"x"} throws
     * "x", a missing code reads as -1 and throws, and {"code":0} without data returns null.
     */
    private static JSONObject resolveConfigData(JSONObject response) throws Exception {
        if (response == null) return null;
        if (!response.has("data") && !response.has("code")) {
            return response;
        }
        int code = response.optInt("code", -1);
        if (code != 0) {
            throw new Exception(response.optString("message", "Config request failed"));
        }
        return response.optJSONObject("data");
    }

    /**
     * With a null object every lookup returns empty, so nothing changes; this covers a missing
     * nested adids object.
     */
    private static void applyDirectAdIds(JSONObject data) {
        setIfNotEmpty(v -> Constants.adAppID = v, firstConfigString(data, "adAppID", "adAppId", "mediaId", "mediaID", "adMediaId"));
        setIfNotEmpty(v -> Constants.splashID = v, firstConfigString(data, "splashID", "splashId", "kaiPing", "KaiPing"));
        setIfNotEmpty(v -> Constants.bannerID = v, firstConfigString(data, "bannerID", "bannerId"));
        setIfNotEmpty(v -> Constants.nativeID = v, firstConfigString(data, "nativeID", "nativeId"));
        setIfNotEmpty(v -> Constants.nativeID2 = v, firstConfigString(data, "nativeID2", "nativeId2"));
        setIfNotEmpty(v -> Constants.nativeIconID = v, firstConfigString(data, "nativeIconID", "nativeIconId", "iconID", "iconId"));
        setIfNotEmpty(v -> Constants.videoID = v, firstConfigString(data, "videoID", "videoId", "rewardID", "rewardId"));
        setIfNotEmpty(v -> Constants.insertID = v, firstConfigString(data, "insertID", "insertId", "interstitialID", "interstitialId"));
    }

    /**
     * Only the first '&' splits: " 111 & 222 " gives appId "111" and adAppID "222"; "&222" sets
     * only adAppID; "1&2&3" gives media "2&3". A value without '&' is assigned whole.
     */
    private static void applyAppIdConfig(String appIdConfig) {
        String value = trim(appIdConfig);
        if (isEmpty(value)) return;
        int separator = value.indexOf('&');
        if (separator < 0) {
            Constants.appId = value;
            return;
        }
        final String mainAppId = trim(value.substring(0, separator));
        final String mediaId = trim(value.substring(separator + 1));
        setIfNotEmpty(v -> Constants.appId = v, mainAppId);
        setIfNotEmpty(v -> Constants.adAppID = v, mediaId);
    }

    private static void applyAdParams(JSONObject adParams) {
        if (adParams == null) return;
        setIfNotEmpty(v -> Constants.splashID = v, getFirstAdId(adParams, "splash", "kaiping"));
        setIfNotEmpty(v -> Constants.bannerID = v, getFirstAdId(adParams, "banner"));
        setIfNotEmpty(v -> Constants.videoID = v, getFirstAdId(adParams, "reward", "reward_video", "video"));
        // native_feed feeds nativeID only when native and custom are empty, while nativeID2
        // prefers native_feed, then the second entry of native or custom.
        setIfNotEmpty(v -> Constants.nativeID = v, firstNonEmpty(
                getFirstAdId(adParams, "native"),
                getFirstAdId(adParams, "custom"),
                getFirstAdId(adParams, "native_feed")));
        setIfNotEmpty(v -> Constants.nativeID2 = v, firstNonEmpty(
                getFirstAdId(adParams, "native_feed"),
                getAdIdAt(adParams, 1, "native"),
                getAdIdAt(adParams, 1, "custom")));
        setIfNotEmpty(v -> Constants.nativeIconID = v, getFirstAdId(adParams, "native_icon", "icon"));
        setIfNotEmpty(v -> Constants.insertID = v, getFirstAdId(adParams, "interstitial", "insert"));
    }

    /**
     * Precedence is an explicit URL, then a URL matched from the company name or package name,
     * otherwise the existing value is kept.
     */
    private static void applyPrivacyUrl(JSONObject data, String ruanzhuName) {
        String privacyUrl = firstConfigString(data, "yinsiurl", "privacyUrl", "privacy_url", "privacyPolicyUrl");
        if (!isEmpty(privacyUrl)) {
            Constants.yinsiurl = privacyUrl;
            return;
        }
        String matchedUrl = resolvePrivacyUrlByCompany(
                firstNonEmpty(ruanzhuName, optString(data, "company"), optString(data, "Company"), optString(data, "packageName")));
        if (!isEmpty(matchedUrl)) {
            Constants.yinsiurl = matchedUrl;
            return;
        }
        if (!isEmpty(Constants.yinsiurl)) {
            DebugUtil.d("adStatus", "keep local privacy url: " + Constants.yinsiurl);
        }
    }

    private static void applyPrivacyUrlByCompany(String companyName) {
        String matchedUrl = resolvePrivacyUrlByCompany(companyName);
        if (!isEmpty(matchedUrl)) {
            Constants.yinsiurl = matchedUrl;
        }
    }

    private static String resolvePrivacyUrlByCompany(String source) {
        if (isEmpty(source)) return "";
        // Lowercasing affects only Latin letters. The order of checks decides ties: "com.ly.xy"
        // matches LY before XY.
        String lower = source.toLowerCase();
        if (hasCompanyAlias(lower, "ly", "alphasoft", "甲软")) return PRIVACY_LY;
        if (hasCompanyAlias(lower, "xy", "betasoft", "乙软")) return PRIVACY_XY;
        if (hasCompanyAlias(lower, "jy", "gammasoft", "丙软")) return PRIVACY_JY;
        if (hasCompanyAlias(lower, "cy", "deltasoft", "丁软")) return PRIVACY_CY;
        return "";
    }

    private static boolean hasCompanyAlias(String lower, String shortName, String englishName, String chineseName) {
        // The long names match anywhere, but the short name matches only as a whole token bounded
        // by '.', '_', '-', spaces or the string ends, so "com.app.xy" matches while "xylophone"
        // does not.
        return lower.contains(chineseName)
                || lower.contains(englishName)
                || lower.equals(shortName)
                || lower.startsWith(shortName + ".")
                || lower.startsWith(shortName + "_")
                || lower.startsWith(shortName + "-")
                || lower.contains("." + shortName + ".")
                || lower.contains("_" + shortName + "_")
                || lower.contains("-" + shortName + "-")
                || lower.endsWith("." + shortName)
                || lower.endsWith("_" + shortName)
                || lower.endsWith("-" + shortName)
                || lower.contains(" " + shortName + " ");
    }

    private static String getFirstAdId(JSONObject root, String... names) {
        return getAdIdAt(root, 0, names);
    }

    /**
     * For each name, the array item at index is read: an object contributes its "id", any other
     * item its trimmed text. Empty results move on to the next name. Example:
     * {"native":["n1","n2"]} at index 1 gives "n2".
     */
    private static String getAdIdAt(JSONObject root, int index, String... names) {
        if (root == null || names == null) return "";
        for (String name : names) {
            JSONArray array = optAdArray(root, name);
            if (array == null || array.length() <= index) continue;
            Object item = array.opt(index);
            String id = "";
            if (item instanceof JSONObject) {
                id = optString((JSONObject) item, "id");
            } else if (item != null) {
                id = trim(String.valueOf(item));
            }
            if (!isEmpty(id)) return id;
        }
        return "";
    }

    private static JSONArray optAdArray(JSONObject root, String name) {
        if (root == null || isEmpty(name)) return null;
        // An exact key wins; otherwise the first key equal ignoring case is used, so "Banner"
        // matches "banner". A matched key holding a non-array gives null.
        JSONArray direct = root.optJSONArray(name);
        if (direct != null) return direct;
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (name.equalsIgnoreCase(key)) {
                return root.optJSONArray(key);
            }
        }
        return null;
    }

    /**
     * Numbers and numeric text are rounded: 2.6 gives 3 and "15.4" gives 15. Blank or non-numeric
     * text returns the fallback.
     */
    private static int optInt(JSONObject root, String name, int fallback) {
        if (root == null || !root.has(name)) return fallback;
        Object value = root.opt(name);
        if (value instanceof Number) {
            return (int) Math.round(((Number) value).doubleValue());
        }
        String text = trim(root.optString(name));
        if (isEmpty(text)) return fallback;
        try {
            return (int) Math.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String optString(JSONObject root, String name) {
        if (root == null || !root.has(name)) return "";
        return trim(root.optString(name));
    }

    /**
     * Returns the first alias whose trimmed value is non-empty; an empty result means no alias
     * matched.
     */
    private static String firstConfigString(JSONObject root, String... names) {
        if (names == null) return "";
        for (String name : names) {
            String value = optString(root, name);
            if (!isEmpty(value)) return value;
        }
        return "";
    }

    private static JSONObject firstConfigObject(JSONObject root, String... names) {
        if (root == null || names == null) return null;
        for (String name : names) {
            JSONObject value = root.optJSONObject(name);
            if (value != null) return value;
        }
        return null;
    }

    private static String firstNonEmpty(String... values) {
        if (values == null) return "";
        for (String value : values) {
            if (!isEmpty(value)) return value;
        }
        return "";
    }

    /**
     * Lets one helper assign any Constants field through a lambda.
     */
    private interface StringSetter {
        void set(String value);
    }

    /**
     * An empty value never overwrites, so defaults survive missing config keys.
     */
    private static void setIfNotEmpty(StringSetter setter, String value) {
        if (!isEmpty(value)) {
            setter.set(value);
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Compares the current Asia/Shanghai wall clock against Constants.time, read as [year, month
     * 1-12, day, hour], and returns true only when strictly earlier. Minutes are ignored and
     * Time.month is 0-based, hence the +1. With time [Y, 6, 10, 12], hour 11 on June 10 of year Y
     * gives true, hour 12 gives false, and July gives false.
     */
    public static boolean GetData(){
        Time t = new Time("Asia/Shanghai");
        t.setToNow();
        int year = t.year;
        int month = t.month + 1;
        int date = t.monthDay;
        int hour = t.hour;

        int year1 = Constants.time[0];
        int month1 = Constants.time[1];
        int date1 = Constants.time[2];
        int hour1 = Constants.time[3];

        if(year < year1){
            return true;
        } else if(year == year1){
            if (month < month1){
                return true;
            } else if(month == month1){
                if (date < date1) {
                    return true;
                } else if (date == date1) {
                    if (hour < hour1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true for hours 7 through 18 inclusive, using the device's default time zone rather
     * than the fixed zone in GetData.
     */
    public static boolean GetData2(){
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        DebugUtil.d("adStatus","test,"+h);

        //7-18点
        if(h > 6 && h < 19){
            return true;
        }
        return false;
    }
}
