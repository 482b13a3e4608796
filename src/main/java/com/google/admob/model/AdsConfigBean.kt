package com.google.admob.model

import v5.c_2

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
    @c_2("adShowLimit") var adShowLimit: Int = 20,
    @c_2("adClickLimit") var adClickLimit: Int = 10,
    @c_2("openAdInterval") var openAdInterval: Int = 10000,
    @c_2("adRequestTimeout") var adRequestTimeout: Long = 10000,
    @c_2("connectTimeout") var connectTimeout: Long = 15000,
    @c_2("isReportAdErr") var isReportAdErr: Boolean = false,
    @c_2("isReportLoadTime") var isReportLoadTime: Boolean = false,
    @c_2("rewardFreeTime") var rewardFreeTime: Double = 0.0,
    @c_2("retainHours") var retainHours: Double = 24.0,
    @c_2("cacheTime") var cacheTime: Double = 1.5,
    @c_2("isReportToB") var isReportToB: Boolean = false,
    @c_2("placement") var placement: List<Map<String, AdsPositionBean>>? = null,
    @c_2("adUnits") var adUnits: Map<String, String>,
    @c_2("connectedUnits") var connectedUnits: Map<String, String>
)
