package app.listener;

import androidx.annotation.NonNull;

/**
 * The ad passed in is annotated non-null.
 */
public interface AdLoadCallback {
	public void onAdLoaded(@NonNull LoadedAd ad);
}
