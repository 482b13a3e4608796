/*
 * Builds an Android VPN tunnel, runs a native proxy from a generated config file, and bridges the
 * tunnel to that proxy through tun2socks. connectVpn writes the config, establishes the TUN
 * device, picks a local port and starts the proxy through JNIHelper. It then polls the proxy's
 * status once a second on an IO coroutine. Status 0 hands the tunnel to tun2socks; negative codes,
 * or a failed establish, are reported and routed through disconnect. The field state is written
 * both by that coroutine and by disconnect, which reads it to decide whether tun2socks must be
 * stopped.
 */
package com.obdaza.vpn

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import com.obdaza.vpn.model.TrojanHorseVpnConfig
import com.obdaza.vpn.model.TrojanHorseVpnServiceParams
import kotlinx.coroutines.Dispatchers
import freeport.Freeport
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tun2socks.Tun2socks
import tun2socks.Tun2socksStartOptions
import util.ConfigFileHelper
import util.PathHelper

internal class TrojanHorseVpnConnection(private val service: VpnService, private val params: TrojanHorseVpnServiceParams) {
    private val logTag = "TrojanVpnConnection"
    private val mtu = 1500
    private val tunIpv4Address = "172.19.0.1"
    private val tunIpv6Address = "fdfe:dcba:9876::1"
    private val loopbackAddress = "127.0.0.1"
    private val anyAddress = "0.0.0.0"
    /**
     * Keeps the established descriptor so that disconnect can close it, even when disconnect runs
     * from the polling coroutine.
     */
    private val tunFd = AtomicReference<ParcelFileDescriptor>()
    private val configPath = PathHelper.join(service.filesDir.absolutePath, "config.json")

    // 0：未连接，1：已连接，2：已断开
    private var state = 0
    /**
     * Holds the status poller; it is cancelled before a new connect and on disconnect, so at most
     * one poller from this instance keeps running.
     */
    private var connectJob: Job? = null
    private var pfdListener: ((ParcelFileDescriptor) -> Unit)? = null
    /**
     * Receives the native failure codes -3, -2 or -1, or -1 when establish fails; in the polling
     * case it is invoked on an IO dispatcher thread.
     */
    var statusListener: ((Int) -> Unit)? = null
        private set

    fun onStatusListener(listener: (Int) -> Unit): TrojanHorseVpnConnection {
        statusListener = listener
        return this
    }

    fun onPfdListener(listener: (ParcelFileDescriptor) -> Unit): TrojanHorseVpnConnection {
        pfdListener = listener
        return this
    }

    /**
     * 添加不需要走代理的APP
     */
    private fun addDisallowedApps(builder: VpnService.Builder) {
        // The set only holds this app's own package, so the app's sockets bypass the tunnel rather
        // than being routed back into it.
        val disAllowApps = HashSet<String>()
        val pName1 = service.packageName
        disAllowApps.add(pName1)

        disAllowApps.forEach {
            try {
                builder.addDisallowedApplication(it)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 连接
     * 1、写配置文件
     * 2、连接VPN
     * 3、连接JNI，
     * 4、启动tun2socks
     */
    fun connectVpn() {
        // 写入配置文件
        writeConfig()

        // 建立TUN设备
        val builder = service.Builder()
        addDisallowedApps(builder)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMetered(false)
        }
        val connectivityManager = service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            builder.setUnderlyingNetworks(arrayOf<Network>(activeNetwork))
        }

        // Reads back the file that writeConfig just saved; the !! throws if loading returns null.
        val trojanConfigInstance = ConfigFileHelper.loadConfig(configPath)!! // 获取config 实体类

        Log.d(logTag, "ProxyService trojanConfigInstance: ${trojanConfigInstance.generateTrojanConfigJSON()}")
        val enableIPv6 = trojanConfigInstance.enableIpv6
        Log.d(logTag, "enable_ipv6: $enableIPv6")

        builder.setSession(params.address)
        builder.setMtu(mtu)
        builder.addAddress(tunIpv4Address, 30)

        if (enableIPv6) {
            builder.addAddress(tunIpv6Address, 126)
        }

        builder.addRoute(anyAddress, 0)
        if (enableIPv6) {
            builder.addRoute("::", 0)
        }

        builder.addDnsServer("8.8.8.8")
        builder.addDnsServer("8.8.4.4")
        builder.addDnsServer("1.1.1.1")
        builder.addDnsServer("1.0.0.1")

        if (enableIPv6) {
            builder.addDnsServer("2001:4860:4860::8888")
            builder.addDnsServer("2001:4860:4860::8844")
        }

        // A null result means the interface could not be created, for example when VPN permission
        // was never granted, so the failure is reported and everything is torn down.
        val fd = builder.establish()
        if (fd == null) {
            statusListener?.invoke(-1)
            disconnect()
            return
        }
        tunFd.set(fd)

        // 连接JNI
        var trojanPort: Long = 1081L
        try {
            trojanPort = Freeport.getFreePort()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(logTag, "trojan port is $trojanPort")

        // These run before trojan(configPath) so that the native proxy loads the final port, which
        // tun2socks later targets on loopback.
        ConfigFileHelper.setLocalPort(configPath, trojanPort)
        ConfigFileHelper.prepareConfig(configPath)
        JNIHelper.INSTANCE.trojan(configPath)

        connectJob?.cancel()
        connectJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                delay(1000)
                // 获取Status
                val nowStatus = JNIHelper.INSTANCE.status()
                Log.d(logTag, "get status: $nowStatus, $state")
                if (nowStatus == -3 || nowStatus == -2 || nowStatus == -1) {
                    statusListener?.invoke(nowStatus)
                    disconnect()
                } else if (nowStatus == 0) {
                    startTun2socks(trojanPort, enableIPv6, fd)
                }

                // For example, status 0 starts tun2socks and then exits here, and -2 disconnects
                // and exits. A positive status keeps polling unless disconnect has already set
                // state to 2.
                if (nowStatus <= 0 || state == 2) {
                    break
                }
            }
        }
    }

    /**
     * 断开连接
     * 1、调用JNI停止
     * 2、调用libtun2socks停止
     * 3、关闭TUN
     */
    fun disconnect() {
        Log.d(logTag, "disconnect $state")
        // Captured before state is overwritten, because only a prior value of 1, set by
        // startTun2socks, means tun2socks is running.
        val previousState = state
        state = 2
        JNIHelper.INSTANCE.stop()
        connectJob?.cancel()
        if (previousState == 1) {
            Tun2socks.stop()
        }
        // After detachFd the raw descriptor belongs to tun2socks, so this close only releases a
        // tunnel that was never handed over.
        tunFd.get()?.close()
    }

    /***********************
     * 私有方法
     **********************/

    private fun writeConfig() {
        // SNI reuses the server address, and certificate verification is enabled for every
        // connection.
        val trojanConfig = TrojanHorseVpnConfig()
        trojanConfig.remoteAddr = params.address
        trojanConfig.remoteIp = params.ip
        trojanConfig.remotePort = params.port
        trojanConfig.password = params.token
        trojanConfig.SNI = params.address
        trojanConfig.verifyCert = true
        ConfigFileHelper.saveConfig(trojanConfig, configPath)
    }

    private fun startTun2socks(trojanPort: Long, enableIPv6: Boolean, fd: ParcelFileDescriptor) {
        // If this returns early, state stays unchanged, so a later disconnect will not call
        // Tun2socks.stop.
        if (fd.canDetectErrors()) {
            return
        }

        // Set before start so that disconnect knows it must stop tun2socks.
        state = 1
        Log.d(logTag, "tun2socks port is $trojanPort")
        val socks5Server = "$loopbackAddress:$trojanPort"

        val startOptions = Tun2socksStartOptions()
        // detachFd passes the raw descriptor to tun2socks; from here on the wrapper no longer owns
        // it.
        startOptions.tunFd = fd.detachFd()
        startOptions.socks5Server = socks5Server
        startOptions.enableIPv6 = enableIPv6
        startOptions.allowLan = false
        startOptions.mtu = mtu
        Tun2socks.setLoglevel("none")
        startOptions.fakeIPRange = ""
        startOptions.toString()

        Tun2socks.start(startOptions)

        pfdListener?.invoke(fd)
    }
}
