/*
 * Holds the main screen's VPN node state and drives its remote calls. Each call first gets the
 * Firebase installation id and passes a token built from it to a named callable function. Server
 * lists come from the servers call or the cached prefs copy, pass through DataDecoder and go to
 * processServerList. That method posts the non-auto nodes, hands one node to one callback and list
 * items to another, then pings every node and rebuilds the items with a fastest-node section.
 * Selecting a node sends connect_request, pings the node and asks auth for a token, falling back
 * to the fastest pinged node when the chosen one gives no positive time; ping times are shared
 * through pingResults, keyed by IP.
 */
package com.zenmevik.vpn.ui.main

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flashap.vpn.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.functions.ktx.functions
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.obdaza.vpn.TrojanHorseVpnService
import com.obdaza.vpn.util.LogEventUtils
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.data.model.NodeBean
import com.zenmevik.vpn.data.model.NodeItemBean
import com.zenmevik.vpn.data.model.PingNetEntity
import common.DataDecoder
import common.LogUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ping.PingHelper
import com.google.gson.reflect.TypeToken
import utils.CountryFlagMapper
import utils.DeviceIdUtils
import utils.JsonUtils
import utils.PrefsStore
import java.util.Collections
import java.util.Locale

class MainViewModel : ViewModel() {
    private val TAG = "MainViewModel"

    // 核心业务数据
    val stateCode = MutableLiveData<Int>()
    val elapsedTime = MutableLiveData<Long>()
    val nativeAd = MutableLiveData<NativeAd?>()
    /**
     * Holds only the non-auto nodes of the last processed list; selectNode reads it to ping every
     * node when the chosen one gives no time.
     */
    private val nodeList = MutableLiveData<List<NodeBean>>()
    /**
     * Set only by a successful auth, with the node that received the token; buildNodeItems marks
     * the matching row and reportConnectSuccess sends its IP.
     */
    val selectedNode = MutableLiveData<NodeBean>()
    val pendingNode = MutableLiveData<NodeBean>()
    private val pingResults = Collections.synchronizedMap(HashMap<String, Float>()) // 存储节点ping结果，并发的ping协程同时写入

    // Firebase Functions 延迟初始化
    private val functions by lazy { Firebase.functions }

    /**
     * Copies the service's static state into stateCode; postValue lets this run off the main
     * thread.
     */
    fun refreshStateCode() {
        stateCode.postValue(TrojanHorseVpnService.state)
    }

    /**
     * 注册设备信息到服务器
     */
    fun registerDevice() {
        // The device fields are sent only once the installation id is known, and the result is
        // only logged: nothing is stored or posted.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { it ->
            functions.getHttpsCallable("register").call(
                hashMapOf(
                    "UUID" to DeviceIdUtils.getUuid(),
                    "ProductId" to "20009",
                    "Os" to "android",
                    "OsVersion" to Build.VERSION.RELEASE,
                    "DeviceModel" to Build.MODEL,
                    "AppVersion" to CountryFlagMapper.getAppVersion(MyApplication.getAppContext()),
                    "LangCode" to Locale.getDefault().language,
                    "x_client_token" to CountryFlagMapper.buildClientToken(it)
                )
            ).addOnFailureListener { e ->
                LogUtil.error(TAG, e.message)
                LogEventUtils.getInstance().logFunctionEvent("register", false, e.message)
            }.addOnSuccessListener {
                LogUtil.info(TAG, "register" + it.data)
                LogEventUtils.getInstance().logFunctionEvent("register", true)
            }
        }

    }

    /**
     * 从服务器获取服务器列表
     * @param callbackNodeList 处理节点列表
     */
    fun fetchServers(
        callbackNodeList: ((List<NodeItemBean>) -> Unit)? = null,
        callbackNodeBean: ((NodeBean) -> Unit)? = null
    ) {
        // Unlike loadServers this always goes to the network, and both callbacks are passed
        // unchanged to processServerList.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { it ->
            LogUtil.error(TAG, "firebase-id" + it)
            functions.getHttpsCallable("servers").call(
                hashMapOf(
                    "x_client_token" to CountryFlagMapper.buildClientToken(it)
                )
            ).addOnFailureListener { e ->
                LogUtil.error(TAG, e.toString())
                LogEventUtils.getInstance().logFunctionEvent("servers", false, e.message)
            }.addOnSuccessListener {
                LogEventUtils.getInstance().logFunctionEvent("servers", true)
                // A reply whose data is not a String is still logged as success but changes
                // nothing.
                if (it.data is String) {
                    val json = it.data as String
                    // The cache keeps the reply before decoding, so loadServers has to decode the
                    // cached value the same way.
                    PrefsStore.putString("server_list", json)
                    processServerList(DataDecoder.decode(json), callbackNodeList, callbackNodeBean)
                }
            }
        }

    }

    /**
     * 从本地缓存加载服务器列表
     * @param callbackNodeList 处理节点列表
     */
    fun loadServers(
        callbackNodeList: ((List<NodeItemBean>) -> Unit)? = null,
        callbackNodeBean: ((NodeBean) -> Unit)? = null
    ) {
        val encryptStr = PrefsStore.getString("server_list", null)?.let { DataDecoder.decode(it) }
        // A missing cache entry, or one that decodes to null or empty, falls back to fetchServers
        // with the same callbacks.
        if (encryptStr.isNullOrEmpty()) {
            fetchServers(callbackNodeList, callbackNodeBean)
        } else {
            loadServersFromJson(encryptStr, callbackNodeList, callbackNodeBean)
        }
    }

    /**
     * 从JSON加载服务器列表
     * @param localJson JSON字符串
     * @param callbackNodeList 回调函数，参数为节点列表
     */
    fun loadServersFromJson(
        localJson: String,
        callbackNodeList: ((List<NodeItemBean>) -> Unit)?,
        callbackNodeBean: ((NodeBean) -> Unit)?
    ) {
        processServerList(localJson, callbackNodeList,callbackNodeBean)
    }

    /**
     * 连接指定节点
     * @param nodeBean 要连接的节点
     */
    fun selectNode(nodeBean: NodeBean) {
        // connect_request is fired without waiting for it, and its outcome never affects which
        // node is sent to auth.
        connectNode(nodeBean)
        viewModelScope.launch(Dispatchers.IO) {
            // 先测试目标节点的延迟
            stateCode.postValue(1)
            pingNode(nodeBean)

            // A node absent from pingResults counts as -1; only a strictly positive time skips the
            // fallback, so a time of 0 also triggers the full ping.
            val pingValue = pingResults[nodeBean.ip] ?: -1f
            if (pingValue > 0) {
                requestAuth(nodeBean)
            } else {
                // 测试所有节点的延迟
                var pingTime = System.currentTimeMillis()
                val jobs = ArrayList<Deferred<Unit>>()
                // Reads the value last delivered to nodeList, so a list still pending from
                // postValue is not seen. A null value means no extra pings are made.
                nodeList.value?.let {
                    for (node in it) {
                        // async runs inside the launched IO scope, so every node is pinged at once
                        // and awaitAll waits for all of them.
                        jobs.add(async { pingNode(node) })
                    }
                }

                jobs.awaitAll()
                pingTime = System.currentTimeMillis() - pingTime

                // 查找延迟最低的节点
                val fastestNode = findFastestNode(nodeList.value ?: emptyList())
                // If no node has a time, the originally chosen node is still sent to auth.
                if (fastestNode != null) {
                    requestAuth(fastestNode)
                } else {
                    requestAuth(nodeBean)
                }

                LogUtil.error(TAG, "pingTime" + pingTime)

            }


        }
    }

    /**
     * 刷新服务器列表
     * @param nodeList 节点列表
     * @param callbackNodeList 回调函数，参数为节点列表
     */
    suspend fun refreshServers(
        nodeList: List<NodeBean>,
        callbackNodeList: (List<NodeItemBean>) -> Unit
    ) {
        val mutableList = mutableListOf<NodeItemBean>()
        // The fastest-node section comes first, then buildNodeItems appends the free-server
        // section. A node can therefore appear in both sections, the fastest entry as a copy that
        // keeps its own service type (made through JSON: a listed node may lack fields, which
        // copy() refuses).
        mutableList.add(NodeItemBean(R.string.faster_server, false, 0))
        // findFastestNode also overwrites every node's pingTime; when no node has a time, the
        // header is added with no node row under it.
        val pair = findFastestNode(nodeList)
        pair?.let {
            val item = NodeItemBean(null, true, 2)
            // The copy keeps the serviceType set here on the original, while buildNodeItems later
            // resets the original to free_servers.
            it.serviceType = R.string.faster_server
            item.nodeBean = JsonUtils.fromJson(JsonUtils.toJson(it), NodeBean::class.java)
            mutableList.add(item)
        }
        // This is reached from the IO ping coroutine, so the items are built and handed to the
        // callback on the main thread.
        withContext(Dispatchers.Main) {
            val processNodeList = buildNodeItems(mutableList, nodeList)
            callbackNodeList(processNodeList)
        }

    }

    /**
     * 查找延迟最低的节点
     * @param nodeList 节点列表
     * @return 延迟最小的节点，如果没有可用节点则返回null
     */
    fun findFastestNode(nodeList: List<NodeBean>?) : NodeBean? {
        nodeList?.let {
            for (item in it) {
                // Side effect: every node's pingTime is overwritten from pingResults, and set to
                // -1 when the node was never tested.
                item.pingTime = pingResults[item.ip] ?: -1f
            }
        }
        // Example: times 40, -1 and 25 give the 25 ms node. A null or empty list, or one where
        // every time is -1, gives null. sortedWith is stable, so ties keep list order.
        return nodeList?.filter { it.pingTime != -1f }?.sortedWith(compareBy { it.pingTime })?.firstOrNull()
    }

    /**
     * 请求节点授权
     * @param fastestNode 要授权的节点
     * @param retryCount 重试次数
     */
    fun requestAuth(fastestNode: NodeBean, retryCount: Int = 1) {
        FirebaseInstallations.getInstance().id.addOnSuccessListener { it ->
            functions.getHttpsCallable("auth").call(
                hashMapOf(
                    "sku" to null,
                    "typ" to "server.typ",
                    "purchaseToken" to null,
                    "deviceId" to it,
                    "x_client_token" to CountryFlagMapper.buildClientToken(it)
                )
            ).addOnFailureListener { e ->
                LogUtil.error(TAG, e.message)
                // retryCount starts at 1 and a retry is made while it is at most 3. That gives up
                // to four auth calls in total (counts 1 to 4), and each retry fetches the
                // installation id again. After the last one the connect ends in state 5.
                if (retryCount <= 3) {
                    requestAuth(fastestNode, retryCount + 1)
                } else {
                    stateCode.postValue(5)
                }
                LogEventUtils.getInstance().logFunctionEvent("auth", false, e.message)
            }.addOnSuccessListener {
                LogEventUtils.getInstance().logFunctionEvent("auth", true)
                // 响应中含有令牌，不写入日志
                LogUtil.info(TAG, "setToken")
                try {
                    // A null data posts nothing, so stateCode keeps its last value.
                    if (it.data != null) {
                        // Data that is not a Map, or an expiredTime that is not an Int, throws
                        // here and is caught below, which posts state 5.
                        val authData = it.data as Map<String, Any>
                        // Only an Int 200 matches. Any other code leaves selectedNode untouched
                        // and ends the connect in state 5.
                        if (authData["code"] == 200) {
                            fastestNode.token = authData["token"].toString()
                            val expiredTime = (authData["expiredTime"] ?: 0) as Int
                            // expiredTime is treated as seconds: 3600 becomes 3,600,000 ms, and a
                            // missing value gives 0.
                            fastestNode.expiredTime = expiredTime * 1000L
                            selectedNode.postValue(fastestNode)

                        } else {
                            stateCode.postValue(5)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.error(TAG, "setToken" + e.message)
                    stateCode.postValue(5)
                }
            }
        }
    }

    /**
     * 处理节点列表数据
     * @param result JSON字符串
     * @param callbackNodeList 回调函数，参数为节点列表
     */
    fun processServerList(
        result: String,
        callbackNodeList: ((List<NodeItemBean>) -> Unit)?,
        callbackNodeBean: ((NodeBean) -> Unit)?
    ) {
        LogUtil.info(TAG, "servers$result")
        // The TypeToken carries the element type, so the list holds NodeBean objects.
        val trojanHorseList = JsonUtils.fromJson<ArrayList<NodeBean>>(
            result,
            object : TypeToken<ArrayList<NodeBean>>() {})
        val filteredNodeList = buildList {
            trojanHorseList.filter { !it.auto }.map { this.add(it) }
        }
        // Auto nodes never enter nodeList, so they are not pinged here and are not offered by
        // selectNode's fallback.
        nodeList.postValue(filteredNodeList)
        val autoNodeList = buildList {
            trojanHorseList.filter { it.auto }.map { this.add(it) }
        }
        // Only one node reaches callbackNodeBean: the first auto node, or else the first node of
        // the whole list. An empty list calls neither callback.
        if (autoNodeList.isNotEmpty()) {
            callbackNodeBean?.let { callback ->
                autoNodeList[0].let {
                    it.serviceType = R.string.auto_servers
                    callback(it)
                }
            }
        } else if (trojanHorseList.isNotEmpty()) {
            callbackNodeBean?.let { callback ->
                trojanHorseList[0].let {
                    it.serviceType = R.string.free_servers
                    callback(it)
                }
            }
        }
        val content = mutableListOf<NodeItemBean>()
        // This first call uses whatever pingResults already holds, -1 for new IPs, and has no
        // fastest section. refreshServers calls the same callback again after pinging.
        callbackNodeList?.let { callback ->
            val processNodeList = buildNodeItems(content, filteredNodeList)
            callback(processNodeList)
        }

        // Pings the non-auto nodes concurrently, then rebuilds the items with a fastest section
        // only when a list callback was given.
        viewModelScope.launch(Dispatchers.IO) {
            // 测试所有节点的延迟
            var pingTime = System.currentTimeMillis()
            val jobs = ArrayList<Deferred<Unit>>()
            for (item in filteredNodeList) {
                jobs.add(async { pingNode(item) })
            }
            jobs.awaitAll()
            pingTime = System.currentTimeMillis() - pingTime
            LogUtil.error(TAG, "pingTime$pingTime")
            callbackNodeList?.let {
                refreshServers(filteredNodeList, it)
            }


        }
    }

    /**
     * 构建节点列表项
     * @param content 基础内容列表
     * @param filteredNodeList 过滤后的节点列表
     * @return 包含节点项的列表
     */
    private fun buildNodeItems(
        content: MutableList<NodeItemBean>,
        filteredNodeList: List<NodeBean>
    ): List<NodeItemBean> {
        // Each listed node is appended after whatever content already holds. Its pingTime is
        // refreshed and its serviceType reset to free_servers.
        content.add(NodeItemBean(R.string.free_servers, false, 0))
        for (item in filteredNodeList) {
            item.pingTime = pingResults[item.ip] ?: -1f
            val nodeItem = NodeItemBean(null, false, 2)
            item.serviceType = R.string.free_servers
            nodeItem.nodeBean = item
            content.add(nodeItem)
        }

        var selectedNodeItem: NodeItemBean? = null
        // There is no break, so if several rows share the selected id the last one wins; a node
        // shown in both sections is marked in the free section.
        for (context in content) {
            if (selectedNode.value!=null && context.nodeBean?.id == selectedNode.value?.id) {
                selectedNodeItem = context
            }
        }

        // Flags are cleared and set only when a row matches the selected node; otherwise they stay
        // as built.
        selectedNodeItem?.let {
            for (context in content) {
                context.isSelected = false
            }
            it.isSelected = true
        }

        return content
    }

    /**
     * 测试节点ping值
     * @param nodeBean 要测试的节点
     */
    fun pingNode(nodeBean: NodeBean) {
        // Stays -1 when ping gives no time or parsing throws, and callers treat -1 as unreachable.
        var pingTime = -1f
        try {
            val pingNetEntity = PingNetEntity(nodeBean.ip, 1, 3, null)
            val pingTimeStr = PingHelper.ping(pingNetEntity).pingTime
            // pingTime有值时解析为浮点数
            pingTimeStr?.let {
                // 去掉ms单位和首尾空白
                val cleanedTime = it.replace("ms", "").trim()
                // Example: "23.5 ms" becomes "23.5" and then 23.5f.
                pingTime = cleanedTime.toFloat()
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, e.message.toString())
        }
        // Keyed by IP, so nodes that share an IP share one result, and the latest ping overwrites
        // any earlier one.
        pingResults[nodeBean.ip] = pingTime
    }

    /**
     * 连接节点
     * @param nodeBean 要连接的节点
     */
    fun connectNode(nodeBean: NodeBean) {
        // Only logs the outcome; nothing is posted or stored.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { it ->
            functions.getHttpsCallable("connect_request").call(
                hashMapOf(
                    "ip" to nodeBean.ip,
                    "x_client_token" to CountryFlagMapper.buildClientToken(it)
                )
            ).addOnFailureListener { e ->
                LogEventUtils.getInstance()
                    .logFunctionEvent("connect_request", false, e.message)
                LogUtil.error(TAG, e.message)
            }.addOnSuccessListener {
                LogEventUtils.getInstance().logFunctionEvent("connect_request", true)
                LogUtil.info(TAG, "connect_request" + it.data)
            }
        }

    }

    /**
     * 报告连接成功
     */
    fun reportConnectSuccess() {
        // Sends the IP of whichever node selectedNode holds when the installation id arrives, or
        // null if no node has been authorised.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { it ->
            functions.getHttpsCallable("connect_success").call(
                hashMapOf(
                    "ip" to selectedNode.value?.ip,
                    "x_client_token" to CountryFlagMapper.buildClientToken(it)
                )
            ).addOnFailureListener { e ->
                LogEventUtils.getInstance()
                    .logFunctionEvent("connect_success", false, e.message)
                LogUtil.error(TAG, e.message)
            }.addOnSuccessListener {
                LogEventUtils.getInstance().logFunctionEvent("connect_success", true)
                LogUtil.info(TAG, "connect_success" + it.data)
            }
        }

    }
}
