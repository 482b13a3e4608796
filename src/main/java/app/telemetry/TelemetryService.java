/*
 * GmsClient that binds to the Play services telemetry service. It supplies the start action and
 * interface descriptor used to find and bind the service, the extra request arguments taken from
 * the logging options, and the features the client advertises. createServiceInterface turns the
 * bound binder into the TelemetryProxy that TelemetryRequest calls.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import features.ClientFeatures;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryService extends GmsClient {
	public final TelemetryLoggingOptions clientSettings;

	public TelemetryService(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions clientOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
		super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
		this.clientSettings = clientOptions;
	}

	@Override
	public final Bundle getGetServiceRequestExtraArgs() {
		// The extra arguments for the service request come from the options passed to the
		// constructor, not from the ClientSettings.
		return clientSettings.zaa();
	}

	@NonNull
	@Override
	public final String getServiceDescriptor() {
		// Must match the descriptor queried in createServiceInterface, or the local-interface
		// lookup there never finds a proxy.
		return "com.google.android.gms.common.internal.service.IClientTelemetryService"; // the interface descriptor
	}

	@NonNull
	@Override
	public final String getStartServiceAction() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	public final boolean getUseDynamicLookup() {
		return true;
	}

	@Override
	public final int getMinApkVersion() {
		return 203400000;
	}

	@Nullable
	@Override
	public final IInterface createServiceInterface(IBinder service) {
		if (service == null) {
			return null;
		}
		// A binder in the same process can return its local interface directly; if that is already
		// a TelemetryProxy it is reused, otherwise the binder is wrapped in a new proxy.
		IInterface queriedLocalInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService"); // the interface descriptor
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
