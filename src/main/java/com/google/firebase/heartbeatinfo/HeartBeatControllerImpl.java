/*
 * Records app heartbeats in a per-app store and later drains them into one compressed header
 * string, and is wired into the Firebase component system. registerHeartBeat() stores the current
 * user agent with a timestamp on the background executor. getHeartBeatsHeader() reads and clears
 * every stored entry on that executor, then turns them into JSON, gzips it and Base64-encodes the
 * result. Both paths skip the store while the device user is locked, and both lock on the instance
 * so that a store and a drain never interleave. getHeartBeatCode() is a separate synchronous check
 * that asks the store whether a global heartbeat is due.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage;
import com.google.firebase.heartbeatinfo.HeartBeatResult;

import com.google.firebase.components.Qualified;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import com.google.firebase.inject.Provider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HeartBeatControllerImpl implements HeartBeatController, HeartBeatInfo {

    /**
     * Read through get() at each use rather than held, so the store is reached only from the
     * methods that need it.
     */
    public final Provider<HeartBeatInfoStorage> storageProvider;
    public final Context applicationContext;
    /**
     * Only its size is used: an empty set turns registerHeartBeat() into a no-op.
     */
    public final Set<HeartBeatConsumer> consumers;
    /**
     * Runs both the header build and the heartbeat store, off the caller's thread.
     */
    public final Executor backgroundExecutor;
    /**
     * Resolved at each storeHeartBeat() call to obtain the user agent string at that moment.
     */
    public final Provider<UserAgentPublisher> userAgentProvider;

    /**
     * Production constructor. Its argument order differs from the testing constructor it forwards
     * to, where the executor comes before the user-agent provider.
     */
    public HeartBeatControllerImpl(
            final Context context,
            final String persistenceKey,
            Set<HeartBeatConsumer> providers,
            Provider<UserAgentPublisher> userAgentProvider,
            Executor backgroundExecutor) {
        // The store is built inside get(), so it is not created until first use.
        this(
                new Provider<HeartBeatInfoStorage>() {
                    @Override
                    public HeartBeatInfoStorage get() {
                        return createStorage(context, persistenceKey);
                    }
                },
                providers,
                backgroundExecutor,
                userAgentProvider,
                context);
    }

    /**
     * Takes the store provider directly, so tests can inject a store without a real persistence
     * key.
     */
    @VisibleForTesting
    public HeartBeatControllerImpl(
            Provider<HeartBeatInfoStorage> store,
            Set<HeartBeatConsumer> providers,
            Executor backgroundExecutor,
            Provider<UserAgentPublisher> userAgentProvider,
            Context context) {
        this.storageProvider = store;
        this.consumers = providers;
        this.backgroundExecutor = backgroundExecutor;
        this.userAgentProvider = userAgentProvider;
        this.applicationContext = context;
    }

    /**
     * Declares a component that serves this class under its own type and both interfaces. It lists
     * every dependency that create() later reads from the container.
     */
    @NonNull
    public static Component<HeartBeatControllerImpl> component() {
        // The Executor is resolved by the @Background qualifier together with its type, not by type
        // alone.
        final Qualified<Executor> backgroundExecutor = Qualified.qualified(Background.class, Executor.class);
        return Component.builder(HeartBeatControllerImpl.class, HeartBeatController.class, HeartBeatInfo.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(FirebaseApp.class))
                .add(Dependency.setOf(HeartBeatConsumer.class))
                .add(Dependency.requiredProvider(UserAgentPublisher.class))
                .add(Dependency.required(backgroundExecutor))
                .factory(
                        container -> create(backgroundExecutor, container))
                .build();
    }

    /**
     * Pulls each declared dependency out of the container. FirebaseApp is used only for its
     * persistence key, which is passed on to the store.
     */
    public static HeartBeatControllerImpl create(
            Qualified<Executor> backgroundExecutor, ComponentContainer container) {
        return new HeartBeatControllerImpl(
                container.get(Context.class),
                container.get(FirebaseApp.class).getPersistenceKey(),
                container.setOf(HeartBeatConsumer.class),
                container.getProvider(UserAgentPublisher.class),
                (Executor) container.get(backgroundExecutor));
    }

    /**
     * Runs on the background executor through getHeartBeatsHeader(). Fails with IOException or JSONException instead
     * of returning a partial payload.
     */
    private String buildHeartBeatsHeader() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatInfoStorage heartBeatsStore = this.storageProvider.get();
            List<HeartBeatResult> heartBeatInfo = heartBeatsStore.getAllHeartBeats();
            // Heartbeats are read and then cleared under the same lock, so each one is sent at
            // most once, and storeHeartBeat() cannot add an entry between the read and the clear.
            heartBeatsStore.deleteAllHeartBeats();

            JSONArray heartBeatsAsJsonArray = new JSONArray();
            // One JSON object per stored result, in store order. An empty store still yields a
            // payload, with an empty heartbeats array.
            for (int i = 0; i < heartBeatInfo.size(); i++) {
                HeartBeatResult heartBeat = heartBeatInfo.get(i);

                JSONObject agentJson = new JSONObject();
                agentJson.put("agent", heartBeat.getUserAgent());
                // getUsedDates() becomes a JSON array, so each agent carries its list of dates as
                // given.
                agentJson.put("dates", new JSONArray(heartBeat.getUsedDates()));

                heartBeatsAsJsonArray.put(agentJson);
            }

            // With one entry, the JSON is shaped like
            // {"heartbeats":[{"agent":A,"dates":[D1,D2]}],"version":"2"} before compression.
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

                // UTF-8 bytes keep non-ASCII agent strings intact. getBytes with a charset name
                // can throw UnsupportedEncodingException, which is an IOException.
                gzipOutputStream.write(finalizedPayload.toString().getBytes("UTF-8"));
            }

            // Base64 output is pure ASCII, so decoding it as UTF-8 loses nothing.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    /**
     * Static, so the lazy provider in the first constructor can build the store without touching
     * instance state.
     */
    public static HeartBeatInfoStorage createStorage(Context context, String persistenceKey) {
        return new HeartBeatInfoStorage(context, persistenceKey);
    }

    @Override
    @NonNull
    public synchronized HeartBeat getHeartBeatCode(@NonNull String heartbeatTag) {
        // The time is read once, so the check works with a single instant.
        long now = System.currentTimeMillis();

        HeartBeatInfoStorage heartBeatsStore = this.storageProvider.get();

        // GLOBAL is returned only when the store's shouldSendGlobalHeartBeat(now) holds, and then postHeartBeatCleanUp() is called. Otherwise
        // the result is NONE.
        if (heartBeatsStore.shouldSendGlobalHeartBeat(now)) {
            heartBeatsStore.postHeartBeatCleanUp();

            return HeartBeat.GLOBAL;
        }

        return HeartBeat.NONE;
    }

    @Override
    public Task<String> getHeartBeatsHeader() {
        // While the user is still locked, the store is never touched. The result is an
        // already-completed task holding an empty string.
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult("");
        }
        // Tasks.call runs the build on the executor. An IOException or JSONException fails the
        // returned task instead of being thrown to the caller.
        return Tasks.call(backgroundExecutor, this::buildHeartBeatsHeader);
    }

    /**
     * Every early exit returns an already-completed task, so callers handle each outcome as a
     * Task.
     */
    public Task<Void> registerHeartBeat() {
        // With no HeartBeatConsumer providers registered, nothing is recorded.
        if (consumers.size() <= 0) {
            return Tasks.forResult(null);
        }
        // Same locked-user guard as getHeartBeatsHeader(), so the store is never written before
        // unlock.
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult(null);
        }
        // The write happens later on the executor, so the task completes after the store call
        // returns.
        return Tasks.call(backgroundExecutor, this::storeHeartBeat);
    }

    /**
     * Declared to return Void so that it fits Tasks.call as a Callable. The timestamp is taken
     * inside the lock.
     */
    private Void storeHeartBeat() {
        synchronized (this) {
            // The user agent is fetched at store time, so a changed agent applies from the next
            // heartbeat on.
            this.storageProvider
                    .get()
                    .storeHeartBeat(System.currentTimeMillis(), this.userAgentProvider.get().getUserAgent());
            return null;
        }
    }
}
