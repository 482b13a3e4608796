/*
 * Factory the telemetry Api calls to create its connection client: it builds a TelemetryService
 * from the given context, looper, settings, callbacks and options.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientConfig, Object obj, ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
        // The options object must be TelemetryLoggingOptions, or the cast throws ClassCastException.
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) obj;
        // Context, looper, client settings and both listeners are passed through unchanged; only
        // the options object is narrowed by the cast.
        return new TelemetryService(context, looper, clientConfig, options, connectionListener, failureListener);
    }
}
