/*
 * Groups an integer code, an expiry time and a token.
 */
package com.zenmevik.vpn.data.model

data class AuthBean(
    val code: Int,
    val expiredTime: Long,
    val token: String
)
