/*
 * Shows the outcome of a VPN connection attempt: the selected node's name, IP and flag, a native
 * ad, and a Lottie animation with a status card chosen by the integer vpnState argument. Node
 * details come from the activity-scoped MainViewModel, so this screen sees the node the host
 * activity selected. For the disconnect case it also asks MainActivity to stop the VPN. For the
 * failure case, a nested animator listener turns a one-off intro clip into an endless loop.
 */
package com.zenmevik.vpn.ui.report

import android.animation.Animator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.flashap.vpn.R
import com.zenmevik.vpn.base.BaseFragment
import com.zenmevik.vpn.databinding.ConnectReportFragmentBinding
import com.zenmevik.vpn.ui.dialog.ScoreDialogFragment
import com.zenmevik.vpn.ui.main.MainActivity
import com.zenmevik.vpn.ui.main.MainViewModel
import ads.NativeAdLoader
import util.AppShareHelper
import utils.CountryFlagMapper

class ConnectReportFragment : BaseFragment<ConnectReportFragmentBinding>() {

    /**
     * 与 MainActivity 共享的 ViewModel，
     * 用于获取已连接的节点信息（名称、IP、国家）。
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * 从 arguments 中读取的 VPN 状态。
     */
    private val vpnState: Int? by lazy {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument falls into the
        // failure branch; the value is null only when there is no arguments bundle at all, and
        // then no branch runs.
        arguments?.getInt("vpnState")
    }

    override fun loadData() {}

    override fun setupViews(savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // 节点信息，获取已连接的节点信息并展示（名称、IP、国家旗帜）
        binding.tvNodeName.text = mainViewModel.selectedNode.value?.name
        // The node is read once from the LiveData's current value rather than observed, so later
        // node changes do not refresh this screen; a null node leaves both texts empty.
        binding.tvNodeIp.text = mainViewModel.selectedNode.value?.ip
        binding.ivCountryFlag.setImageResource(
            CountryFlagMapper.getDrawResByCountryCode(mainViewModel.selectedNode.value?.country)
        )
        // 广告
        NativeAdLoader.load(binding.nativeAdView, "native_0")
        // Only 2, 4, 5 and 0 are handled; any other value leaves the animation idle and both cards
        // at their inflated visibility.
        when (vpnState) {
            // 连接成功
            2 -> {
                // 动画播放
                binding.lottieAnim.setImageAssetsFolder("reportSuccessAnim")
                binding.lottieAnim.setAnimation("reportSuccessAnim.json")
                // A repeatCount of 1 plays the clip twice: once, then one repeat.
                binding.lottieAnim.repeatCount = 1
                binding.lottieAnim.playAnimation()
                // 卡片显示：Link Success
                binding.layoutFailed.visibility = View.GONE
                binding.layoutResult.visibility = View.VISIBLE
                binding.tvLinkStatus.setText(getText(R.string.link_success))
            }
            // 连接断开
            4 -> {
                (activity as? MainActivity)?.stopVpn()
                // 动画播放
                binding.lottieAnim.setImageAssetsFolder("reportDisconnectAnim")
                // The stopVpn call above is made only if the host casts to MainActivity; otherwise
                // it is skipped and just the UI changes.
                binding.lottieAnim.setAnimation("reportDisconnect.json")
                binding.lottieAnim.repeatCount = 1
                binding.lottieAnim.playAnimation()
                // 卡片显示：Link Broken
                binding.layoutFailed.visibility = View.GONE
                binding.layoutResult.visibility = View.VISIBLE
                binding.tvLinkStatus.setText(getText(R.string.link_broken))
            }
            // 连接失败
            5, 0 -> {
                // 卡片显示：Failed
                binding.tvLinkStatus.setText(getText(R.string.link_failed))
                binding.layoutFailed.visibility = View.VISIBLE
                binding.layoutResult.visibility = View.GONE
                // 动画播放
                binding.lottieAnim.setAnimation("connectFail.json")
                binding.lottieAnim.repeatCount = 1
                // The intro is capped at frame 35; when it ends, ReportAnimatorListener switches
                // to the 35–74 range.
                binding.lottieAnim.setMaxFrame(35)
                // A new listener is attached each time this branch runs, and it keeps a reference
                // to the current binding.
                binding.lottieAnim.addAnimatorListener(ReportAnimatorListener(binding))
                binding.lottieAnim.playAnimation()

            }
        }
    }

    override fun onDestroyView() {
        val binding = binding
        // The ad view is released before the base teardown; when the binding is already null
        // nothing is destroyed.
        binding?.nativeAdView?.destroyNativeAd()
        super.onDestroyView()
    }

    override fun setListeners() {
        val binding = binding ?: return
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        // The share button goes through onHelpClicked, which does nothing when the fragment has no
        // context.
        binding.btnShare.setOnClickListener { onHelpClicked(it) }
        binding.btnRate.setOnClickListener { onRateClicked(it) }
    }

    // 点击事件处理
    fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }
    fun onHelpClicked(view: View) {
        context?.let { AppShareHelper.share(it) }
    }
    fun onRateClicked(view: View) {
        val scoreDialog = ScoreDialogFragment()
        // Each click creates a new dialog, hosted by childFragmentManager so it is tied to this
        // fragment.
        scoreDialog.show(childFragmentManager, "ConnectReportFragment")
    }

    override fun createBinding(): ConnectReportFragmentBinding {
        return ConnectReportFragmentBinding.inflate(layoutInflater)
    }

    companion object {}

    class ReportAnimatorListener(private val binding: ConnectReportFragmentBinding) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            // Starting at frame 35 continues from exactly where the capped intro stopped, so the
            // loop covers frames 35–74 without a jump; repeatCount -1 makes it repeat
            // indefinitely.
            binding.lottieAnim.setMinAndMaxFrame(35,74)
            // 无限循环
            binding.lottieAnim.repeatCount = -1
            binding.lottieAnim.playAnimation()

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }
}
