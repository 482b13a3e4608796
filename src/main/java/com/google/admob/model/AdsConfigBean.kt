package com.google.admob.model

import com.google.gson.annotations.SerializedName

/**
 * Ads请求的配置信息
 *
 * @param adShowLimit 广告展示次数限制
 * @param adClickLimit 广告点击次数限制
 * @param openAdInterval 开屏广告的展示间隔
 * @param adRequestTimeout 广告请求的时间限制
 * @param connectTimeout 网络连接的时间限制
 * @param isReportAdErr 是否上报广告的错误信息
 * @param isReportLoadTime 是否上报广告加载的时间
 * @param rewardFreeTime 奖励广告免广告的时间
 * @param retainHours 广告缓存的过期时长（单位为小时）
 * @param cacheTime 广告缓存的时长
 * @param isReportToB 是否开启ToB上报
 * */
data class AdsConfigBean(
    @SerializedName("adShowLimit") var adShowLimit: Int = 20,
    @SerializedName("adClickLimit") var adClickLimit: Int = 10,
    @SerializedName("openAdInterval") var openAdInterval: Int = 10000,
    @SerializedName("adRequestTimeout") var adRequestTimeout: Long = 10000,
    @SerializedName("connectTimeout") var connectTimeout: Long = 15000,
    @SerializedName("isReportAdErr") var isReportAdErr: Boolean = false,
    @SerializedName("isReportLoadTime") var isReportLoadTime: Boolean = false,
    @SerializedName("rewardFreeTime") var rewardFreeTime: Double = 0.0,
    @SerializedName("retainHours") var retainHours: Double = 24.0,
    @SerializedName("cacheTime") var cacheTime: Double = 1.5,
    @SerializedName("isReportToB") var isReportToB: Boolean = false,
    @SerializedName("placement") var placement: List<Map<String, AdsPositionBean>>? = null,
    @SerializedName("adUnits") var adUnits: Map<String, String>,
    @SerializedName("connectedUnits") var connectedUnits: Map<String, String>
)
