/*
 * Holds one Feature constant at version 1, plus a one-element array of it for places that take a
 * Feature array.
 */
package features;

import com.google.android.gms.common.Feature;

/**
 * The Play-services client telemetry feature, which the library keeps in a non-public class.
 */
public final class ClientFeatures {
    public static final Feature TELEMETRY_FEATURE = new Feature("CLIENT_TELEMETRY", 1);
    public static final Feature[] ALL_FEATURES = {TELEMETRY_FEATURE};
}
