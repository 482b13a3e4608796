package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import e5.f;
import e5.h_2;
import e5.i_2;
import e5.j_2;

import g4.b0_2;
import g4.c_2;
import g4.e_2;
import g4.r_2;

import h5.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s3.g;

public class a_2 implements h_2, HeartBeatInfo {

    public final b_2<i_2> a;
    public final Context b;
    public final Set<f> d;
    public final Executor e;
    public final b_2<p5.i_2> c;

    public a_2(
            final Context context,
            final String persistenceKey,
            Set<f> providers,
            b_2<p5.i_2> userAgentProvider,
            Executor backgroundExecutor) {
        // The store is built inside get(), so it is not created until first use.
        this(
                new b_2<i_2>() {
                    @Override
                    public i_2 get() {
                        return j(context, persistenceKey);
                    }
                },
                providers,
                backgroundExecutor,
                userAgentProvider,
                context);
    }

    @VisibleForTesting
    public a_2(
            b_2<i_2> store,
            Set<f> providers,
            Executor backgroundExecutor,
            b_2<p5.i_2> userAgentProvider,
            Context context) {
        this.a = store;
        this.d = providers;
        this.e = backgroundExecutor;
        this.c = userAgentProvider;
        this.b = context;
    }

    @NonNull
    public static c_2<a_2> g() {
        // The Executor is resolved by the b4.a_2 qualifier together with its type, not by type
        // alone.
        final b0_2 backgroundExecutor = b0_2.a(b4.a_2.class, Executor.class);
        return c_2.f(a_2.class, h_2.class, HeartBeatInfo.class)
                .b(r_2.j(Context.class))
                .b(r_2.j(u3.e_2.class))
                .b(r_2.l(f.class))
                .b(r_2.k(p5.i_2.class))
                .b(r_2.i(backgroundExecutor))
                .f(
                        container -> h(backgroundExecutor, container))
                .d();
    }

    public static a_2 h(
            b0_2 backgroundExecutor, e_2 container) {
        return new a_2(
                container.a(Context.class),
                container.a(u3.e_2.class).n(),
                container.g(f.class),
                container.d(p5.i_2.class),
                (Executor) container.f(backgroundExecutor));
    }

    /**
     * Runs on the background executor through a(). Fails with IOException or JSONException instead
     * of returning a partial payload.
     */
    private String i() throws IOException, JSONException {
        synchronized (this) {
            i_2 heartBeatsStore = this.a.get();
            List<j_2> heartBeatInfo = heartBeatsStore.c();
            // Heartbeats are read and then cleared under the same lock, so each one is sent at
            // most once, and k() cannot add an entry between the read and the clear.
            heartBeatsStore.b();

            JSONArray heartBeatsAsJsonArray = new JSONArray();
            for (int i = 0; i < heartBeatInfo.size(); i++) {
                j_2 heartBeat = heartBeatInfo.get(i);

                JSONObject agentJson = new JSONObject();
                agentJson.put("agent", heartBeat.c());
                agentJson.put("dates", new JSONArray(heartBeat.b()));

                heartBeatsAsJsonArray.put(agentJson);
            }

            JSONObject finalizedPayload = new JSONObject();
            finalizedPayload.put("heartbeats", heartBeatsAsJsonArray);
            finalizedPayload.put("version", "2");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Stream order matters: bytes go JSON, then gzip, then URL-safe Base64 with no padding
            // or line breaks. Closing runs in reverse, so gzip writes its trailer into the Base64
            // stream before that stream flushes its last partial group. The buffer is complete
            // only after this block ends.
            try (Base64OutputStream b64OutputStream =
                         new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(b64OutputStream)) {

                gzipOutputStream.write(finalizedPayload.toString().getBytes("UTF-8"));
            }

            // Base64 output is pure ASCII, so decoding it as UTF-8 loses nothing.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    public static i_2 j(Context context, String persistenceKey) {
        return new i_2(context, persistenceKey);
    }

    @Override
    @NonNull
    public synchronized HeartBeat b(@NonNull String heartbeatTag) {
        long now = System.currentTimeMillis();

        i_2 heartBeatsStore = this.a.get();

        // GLOBAL is returned only when the store's i(now) holds, and then g() is called. Otherwise
        // the result is NONE.
        if (heartBeatsStore.i(now)) {
            heartBeatsStore.g();

            return HeartBeat.GLOBAL;
        }

        return HeartBeat.NONE;
    }

    @Override
    public g<String> a() {
        // While the user is still locked, the store is never touched. The result is an
        // already-completed task holding an empty string.
        if (!UserManagerCompat.isUserUnlocked(b)) {
            return s3.j_2.e("");
        }
        return s3.j_2.c(e, this::i);
    }

    public g<Void> l() {
        // With no f providers registered, nothing is recorded.
        if (d.size() <= 0) {
            return s3.j_2.e(null);
        }
        if (!UserManagerCompat.isUserUnlocked(b)) {
            return s3.j_2.e(null);
        }
        return s3.j_2.c(e, this::k);
    }

    private Void k() {
        synchronized (this) {
            this.a
                    .get()
                    .k(System.currentTimeMillis(), this.c.get().a());
            return null;
        }
    }
}
