/*
 * Shows a one-shot GIF splash on warm start, starts a server fetch on the activity-scoped
 * MainViewModel, then opens MainActivity and finishes. Navigation normally runs as the showAd
 * callback for placement position_3, either after a 3-second delay when that ad is ready or at
 * once otherwise. If no AdMobUtils instance exists, navigateToMain is called directly.
 */
package com.zenmevik.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obdaza.vpn.util.LogEventUtils
import com.zenmevik.vpn.databinding.ActivitySplashBinding
import com.zenmevik.vpn.ui.main.MainActivity
import com.zenmevik.vpn.ui.main.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifDrawable

class HotStartActivity : FragmentActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LogEventUtils.getInstance().logScreenView("热启动页","HotStartActivity")
        // 加载 GIF 开屏动画
        val gifDrawable = GifDrawable(resources, R.drawable.splash)
        // A loop count of 1 plays the animation a single time instead of repeating it.
        gifDrawable.setLoopCount(1)
        binding.splashImage.setImageDrawable(gifDrawable)

        viewModel.fetchServers()

        // 广告已就绪时延迟 3 秒再展示；取不到 AdMobUtils 时直接进入主页
        val utils = AdMobUtils.getInstance()
        // startupAdResult serves only as a null check. The ready branch yields the launched Job,
        // which is never null, so the direct navigation below runs only when utils is null or the
        // else branch's safe call gives null.
        val startupAdResult = if (utils != null) {
            if (utils.isAdReady("position_3")) {
                // The coroutine is tied to the activity lifecycle, so the delayed ad is dropped if
                // the activity is destroyed during the 3000 ms wait.
                lifecycleScope.launch {
                    delay(3000)
                    AdMobUtils.getInstance()?.showAd("position_3", this@HotStartActivity) {
                        navigateToMain()
                    }
                }
            } else {
                AdMobUtils.getInstance()?.showAd("position_3", this) {
                    navigateToMain()
                }
            }
        } else {
            null
        }
        if (startupAdResult == null) {
            navigateToMain()
        }


    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
