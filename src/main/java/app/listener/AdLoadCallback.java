/*
 * Callback that is handed a NativeAd once one has loaded.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;

public interface AdLoadCallback {
	public void onAdLoaded(@NonNull NativeAd ad);
}
