/*
 * Builds the telemetry client against two in-process binders in place of Play services, then
 * checks that TelemetryRequest delivers its TelemetryData. Binding to the Play-services component
 * returns broker. The client's service request to broker is answered with telemetryService, which
 * becomes the client's remote service, and data sent there lands in received. Calls between these
 * local binders run on the calling thread, so received is already filled when accept returns.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemetryRequestTest {
    private static final String TELEMETRY = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    private static final String BROKER = "com.google.android.gms.common.internal.IGmsServiceBroker";
    private final List<TelemetryData> received = new ArrayList<>();

    /** Stands for the Play-services telemetry service: takes in what the client sends. */
    private final Binder telemetryService = new Binder(TELEMETRY) {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws when the token differs, so a transaction meant for another
            // interface fails the test instead of being parsed.
            data.enforceInterface(TELEMETRY);
            // The int before the data is the usual marker for a nullable parcelable, where 0 means
            // none. Other codes are accepted and ignored.
            if (code == 1 && data.readInt() != 0) received.add(TelemetryData.CREATOR.createFromParcel(data));
            // Returning true marks every transaction as handled, and no reply is written.
            return true;
        }
    };

    /** Stands for the Play-services broker: answers getService (46) with the telemetry service. */
    private final Binder broker = new Binder(BROKER) {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface(BROKER);
            Parcel callback = Parcel.obtain();
            callback.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
            callback.writeInt(0);
            callback.writeStrongBinder(telemetryService);
            callback.writeInt(0);
            // Answers through the callbacks binder carried in the request, handing it the
            // telemetry binder.
            data.readStrongBinder().transact(1, callback, reply, 0);
            return true;
        }
    };

    @Test
    public void sendsTelemetryDataToTheTelemetryService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the Play-services component now returns broker instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "Telemetry"), broker);
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override public void onConnected(Bundle hint) {}
            @Override public void onConnectionSuspended(int cause) {}
        };
        OnConnectionFailedListener failures = result -> {};
        // The settings carry no account, scopes or options.
        TelemetryService service = (TelemetryService) TelemetryClient.BUILDER.buildClient(app, Looper.getMainLooper(),
                new ClientSettings(null, Collections.emptySet(), Collections.emptyMap(), 0, null, "", "", null),
                TelemetryLoggingOptions.builder().build(), callbacks, failures);
        // getRemoteService can only run once binding is reported, so it sits in the connect
        // callback.
        service.connect(result -> service.getRemoteService(null, Collections.emptySet()));
        // Running the main looper delivers the service connection. That triggers the callback
        // above and the whole broker exchange.
        shadowOf(Looper.getMainLooper()).idle();

        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        // The request sends its data to the remote service, and done is expected to complete
        // successfully.
        new TelemetryRequest(new TelemetryData(7, null)).accept(service, done);
        // The received data carries back the 7 given to its constructor, as read through zaa().
        assertEquals(7, received.get(0).zaa());
        assertTrue(done.getTask().isSuccessful());
    }
}
