package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import clientapi.ConnectionListener;
import clientapi.FailureListener;

import serviceclient.ClientConfig;
import serviceclient.TelemetryOptions;

public final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object obj, ConnectionListener connectionListener, FailureListener failureListener) {
        // The options object must be TelemetryOptions, or the cast throws ClassCastException.
        TelemetryOptions options = (TelemetryOptions) obj;
        return new TelemetryService(context, looper, clientConfig, options, connectionListener, failureListener);
    }
}
