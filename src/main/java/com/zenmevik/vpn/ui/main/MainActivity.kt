/*
 * Runs the main screen and ties the view model's chosen node to the VPN service. Each non-null
 * selectedNode value saves that node's settings, asks for VPN permission if it is needed and
 * starts the service with a START action. Connection state comes back through a local broadcast.
 * handleVpnState turns that state into view model updates, shared MyApplication flags and, for
 * some states, a move to the result page behind an ad. The time of the last successful connection
 * is kept in PrefsStore under linkSuccessTime, so onCreate can restore the elapsed-time value.
 */
package com.zenmevik.vpn.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obdaza.vpn.TrojanHorseVpnService
import com.obdaza.vpn.model.TrojanHorseVpnServiceParams
import com.obdaza.vpn.util.LogEventUtils
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.data.model.NodeBean
import utils.PrefsStore

class MainActivity : FragmentActivity() {

    private val vpnStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // If the extra is missing, the state reads as 0, and handleVpnState sends state 0 on
            // to the result page.
            val state = intent?.getIntExtra("KEY_VPN_STATE", 0)
            val code = intent?.getIntExtra("KEY_ERROR_CODE", 0)
            handleVpnState(state)
        }
    }

    val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .init()
        setContentView(R.layout.main_activity)

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(vpnStateReceiver, IntentFilter("FlashVpnService_notify"))

        // A stored value above 0 means a connection start time was saved earlier, so the timer
        // resumes from it.
        val value = PrefsStore.getLong(this, "linkSuccessTime", 0L)
        if (value > 0L) {
            viewModel.elapsedTime.value = value
        }
        observeSelectedNode();
        viewModel.registerDevice();

        LogEventUtils.getInstance().logScreenView("主页", "MainActivity")

    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the registration in onCreate, so the receiver lives only as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnStateReceiver)
    }

    private fun observeSelectedNode() {
        // The observer follows the activity's lifecycle. Setting a node in the view model is
        // therefore what starts a connection.
        viewModel.selectedNode.observe(this) { mNode ->
            mNode?.let {
                connectNode(this, it)
            }
        }
    }

    fun connectNode(context: MainActivity, mNode: NodeBean?) {
        val node = mNode ?: return

        // The id, address and ip are required. Port, token and expiredTime are passed on
        // unchecked.
        if (node.id.isNullOrEmpty() || node.address.isNullOrEmpty() || node.ip.isNullOrEmpty()) {
            return
        }
        TrojanHorseVpnServiceParams.savePreferences(
            context,
            false,
            node.id,
            node.address,
            node.ip,
            node.port,
            node.token,
            node.expiredTime
        );
        // Create and start single vpn connection
        val vpnPrepareIntent = VpnService.prepare(context)
        // prepare returns an intent only while the user has not yet granted VPN consent. A null
        // result means consent is already in place.
        if (vpnPrepareIntent != null) {
            context.startActivityForResult(vpnPrepareIntent, 0)
        } else {
            // Calling onActivityResult directly lets the already-consented case start the service
            // on the same path as a granted request.
            context.onActivityResult(0, RESULT_OK, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == RESULT_OK -> {
                val intent = createVpnIntent().setAction("vpn.flash.privatevpn.START")
                ContextCompat.startForegroundService(this@MainActivity, intent)
            }
            else -> {
                // A refused consent, or any other result that is not OK, is treated as state 5,
                // which goes to the result page.
                handleVpnState(5);
            }
        }
    }

    private fun createVpnIntent() = Intent(this, TrojanHorseVpnService::class.java)

    /**
     * Unlike handleVpnState(4), which only sets stateCode, this path also opens the result page
     * with state 4.
     */
    fun reportDisconnect() {
        toReportResult(4)
    }

    fun stopVpn() {
        // A STOP action is sent through startService; START in onActivityResult uses
        // startForegroundService.
        startService(createVpnIntent().setAction("vpn.flash.privatevpn.STOP"))
    }

    fun toReportResult(vpnState: Int) {
        AdMobUtils.getInstance()?.cacheNativeAd("native_0")
        // stateCode and navigation run only inside the ad callback, so nothing changes until it
        // fires; without the ad helper they run at once.
        val toReport = {
            viewModel.stateCode.value = vpnState
            LogEventUtils.getInstance().logScreenView("连接结果页", "ConnectReportFragment")
            findNavController(R.id.fragmentContainerView).navigate(
                R.id.action_mainFragment_to_connectReportFragment,
                bundleOf("vpnState" to vpnState)
            )
        }
        AdMobUtils.getInstance()?.showAd("position_2", this, toReport) ?: toReport()
    }

    fun handleVpnState(state: Int?) {
        when (state) {
            1, 3 -> {
                viewModel.stateCode.value = state
                return
            }
            2 -> {
                // The node's country and ip are stored in the shared sessionId and deviceId
                // fields. The other-state branch clears them.
                MyApplication.sessionId = viewModel.selectedNode.value?.country ?: ""
                MyApplication.deviceId = viewModel.selectedNode.value?.ip ?: ""
                MyApplication.isConnected = true
                viewModel.reportConnectSuccess()
                // The wall-clock time at the moment of success is both saved and pushed to
                // elapsedTime, so a restart in onCreate can pick it up.
                val elapsedOffset = System.currentTimeMillis()

                PrefsStore.putLong(this, "linkSuccessTime", elapsedOffset)
                viewModel.elapsedTime.value = elapsedOffset
                LogEventUtils.getInstance().logFunctionEvent("connect_result_success")
                viewModel.nativeAd.postValue(null)
            }
            else -> {
                MyApplication.isConnected = false
                MyApplication.sessionId = ""
                MyApplication.deviceId = ""
                viewModel.nativeAd.postValue(null)
                if (state == 4) {
                    viewModel.stateCode.value = state
                    LogEventUtils.getInstance().logFunctionEvent("disconnect_result_success")
                    return
                }
                // Only failures and resets go on to the result page
                if (state != 5 && state != 0) {
                    return
                }
            }
        }
        // Only states 2, 0 and 5 reach this line. A null state returns early in the else branch,
        // because null is neither 5 nor 0. That makes the non-null assertion hold. For example,
        // state 2 records the success and then opens the result page.
        toReportResult(state!!)


    }


}
