package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.TelemetryData;

import clientapi.ClientTask;

import features.ClientFeatures;

import serviceclient.TelemetryLogger;
import serviceclient.TelemetryOptions;

import tasks.TaskResult;

public final class TelemetryClient extends GoogleApi implements TelemetryLogger {
    public static final Api.ClientKey CLIENT_KEY;
	public static final int VERSION;
	public static final Api API;
	/**
	 * Declared before the static block, so BUILDER is already set when API is built from it.
	 */
	public static final Api.AbstractClientBuilder BUILDER = new TelemetryClientBuilder();

	public TelemetryClient(Context context, TelemetryOptions apiOptions) {
		super(context, API, apiOptions, GoogleApi.Settings.c);
	}

	@Override
	public final TaskResult<Void> sendTelemetry(TelemetryData telemetryData) {
		ClientTask.Builder builder = ClientTask.builder();
		builder.setFeatures(ClientFeatures.TELEMETRY_FEATURE);
		// Auto-resolve is turned off, so a failure surfaces to the caller rather than being
		// resolved for it.
		builder.setAutoResolve(false);
		builder.setCall(new TelemetryRequest(telemetryData));
		return e(builder.build());
	}

	static {
		CLIENT_KEY = new Api.ClientKey();
		// API needs both BUILDER and CLIENT_KEY, so it must be built after them.
		API = new Api("ClientTelemetry.API", BUILDER, CLIENT_KEY);
		VERSION = 0;
	}
}
