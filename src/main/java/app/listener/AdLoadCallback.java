package app.listener;

import androidx.annotation.NonNull;

/**
 * The ad passed in is annotated non-null.
 */
public interface AdLoadCallback {
	public void onAdLoaded(@NonNull d2.a_2 ad);
}
