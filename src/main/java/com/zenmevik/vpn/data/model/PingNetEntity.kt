/*
 * Plain holder for the inputs of one ping. pingTime is the only mutable field and is filled in
 * after construction.
 */
package com.zenmevik.vpn.data.model

/**
 * One ping request and its result. pingTime is like "0.05 ms", null when no reply came.
 */
class PingNetEntity(
    val ip: String,
    val count: Int,
    val timeout: Int,
    val buffer: StringBuffer?
) {
    var pingTime: String? = null
}
