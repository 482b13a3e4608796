/*
 * Drives the VPN home screen from an activity-scoped MainViewModel, whose LiveData values for
 * state code, selected node, pending node and native ad are pushed into the view binding by
 * observers. loadData seeds the pending node from the cached "lastNode" JSON, or from loadServers,
 * and seeds the native ad from the ad cache or a fresh load. Every pending node the observer
 * receives is written back to that cache. Taps on the connect icon or the animation read the state
 * code to either report a disconnect or select the pending node, and the state code also drives
 * button enablement, the animation and a per-second uptime clock.
 */
package com.zenmevik.vpn.ui.main

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.obdaza.vpn.util.LogEventUtils
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.base.BaseFragment
import com.zenmevik.vpn.data.model.NodeBean
import com.zenmevik.vpn.databinding.MainFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.CountryFlagMapper
import utils.JsonUtils
import utils.PrefsStore

/**
 * 主页 Fragment：
 * 负责展示 VPN 连接状态、当前节点信息、原生广告位，以及入口按钮。
 */
class MainFragment : BaseFragment<MainFragmentBinding>() {

    /** 通过 Activity 作用域拿到共享的 MainViewModel。*/
    private val viewModel by activityViewModels<MainViewModel>()

    /** 创建 MainFragment 的视图绑定对象。*/
    override fun createBinding(): MainFragmentBinding =
        MainFragmentBinding.inflate(layoutInflater)

    /**
     * 点击事件绑定：
     * - 设置、切换地区、选择线路、连接/断开按钮；
     * - 连接按钮点击逻辑按当前状态做分支。
     */
    override fun setListeners() {
        val vb = binding ?: return

        vb.settingIv.setOnClickListener {
            // 上报“设置页”埋点后跳转到设置页面。
            LogEventUtils.getInstance().logScreenView("设置页", "SettingsFragment")
            findNavController().navigate(R.id.action_mainFragment_to_settingsFragment)
        }

        vb.locationIv.setOnClickListener {
            LogEventUtils.getInstance().logScreenView("邮箱页", "FeedbackFragment")
            findNavController().navigate(R.id.action_mainFragment_to_currentLocationFragment)
        }

        vb.nodeV.setOnClickListener {
            // 点击线路区域时先显示加载并尝试展示广告，回调后进入线路选择页。
            val act = activity ?: return@setOnClickListener
            showLoading()
            // Navigation happens only in the ad callback, so the loading view stays up until the
            // ad flow finishes; without the ad helper it happens at once.
            val toList = {
                hideLoading()
                findNavController().navigate(R.id.action_mainFragment_to_selectLocationFragment)
            }
            AdMobUtils.getInstance()?.showAd(position = "position_1", activity = act, next = toList) ?: toList()
        }

        // 处理用户点击连接或断开的逻辑
        val onToggle: (View) -> Unit = { toggleConnection() }
        // Both the static not-connected icon and the animation view share one handler, so
        // whichever of them is visible for the current state acts as the toggle.
        vb.noConnectedIv.setOnClickListener(onToggle)
        vb.lottieAV.setOnClickListener(onToggle)

    }

    /** 初始化一些基础数据：选中节点和广告数据。 */
    override fun loadData() {
        if (binding == null) return

        viewModel.refreshStateCode()

        // A node is only seeded when none is pending, so a node already held by the
        // activity-scoped view model survives this fragment being recreated.
        if (viewModel.pendingNode.value == null) {
            try {
                // 优先使用缓存的上次节点。
                val json = PrefsStore.getString("lastNode", null)
                if (json != null) {
                    // postValue delivers later on the main thread, so the pendingNode observer,
                    // which rewrites the cache and calls showNode, runs after this method returns.
                    viewModel.pendingNode.postValue(JsonUtils.fromJson(json, NodeBean::class.java))
                } else {
                    // 若本地无缓存，再通过 loadServers 获取节点。
                    viewModel.loadServers(callbackNodeBean = {
                        viewModel.pendingNode.postValue(it)
                    })
                }
            } catch (e: Exception) {
                // 缓存解析失败时忽略。
            }
        }

        // 原生广告：有可用缓存时直接复用，否则重新加载。
        if (viewModel.nativeAd.value == null) {
            val hasCache = AdMobUtils.getInstance()?.nativeAdCache

            // The cache is used only when the helper exists and reports valid ads for its default
            // position, and fetch then takes native_1 from that position; otherwise a fresh
            // native_1 load sets the ad in its callback.
            if (AdMobUtils.getInstance() != null && hasCache != null && hasCache.hasValidAds(hasCache.config.defaultPosition)) {
                viewModel.nativeAd.setValue(AdMobUtils.getInstance()?.nativeAdCache?.fetch("native_1", hasCache.config.defaultPosition))
            } else {
                AdMobUtils.getInstance()?.loadNativeAd("native_1") {
                    viewModel.nativeAd.setValue(it)
                }
            }
        }
    }

    /** 使用 ViewModel 中的 stateCode 初始化按钮状态和动画。*/
    override fun setupViews(savedInstanceState: Bundle?) {
        // A null state code falls back to 4, which is not 1, 2 or 3, so it lands in the
        // not-connected branch of updateConnectionState.
        updateConnectionState(viewModel.stateCode.value ?: 4)
    }

    /**
     * 监听 ViewModel：
     * - 状态码变化 -> 更新连接状态和动画；
     * - 当前选中的节点 -> 更新下面的节点信息；
     * - 待选节点或广告配置 -> 更新缓存和广告位。
     */
    override fun observeData() {
        super.observeData()
        if (binding == null) return

        // Observers are bound to the fragment itself rather than to viewLifecycleOwner, so they
        // follow the fragment's lifecycle, and each handler re-reads the binding.
        viewModel.stateCode.observe(this) { code ->
            updateConnectionState(code)
        }

        viewModel.selectedNode.observe(this) { bean ->
            showNode(bean)
        }

        viewModel.pendingNode.observe(this) { bean ->
            // 缓存为上次节点，供下次启动优先展示。
            PrefsStore.putString(MyApplication.getInstance(), "lastNode", JsonUtils.toJson(bean))
            showNode(bean)
        }

        viewModel.nativeAd.observe(this) { ad ->
            if (ad == null) {
                // A null ad leaves the native ad view with whatever visibility it already has.
                return@observe
            }
            val ads = AdMobUtils.getInstance()?.adsConfig
            val positionBean = ads?.getPositionBean("native_1")
            // Without a native_1 position in the ads config the ad is not shown at all; otherwise
            // clicks are enabled only when passesProbability accepts that position's
            // enabledNativeClick value, so the result can differ from one display to the next.
            if (positionBean != null) {
                binding?.nativeAdView?.setEnabledClick(
                    AdMobUtils.getInstance()?.adsConfig?.passesProbability(positionBean.enabledNativeClick) == true
                )
                binding?.nativeAdView?.isVisible = true
                binding?.nativeAdView?.setNativeAd(ad)
            }
        }
    }

    /**
     * 按状态连接或断开。
     * - 已连接：上报断开事件并停止；
     * - 连接中/停止中：不处理；
     * - 其他状态：若已有待选节点则发起连接。
     */
    private fun toggleConnection() {
        // Code 2 means connected, 1 connecting and 3 stopping; anything else, null included,
        // counts as idle and may start a connection.
        val code = viewModel.stateCode.value

        if (code == 2) {
            // 已连接时上报断开事件并交给主界面处理实际停止逻辑。
            val activity = activity as? MainActivity ?: return
            LogEventUtils.getInstance().logEvent("disconnect_click")
            // Once delivered, state 3 disables the buttons through the stateCode observer, and any
            // tap made while it holds returns early through the branch below.
            viewModel.stateCode.postValue(3)
            activity.reportDisconnect()
        } else if (code == 1 || code == 3) {
            return
        } else {
            // 其他状态仅在已获得待连接节点时继续。
            val target = viewModel.pendingNode.value ?: return
            LogEventUtils.getInstance().logEvent("connect_click")
            // The connection goes through the view model's selectNode; this method does not set
            // the state code itself on this path.
            viewModel.selectNode(target)
        }
    }

    /**
     * 根据节点更新名称、服务商、IP 以及国家图标。
     */
    private fun showNode(bean: NodeBean) {
        val b = binding ?: return

        // serviceType is used as a string resource id, with 0 meaning none and giving empty text.
        b.nodeServiceTv.text = if (bean.serviceType != 0) getString(bean.serviceType) else ""
        b.nodeAddressTv.text = bean.name

        // Auto nodes hide the address line and show the service text at 15dp, bold and black;
        // other nodes use 12dp, regular weight and c_818181. Each branch sets all three properties
        // because the same views are reused for every node shown.
        b.nodeAddressTv.visibility = if (bean.auto) View.GONE else View.VISIBLE
        if (bean.auto) {
            b.nodeServiceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            b.nodeServiceTv.paint.isFakeBoldText = true
            // The colour is only set while a context is attached, but the size and weight changes
            // apply either way.
            context?.let { ctx ->
                b.nodeServiceTv.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            }
        } else {
            b.nodeServiceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            b.nodeServiceTv.paint.isFakeBoldText = false
            context?.let { ctx ->
                b.nodeServiceTv.setTextColor(ContextCompat.getColor(ctx, R.color.c_818181))
            }
        }

        b.ipTv.text = bean.ip
        b.nodeIv.setImageResource(CountryFlagMapper.getDrawResByCountryCode(bean.country))
    }

    /**
     * 根据 VPN 状态码更新 UI：
     * - 未连接：显示未连接图标并停止动画；
     * - 连接中/停止中：播放连接动画并禁用按钮；
     * - 已连接：播放成功动画并显示时间/IP 等信息。
     */
    private fun updateConnectionState(code: Int) {
        val b = binding ?: return

        when (code) {
            // 已连接
            2 -> {
                setButtonsEnabled(true)
                // startClock runs on every delivery of code 2, and each call starts its own loop
                // that lasts until lifecycleScope is cancelled.
                startClock()
                // isInvisible keeps the icon's layout space, unlike GONE, while the animation view
                // is shown instead.
                b.noConnectedIv.isInvisible = true
                b.lottieAV.isVisible = true
                b.lottieAV.setImageAssetsFolder("connectSuccessAnim")
                b.lottieAV.setAnimation("connectSuccessAnim.json")
                b.lottieAV.playAnimation()
                b.connectStatusIv.setImageResource(R.drawable.i_yes)
                b.connectStatusIv.isVisible = true
                b.ipTv.isVisible = true
                b.timeLl.isVisible = true
                b.selectLocationTv.isVisible = true
                b.statusTv.text = getString(R.string.you_are_connected)
            }

            // 连接中
            1 -> {
                // Connecting and stopping share the same animation and hidden details and differ
                // only in status text; all buttons are disabled while either one lasts.
                setButtonsEnabled(false)
                b.noConnectedIv.isInvisible = true
                b.lottieAV.isVisible = true
                b.lottieAV.setImageResource(R.drawable.b_notconnected)
                b.lottieAV.setImageAssetsFolder("connectingAnim")
                b.lottieAV.setAnimation("connectingAnim.json")
                b.lottieAV.playAnimation()
                b.connectStatusIv.isVisible = false
                b.ipTv.isInvisible = true
                b.timeLl.isInvisible = true
                b.selectLocationTv.isInvisible = true
                b.statusTv.text = getString(R.string.connecting)
            }

            // 停止中
            3 -> {
                setButtonsEnabled(false)
                b.noConnectedIv.isInvisible = true
                b.lottieAV.isVisible = true
                b.lottieAV.setImageResource(R.drawable.b_notconnected)
                b.lottieAV.setImageAssetsFolder("connectingAnim")
                b.lottieAV.setAnimation("connectingAnim.json")
                b.lottieAV.playAnimation()
                b.connectStatusIv.isVisible = false
                b.ipTv.isInvisible = true
                b.timeLl.isInvisible = true
                b.selectLocationTv.isInvisible = true
                b.statusTv.text = getString(R.string.stop_connecting)
            }

            else -> {
                setButtonsEnabled(true)
                b.noConnectedIv.isVisible = true
                b.lottieAV.isInvisible = true
                // The view is only hidden here, so cancelAnimation stops whichever animation was
                // last played.
                b.lottieAV.cancelAnimation()
                b.connectStatusIv.setImageResource(R.drawable.i_x)
                b.connectStatusIv.isVisible = true
                b.ipTv.isInvisible = true
                b.timeLl.isInvisible = true
                b.selectLocationTv.isInvisible = true
                b.statusTv.text = getString(R.string.you_are_not_connected)
            }
        }
    }

    /** 控制进行中时允许点击的控件集合。*/
    private fun setButtonsEnabled(enabled: Boolean) {
        val b = binding ?: return
        // These five views are exactly the ones given click handlers in setListeners, so disabling
        // them blocks every tap on this screen.
        b.settingIv.isEnabled = enabled
        b.locationIv.isEnabled = enabled
        b.nodeV.isEnabled = enabled
        b.noConnectedIv.isEnabled = enabled
        b.lottieAV.isEnabled = enabled
    }

    /**
     * 启动计时器，每秒调用 [updateClock] 刷新显示。
     */
    private fun startClock() {
        // It is drawn once right away so the display is current before the first one-second tick.
        updateClock()
        // 在后台协程中循环等待，每秒切回主线程刷新
        lifecycleScope.launch(Dispatchers.IO) {
            // The loop has no exit of its own; it ends only when lifecycleScope is cancelled, and
            // each update is moved onto Main because it touches views.
            while (true) {
                delay(1_000)
                withContext(Dispatchers.Main) { updateClock() }
            }
        }
    }

    /** 显示自连接开始以来的时长（天/时/分/秒）。 */
    private fun updateClock() {
        // elapsedTime is treated as a start timestamp in epoch milliseconds; without one, nothing
        // is updated.
        val startTime = viewModel.elapsedTime.value ?: return
        var diffMs = System.currentTimeMillis() - startTime
        val b = binding ?: return
        // Example: a difference of 90061000 ms gives 90061 s, which splits into 1 day, then 3661 s
        // into 1 hour, then 61 s into 1 minute and 1 second.
        var seconds = (diffMs / 1000).toInt()
        val days = if (seconds >= 86400) seconds / 86400 else 0
        seconds %= 86400
        val hours = if (3600 <= seconds) seconds / 3600 else 0
        seconds %= 3600
        val minutes = if (60 <= seconds) seconds / 60 else 0
        seconds %= 60

        // Only a start time in the future gives a negative value; the guards above already turn
        // days, hours and minutes into 0, and Kotlin's % keeps the dividend's sign, so only
        // seconds needs clamping.
        if (seconds < 0) seconds = 0

        // The day count and its label appear only from 24 hours onward; below that, the display is
        // hours, minutes and seconds.
        if (days > 0) {
            b.dayTv.text = days.toString()
            b.dayTv.isVisible = true
            b.textView.isVisible = true
        } else {
            b.dayTv.isVisible = false
            b.textView.isVisible = false
        }

        // pad(7) gives "07" and pad(42) gives "42", so each field shows at least two digits.
        fun pad(value: Int) = if (value < 10) "0$value" else value.toString()

        b.hourTv.text = pad(hours)
        b.minutesTv.text = pad(minutes)
        b.secondTv.text = pad(seconds)
    }

    companion object

}
