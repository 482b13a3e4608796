package com.google.admob.model

import com.google.gson.annotations.SerializedName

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
    @SerializedName("probability") val probability: Double = 0.0,
    @SerializedName("enabledNativeClick") val enabledNativeClick: Double = 1.0,
    @SerializedName("nativeR") val nativeR: Double = 0.0,
    @SerializedName("isCache") val isCache: Boolean = false,
    @SerializedName("pid") val adsType: String,
    @SerializedName("connectNativeClick") val connectNativeClick: Double = 1.0,
    @SerializedName("showMedia") val showMedia: Boolean = false
)
