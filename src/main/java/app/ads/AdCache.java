/*
 * Keeps loaded ads in per-key FIFO queues, each entry stamped with its load time, and hands them
 * out oldest first. put appends an ad and logs an add event chosen by the ad's type. fetch first
 * calls hasValidAds, which drops entries older than the configured hours, then polls the head of
 * the queue and logs a fetch event. In all three methods a null key is stored under the empty
 * string, and a missing queue is created empty on first use. The static helpers replace an omitted
 * key with the config's default position.
 */
package app.ads;

import com.google.admob.model.CacheAdsBean;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class AdCache<AdType> {
  /**
   * Maps a queue key to its queue; put appends at the tail and fetch takes from the head, so the
   * oldest surviving ad goes out first.
   */
  public final HashMap<String, ArrayDeque<CacheAdsBean<AdType>>> cache = new HashMap<String, ArrayDeque<CacheAdsBean<AdType>>>();
  public final AdsConfig config;

  public AdCache(AdsConfig adsConfig) {
    config = adsConfig;
  }

  /**
   * Returns null when the chosen queue has no unexpired ads.
   */
  public final AdType fetch(String adPosition, String queueKey) {
    CacheAdsBean<AdType> cachedAdsBean = null;
    // validity is checked on the chosen queue, which also prunes its expired ads
    if (hasValidAds(queueKey)) {
      ArrayDeque<CacheAdsBean<AdType>> cachedAd = cache.get(queueKey == null ? "" : queueKey);
      if (cachedAd == null) {
        cachedAd = new ArrayDeque();
        cache.put(queueKey == null ? "" : queueKey, cachedAd);
      }
      if (!cachedAd.isEmpty()) {
        // Not null here, since hasValidAds just returned true for this same queue and ArrayDeque
        // holds no null elements.
        cachedAdsBean = cachedAd.poll();
        // Interstitial and app-open ads share one event name; native ads have their own.
        if (((cachedAdsBean != null ? cachedAdsBean.getAd() : null) instanceof NativeAd)) {
          config.logEvent("FETCH_CACHE_NATIVE", "AD_UNIT", adPosition);
        } else if (((cachedAdsBean != null ? cachedAdsBean.getAd() : null) instanceof InterstitialAd)) {
          config.logEvent("FETCH_CHCHE_INTE", "AD_UNIT", adPosition);
        } else if (((cachedAdsBean != null ? cachedAdsBean.getAd() : null) instanceof AppOpenAd)) {
          config.logEvent("FETCH_CHCHE_INTE", "AD_UNIT", adPosition);
        }
        return cachedAdsBean != null ? cachedAdsBean.getAd() : null;
      }
    }
    return cachedAdsBean != null ? cachedAdsBean.getAd() : null;
  }

  /**
   * Bit 1 of the mask marks the key as omitted, so the config's default position is used in its
   * place.
   */
  public static boolean hasValidAds$default(AdCache adCache, String str, int i, Object obj) {
    if ((i & 1) != 0) {
      str = adCache.config.getDefaultPosition();
    }
    return adCache.hasValidAds(str);
  }

  public final boolean hasValidAds(String adPosition) {
    ArrayDeque<CacheAdsBean<AdType>> cachedAd = cache.get(adPosition == null ? "" : adPosition);
    if (cachedAd == null) {
      cachedAd = new ArrayDeque();
      cache.put(adPosition == null ? "" : adPosition, cachedAd);
    }
    // keep only the ads loaded within the configured number of hours
    Collection<CacheAdsBean<AdType>> list = new ArrayList<CacheAdsBean<AdType>>();
    for (CacheAdsBean<AdType> cacheAdsBean : cachedAd) {
      // With getCacheHours() of 1.0 the limit is 3,600,000 ms, so an ad loaded two hours ago fails
      // the test and is dropped; the int hour constant becomes a double in the product.
      if (System.currentTimeMillis() - cacheAdsBean.getLoadTime() < config.getCacheHours() * (60 * 60 * 1000)) {
        list.add(cacheAdsBean);
      }
    }
    cachedAd.clear();
    cachedAd.addAll(list);
    return !cachedAd.isEmpty();
  }

  /**
   * Bit 2 of the mask marks the queue key as omitted; the ad position used for logging is kept as
   * given.
   */
  public static Object fetchDefault(AdCache adCache, String adPosition, String adPosition2, int i, Object obj) {
    if ((i & 2) != 0) {
      adPosition2 = adCache.config.getDefaultPosition();
    }
    return adCache.fetch(adPosition, adPosition2);
  }

  public final void put(String adPosition, AdType ad, String queueKey) {
    ArrayDeque<CacheAdsBean<AdType>> cachedAd = cache.get(queueKey == null ? "" : queueKey);
    if (cachedAd == null) {
      cachedAd = new ArrayDeque();
      cache.put(queueKey == null ? "" : queueKey, cachedAd);
    }
    cachedAd.add(new CacheAdsBean<AdType>(ad, System.currentTimeMillis()));
    if ((ad instanceof NativeAd)) {
      config.logEvent("ADD_CACHE_NATIVE", "AD_UNIT", adPosition);
    } else if ((ad instanceof InterstitialAd)) {
      config.logEvent("ADD_CACHE_INTE", "AD_UNIT", adPosition);
    } else if ((ad instanceof AppOpenAd)) {
      config.logEvent("ADD_CACHE_INTE", "AD_UNIT", adPosition);
    }
  }
}
