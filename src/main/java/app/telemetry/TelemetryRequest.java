/*
 * Remote call that the API framework runs once the telemetry service is connected: it sends its
 * stored TelemetryData through the service proxy and then completes the task.
 */
package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.common.api.internal.RemoteCall;

import com.google.android.gms.common.internal.BaseGmsClient;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRequest implements RemoteCall {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object service, Object result) throws android.os.RemoteException {
        TelemetryData telemetryData = this.telemetryData;
        BaseGmsClient client = (TelemetryService) service;
        TaskCompletionSource resultSource = (TaskCompletionSource) result;
        int version = TelemetryClient.VERSION;
        ((TelemetryProxy) client.getService()).sendTelemetryData(telemetryData);
        // Reached only if sendTelemetryData returns without throwing; a RemoteException propagates
        // out of accept instead, and the task is not completed here.
        resultSource.setResult(null);
    }
}
