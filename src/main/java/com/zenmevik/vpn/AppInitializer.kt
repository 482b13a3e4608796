/*
 * Counts started activities to tell when the whole app leaves the foreground and comes back. It
 * registers itself for lifecycle callbacks as soon as it is constructed.
 */
package com.zenmevik.vpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.zenmevik.vpn.ui.HotStartActivity
import com.zenmevik.vpn.ui.SplashActivity

/**
 * Shows HotStartActivity when the app comes back to the foreground from the background (not on the
 * cold start, and not when the returning screen is one of the start screens).
 */
class AppInitializer(app: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * The number of activities between onStart and onStop. A value of 0 means no screen of the app
     * is visible.
     */
    private var startedCount = 0
    /**
     * Set after the first trip to the background and never cleared, so every later return from 0
     * also opens HotStartActivity.
     */
    private var wasInBackground = false

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment tests the count from before this start. For example, 0 becoming 1
        // means this is the first visible activity.
        if (startedCount++ == 0 && wasInBackground &&
            activity !is SplashActivity && activity !is HotStartActivity
        ) {
            activity.startActivity(Intent(activity, HotStartActivity::class.java))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A screen rebuilt for a configuration change is not a trip to the background.
        if (--startedCount == 0 && !activity.isChangingConfigurations) wasInBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
