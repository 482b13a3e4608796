/*
 * Runs the cold-start splash: plays a one-shot GIF, makes sure a server list is stored in
 * preferences, and starts a server fetch. It then shows the position_0 ad and opens MainActivity
 * from that ad's callback. The list check runs before fetchServers, and toMain finishes this
 * activity so it drops out of the back stack.
 */
package com.zenmevik.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obdaza.vpn.util.LogEventUtils
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.databinding.ActivitySplashBinding
import com.zenmevik.vpn.ui.main.MainActivity
import com.zenmevik.vpn.ui.main.MainViewModel
import utils.CountryFlagMapper
import utils.PrefsStore
import pl.droidsonroids.gif.GifDrawable
import text.cleanText

class SplashActivity : FragmentActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val viewModel: MainViewModel by viewModels()

    /**
     * A stored list that is null, or empty after cleanText, counts as missing, and the bundled
     * config.config asset is copied into server_list. A non-empty stored list is left unchanged.
     */
    private fun ensureServerList() {
        val hasList = !PrefsStore.getString("server_list", null)?.let { cleanText(it) }.isNullOrEmpty()
        if (!hasList) {
            val list = CountryFlagMapper.readAsset(
                MyApplication.getInstance(),
                "config.config"
            )
            PrefsStore.putString("server_list", list)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
       LogEventUtils.getInstance().logScreenView("启动页","SplashActivity")


        // 加载 GIF 开屏动画
        val gifDrawable = GifDrawable(resources, R.drawable.splash)
        gifDrawable.setLoopCount(1)
        binding.splashImage.setImageDrawable(gifDrawable)

        // 启动时确保本地已有服务器列表
        ensureServerList()
        viewModel.fetchServers()

        // 显示开屏广告，结束后进入主页；取不到 AdMobUtils 时直接进入主页
        val toMain = {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // The elvis operator calls toMain directly when getInstance() returns null or showAd
        // returns null. Otherwise toMain is handed to showAd as its completion callback.
        AdMobUtils.getInstance()?.showAd("position_0", this, toMain) ?: toMain()

    }
}
