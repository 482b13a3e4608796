/*
 * Supplies the settings and event sink that AdCache reads: the cache lifetime in hours, the
 * default position, and logEvent, which it calls with an event name followed by a key and a value.
 */
package app.ads;

import com.google.admob.model.AdsPositionBean;

import com.google.android.gms.ads.AdRequest;

public interface AdsConfig {
  void refresh();
  void logEvent(String name, String... params);
  void reportEvent(long time, String event, int code, String label, String value);
  double getCacheHours();
  int getCacheSize();
  String getDefaultPosition();
  boolean isWithinLimit(double value);
  AdsPositionBean getPositionBean(String position);
  String getString(String key);
  boolean passesProbability(double value);
  long getCacheDuration();
  void reset();
  AdRequest getAdRequest();
}
