/*
 * Wraps a Play-services binder so that telemetry can be sent as a raw one-way transaction. The
 * class only writes the parcel, and the remote side must read the fields in the same order.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client side of the Play-services IClientTelemetryService binder.
 */
public final class TelemetryProxy implements IInterface {
    private final IBinder remote;

    public TelemetryProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * One-way call 1: the interface descriptor, then the parcelled TelemetryData after a non-null
     * marker.
     */
    public void sendTelemetryData(TelemetryData telemetryData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.service.IClientTelemetryService");
            data.writeInt(1);
            telemetryData.writeToParcel(data, 0);
            // FLAG_ONEWAY with a null reply parcel means the caller does not wait for the remote
            // side and gets nothing back.
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the pooled parcel even when writing or transact throws.
            data.recycle();
        }
    }
}
