/*
 * GoogleApi client that sends TelemetryData to the Play services telemetry service as a
 * best-effort write. Its static API pairs TelemetryClientBuilder, which creates the
 * TelemetryService connection, with a client key. log wraps the data in a TelemetryRequest that
 * runs once the service is connected.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.common.api.internal.TaskApiCall;

import features.ClientFeatures;

import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final Api.ClientKey CLIENT_KEY;
	public static final int VERSION;
	public static final Api API;
	/**
	 * Initialised before the static block because field initialisers and static blocks run in text
	 * order, so BUILDER is non-null when API is built.
	 */
	public static final Api.AbstractClientBuilder BUILDER = new TelemetryClientBuilder();

	public TelemetryClient(Context context, TelemetryLoggingOptions apiOptions) {
		super(context, API, apiOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
	}

	@Override
	public final Task<Void> log(TelemetryData telemetryData) {
		TaskApiCall.Builder builder = TaskApiCall.builder();
		builder.setFeatures(ClientFeatures.TELEMETRY_FEATURE);
		builder.setAutoResolveMissingFeatures(false);
		builder.run(new TelemetryRequest(telemetryData));
		return doBestEffortWrite(builder.build());
	}

	static {
		CLIENT_KEY = new Api.ClientKey();
		API = new Api("ClientTelemetry.API", BUILDER, CLIENT_KEY);
		VERSION = 0;
	}
}
