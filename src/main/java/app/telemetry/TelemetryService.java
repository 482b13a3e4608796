package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import clientapi.ConnectionListener;
import clientapi.FailureListener;

import features.ClientFeatures;

import serviceclient.ClientConfig;
import serviceclient.ServiceClient;
import serviceclient.TelemetryOptions;

public final class TelemetryService extends ServiceClient {
	public final TelemetryOptions clientSettings;

	public TelemetryService(Context context, Looper looper, ClientConfig clientSettings, TelemetryOptions clientOptions, ConnectionListener connectionCallbacks, FailureListener connectionFailedListener) {
		// The client options are kept separately; their extras are sent with every connection
		// request.
		super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
		this.clientSettings = clientOptions;
	}

	@Override
	public final Bundle getRequestExtras() {
		return clientSettings.getExtras();
	}

	@NonNull
	@Override
	public final String getServiceDescriptor() {
		// Must match the descriptor queried in createServiceInterface.
		return "com.google.android.gms.common.internal.service.IClientTelemetryService"; // the interface descriptor
	}

	@NonNull
	@Override
	public final String getStartServiceAction() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	public final boolean usesDynamicLookup() {
		return true;
	}

	@Override
	public final int getMinApkVersion() {
		return 203400000;
	}

	@Nullable
	@Override
	public final IInterface createServiceInterface(IBinder service) {
		// A null binder yields no interface rather than a proxy.
		if (service == null) {
			return null;
		}
		IInterface queriedLocalInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService"); // the interface descriptor
		// A binder in the same process already returns its local interface, which is reused
		// instead of wrapped.
		if (queriedLocalInterface instanceof TelemetryProxy) {
			return (TelemetryProxy) queriedLocalInterface;
		}
		return new TelemetryProxy(service);
	}

	@Override
	public final Feature[] getApiFeatures() {
		return ClientFeatures.ALL_FEATURES;
	}
}
