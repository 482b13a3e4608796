package com.obdaza.vpn;

import android.app.Application;

import app.support.o_2;
import app.support.t_2;

public class ContextApplication extends Application {
    public static ContextApplication instance;
    public static final Companion companion = new Companion((o_2) null);

    @Override
    public void onCreate() {
        // The instance is set before super.onCreate() so that anything reached from startup can
        // already call getInstance().
        companion.setInstance(this);
        super.onCreate();
    }

    public static final class Companion {

        public Companion() {
        }

        // Overload taking Kotlin's default-constructor marker
        public Companion(o_2 marker) {
            this();
        }

        /**
         * Valid only after onCreate() has run. Before that the field is null and goes to t_2.w.
         */
        public final ContextApplication getInstance() {
            ContextApplication current = ContextApplication.instance;
            if (current == null) {
                t_2.w("application");
            }

            return current;
        }

        public final void setInstance(ContextApplication application) {
            t_2.f(application, "<set-?>");
            ContextApplication.instance = application;
        }
    }
}
