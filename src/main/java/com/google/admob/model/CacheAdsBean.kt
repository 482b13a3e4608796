package com.google.admob.model

/**
 * 广告缓存的实体对象
 *
 * @param ad 广告实体
 * @param loadTime 广告加载的时间
 * */
data class CacheAdsBean<AdType>(
    var ad: AdType,
    var loadTime: Long
)
