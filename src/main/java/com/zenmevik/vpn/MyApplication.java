/*
 * Application entry point, built on ContextApplication so the global handle is set before any
 * other startup work. onCreate runs four steps in order: setup through FireBaseConfig, ad
 * configuration and ads SDK start-up, a background lookup of the advertising ID, and an
 * AppInitializer. Static fields hold session and connection state shared across the process. They
 * are exposed through the outer class's static getters and through the nested Companion. The ad
 * config comes from a JSON string kept in PrefsStore, and a built-in literal is used when that
 * string is missing or can't be read.
 */
package com.zenmevik.vpn;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.admob.AdMobUtils;
import com.google.admob.model.AdsConfigBean;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obdaza.vpn.ContextApplication;
import com.zenmevik.vpn.ad.AdsConfigImpl;
import com.zenmevik.vpn.utils.FireBaseConfig;

import common.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.PrefsStore;

import com.google.gson.Gson;

public final class MyApplication extends ContextApplication {
    /**
     * This field hides ContextApplication.companion. MyApplication.companion and
     * ContextApplication.companion are two separate objects with different methods.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    /**
     * sessionId and deviceId start as "" rather than null. Their setters pass each value through
     * Intrinsics.checkNotNullParameter before storing it.
     */
    public static String sessionId = "";
    public static boolean initialized;
    public static String deviceId = "";
    /**
     * Read by isVpnConnected and getDefaultPosition. While it is false, getDefaultPosition returns
     * "" instead of sessionId.
     */
    public static boolean isConnected;

    /**
     * Reads the field directly, unlike Companion.getInstance, so before
     * ContextApplication.onCreate has run this returns null instead of throwing.
     */
    public static Context getAppContext() {
        return instance;
    }

    /**
     * The cast holds only when the running application object is a MyApplication; a plain
     * ContextApplication would raise ClassCastException. Before onCreate this returns null.
     */
    public static MyApplication getInstance() {
        return (MyApplication) instance;
    }

    public static boolean isVpnConnected() {
        return isConnected;
    }

    /** The connected node's country, or "" when not connected. */
    public static String getDefaultPosition() {
        return isConnected ? sessionId : "";
    }

    @Override
    public void onCreate() {
        // super.onCreate must come first because it sets the shared instance that getAppContext,
        // getInstance and Companion.getApplication read.
        super.onCreate();
        FireBaseConfig.INSTANCE.init();
        this.loadAdsConfig();
        this.startAdIdReport();
        // The new object is not kept, so only the work done by its constructor matters here.
        new AppInitializer(this);
    }

    public final void startAdIdReport() {
        // The advertising-ID lookup blocks, so it runs off the main thread on a fresh
        // single-thread executor each call, shut down once its one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                String adId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
                // A null ID is stored as "", so after a successful lookup the ad_id entry always
                // holds a string.
                if (adId == null) {
                    adId = "";
                }
                LogUtil.INSTANCE.info("MyApplication", "adid:" + adId);
                PrefsStore.INSTANCE.putString("ad_id", adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // shutdown stops the executor from taking new work but lets the one queued task finish,
        // after which its thread ends.
        executor.shutdown();
    }

    /**
     * Builds the ad settings and starts the ads SDK. The string stored under AD_CONFIG_KEY is
     * parsed with Gson, and when nothing is stored the long default literal is parsed instead.
     */
    public final void loadAdsConfig() {
        AdsConfigBean adsConfigBean;
        try {
            Object parsed = (new Gson()).fromJson(PrefsStore.INSTANCE.getString("AD_CONFIG_KEY", "{\n\t\"adShowLimit\": 30,\n\t\"adClickLimit\": 10,\n\t\"openAdInterval\": 15000,\n\t\"adRequestTimeout\": 15000,\n\t\"connectTimeout\": 15000,\n\t\"isReportAdErr\": true,\n\t\"isReportLoadTime\": true,\n\t\"rewardFreeTime\": 0,\n\t\"cacheTime\": 1.5,\n\t\"reportToB\": false,\n\t\"retainHours\": 24,\n\t\"adUnits\": {\n\t\t\"P_Inte\": \"ca-app-pub-0000000000000000/1000000001\",\n\t\t\"P_Native\": \"ca-app-pub-0000000000000000/1000000002\",\n\t\t\"Open\": \"ca-app-pub-0000000000000000/1000000003\"\n\t},\n\t\"connectedUnits\": {\n\t\t\"P_Inte\": \"ca-app-pub-0000000000000000/1000000001\",\n\t\t\"P_Native\": \"ca-app-pub-0000000000000000/1000000002\",\n\t\t\"Open\": \"ca-app-pub-0000000000000000/1000000003\"\n\t},\n\t\"placement\": [{\n\t\t\t\"position_0\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n\t\t\t\"position_1\": {\n\t\t\t\t\"probability\": 0,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n\t\t\t\"position_2\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"position_3\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n            \"native_0\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t},\n            \"native_1\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t}\n\t\t},\n\t\t{\n\t\t\t\"position_0\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n\t\t\t\"position_1\": {\n\t\t\t\t\"probability\": 0,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n\t\t\t\"position_2\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"position_3\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"native_0\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t},\n            \"native_1\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t}\n\t\t}\n\t]\n}"), AdsConfigBean.class);
            // Gson yields null for blank input, so a blank stored value fails this check with an
            // exception. Like malformed JSON, that exception lands in the catch below, and the
            // built-in literal is used.
            Intrinsics.checkNotNullExpressionValue(parsed, "{ Gson().fromJson(SPUtil\u2026an::class.java)\n        }");
            adsConfigBean = (AdsConfigBean)parsed;
        } catch (Exception e) {
            // Parses only the built-in literal, so the result no longer depends on what is stored
            // in prefs.
            Object fallback = (new Gson()).fromJson("{\n\t\"adShowLimit\": 30,\n\t\"adClickLimit\": 10,\n\t\"openAdInterval\": 15000,\n\t\"adRequestTimeout\": 15000,\n\t\"connectTimeout\": 15000,\n\t\"isReportAdErr\": true,\n\t\"isReportLoadTime\": true,\n\t\"rewardFreeTime\": 0,\n\t\"cacheTime\": 1.5,\n\t\"reportToB\": false,\n\t\"retainHours\": 24,\n\t\"adUnits\": {\n\t\t\"P_Inte\": \"ca-app-pub-0000000000000000/1000000001\",\n\t\t\"P_Native\": \"ca-app-pub-0000000000000000/1000000002\",\n\t\t\"Open\": \"ca-app-pub-0000000000000000/1000000003\"\n\t},\n\t\"connectedUnits\": {\n\t\t\"P_Inte\": \"ca-app-pub-0000000000000000/1000000001\",\n\t\t\"P_Native\": \"ca-app-pub-0000000000000000/1000000002\",\n\t\t\"Open\": \"ca-app-pub-0000000000000000/1000000003\"\n\t},\n\t\"placement\": [{\n\t\t\t\"position_0\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n\t\t\t\"position_1\": {\n\t\t\t\t\"probability\": 0,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n\t\t\t\"position_2\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"position_3\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n            \"native_0\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t},\n            \"native_1\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t}\n\t\t},\n\t\t{\n\t\t\t\"position_0\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"Open\"\n\t\t\t},\n\t\t\t\"position_1\": {\n\t\t\t\t\"probability\": 0,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n\t\t\t\"position_2\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"position_3\": {\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Inte\"\n\t\t\t},\n            \"native_0\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t},\n            \"native_1\": {\n\t\t\t\t\"enabledNativeClick\": 1,\n\t\t\t\t\"connectNativeClick\": 1,\n\t\t\t\t\"probability\": 1,\n\t\t\t\t\"isCache\": true,\n\t\t\t\t\"pid\": \"P_Native\",\n\t\t\t\t\"showMedia\": false\n\t\t\t}\n\t\t}\n\t]\n}", AdsConfigBean.class);
            Intrinsics.checkNotNullExpressionValue(fallback, "{\n            Gson().fro\u2026an::class.java)\n        }");
            adsConfigBean = (AdsConfigBean)fallback;
        }

        // AdMobUtils is initialised before MobileAds.initialize so the completion callback can find it.
        // "native_1" is preloaded only after that callback fires, and only if an instance exists.
        AdMobUtils.Companion.initialize(this, new AdsConfigImpl(adsConfigBean));
        MobileAds.initialize(this, status -> {
            AdMobUtils utils = AdMobUtils.Companion.getInstance();
            if (utils != null) {
                utils.cacheNativeAd("native_1");
            }
        });
    }

    /**
     * Accessors over the outer class's static fields. They hold no state of their own, so every
     * caller sees the same values as the static getters.
     */
    public static final class Companion {

        public Companion() {
        }

        // Overload taking Kotlin's default-constructor marker
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Goes through ContextApplication.companion, so it throws if called before onCreate
         * instead of returning null as getAppContext does.
         */
        public final Application getApplication() {
            return ContextApplication.companion.getInstance();
        }

        public final String getSessionId() {
            return MyApplication.sessionId;
        }

        /**
         * Rejects null before storing. Any string, including "", is accepted.
         */
        public final void setSessionId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            MyApplication.sessionId = value;
        }

        public final boolean isInitialized() {
            return MyApplication.initialized;
        }

        public final void setInitialized(boolean value) {
            MyApplication.initialized = value;
        }

        /**
         * This Companion has no matching getter, so readers use the static deviceId field
         * directly.
         */
        public final void setDeviceId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            MyApplication.deviceId = value;
        }
    }
}
