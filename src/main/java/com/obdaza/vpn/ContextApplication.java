/*
 * Keeps a process-wide handle to the running Application object. onCreate stores this object in
 * the static instance field through the nested Companion. Companion.getInstance then returns that
 * handle or throws, so code with no Context of its own can reach the application once the platform
 * has created it.
 */
package com.obdaza.vpn;

import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ContextApplication extends Application {
    public static ContextApplication instance;
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    @Override
    public void onCreate() {
        // The handle is set before super.onCreate, so anything that runs inside the superclass
        // call can already see it.
        companion.setInstance(this);
        super.onCreate();
    }

    public static final class Companion {

        public Companion() {
        }

        // Overload taking Kotlin's default-constructor marker
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Valid only after onCreate() has run. Before that the field is null and goes to Intrinsics.throwUninitializedPropertyAccessException.
         */
        public final ContextApplication getInstance() {
            ContextApplication current = ContextApplication.instance;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }

            return current;
        }

        public final void setInstance(ContextApplication application) {
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            ContextApplication.instance = application;
        }
    }
}
