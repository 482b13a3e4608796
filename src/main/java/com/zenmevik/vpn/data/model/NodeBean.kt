package com.zenmevik.vpn.data.model

/**
 * "id": "dc6014fa-71fb-49e7-a68e-f9c6c7aa2c48",
 * "address": "10.42.20.11",
 * "ip": "203.0.113.20",
 * "port": 4444,
 * "name": "new york",
 * "country": "US",
 * "auto": false,
 * "token": "*******",
 * "expiredTime": 1614162229
 */
data class NodeBean(
    var id: String = "",
    var address: String = "",
    var ip: String = "",
    var port: Int = 0,
    var country: String = "",
    var name: String = "",
    var token: String = "",
    var auto: Boolean = false,
    var expiredTime: Long,
    var serviceType: Int = 0,
    var pingTime: Float = -1f
)
