package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import clientapi.ClientCall;

import serviceclient.BaseServiceClient;

import tasks.TaskResultSource;

public final class TelemetryRequest implements ClientCall {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object service, Object result) {
        TelemetryData telemetryData = this.telemetryData;
        // The service must be a TelemetryService, or the cast throws.
        BaseServiceClient client = (TelemetryService) service;
        TaskResultSource resultSource = (TaskResultSource) result;
        int version = TelemetryClient.VERSION;
        ((TelemetryProxy) client.getService()).sendTelemetryData(telemetryData);
        resultSource.setResult(null);
    }
}
