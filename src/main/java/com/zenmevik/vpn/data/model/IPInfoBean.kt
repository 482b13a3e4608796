package com.zenmevik.vpn.data.model

/**
 * 获取IP的位置信息
 *
 * @property latitude 纬度
 * @property longitude 经度
 */
data class IPInfoBean(
    val cityName: String,
    val clientIP: String,
    val countryCode: String,
    val countryName: String,
    val latitude: String,
    val longitude: String
)
