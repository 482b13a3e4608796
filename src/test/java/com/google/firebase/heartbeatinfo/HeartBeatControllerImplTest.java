/*
 * Checks the heartbeat controller against a clock the test sets. Registering stores a heartbeat
 * with the user agent. The first code request on the next day answers GLOBAL, and a second that
 * day answers NONE. The header is decoded the way it was built: URL-safe Base64, then gzip, then
 * JSON.
 */
package com.google.firebase.heartbeatinfo;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.firebase.heartbeatinfo") // its clock is the test's clock
public class HeartBeatControllerImplTest {
    @Test
    public void recordsHeartBeatsAndAnswersGlobalOnceADay() throws Exception {
        HeartBeatControllerImpl controller = new HeartBeatControllerImpl(RuntimeEnvironment.getApplication(), "key",
                Collections.singleton(new HeartBeatConsumer() {}), () -> () -> "vpn/1.0", Runnable::run);
        SystemClock.setCurrentTimeMillis(1714564800000L); // 2024-05-01 12:00 UTC
        controller.registerHeartBeat();

        // One day on, the first code request is due a global heartbeat.
        SystemClock.setCurrentTimeMillis(1714564800000L + 86400000L);
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, controller.getHeartBeatCode("fire-vpn"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, controller.getHeartBeatCode("fire-vpn"));
        String header = controller.getHeartBeatsHeader().getResult();
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(header))).readAllBytes();
        JSONObject heartBeat = new JSONObject(new String(json, "UTF-8")).getJSONArray("heartbeats").getJSONObject(0);
        assertEquals("vpn/1.0", heartBeat.getString("agent"));
        // The stored date is the day of registration, not the day the header is read.
        assertEquals("2024-05-01", heartBeat.getJSONArray("dates").getString(0));
    }
}
