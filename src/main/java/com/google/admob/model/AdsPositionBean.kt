package com.google.admob.model

import v5.c_2

/**
 * 广告实体
 *
 * @param adsType 广告位的类型
 * @param probability 广告轮询的概率
 * @param isCache 是否缓存
 * @param enabledNativeClick 接管广告点击状态
 * @param showMedia 是否展示媒体信息
 * */
data class AdsPositionBean(
    @c_2("probability") val probability: Double = 0.0,
    @c_2("enabledNativeClick") val enabledNativeClick: Double = 1.0,
    @c_2("nativeR") val nativeR: Double = 0.0,
    @c_2("isCache") val isCache: Boolean = false,
    @c_2("pid") val adsType: String,
    @c_2("connectNativeClick") val connectNativeClick: Double = 1.0,
    @c_2("showMedia") val showMedia: Boolean = false
)
