/*
 * Wraps an optional NodeBean with a string-resource title, selection flag and item type.
 */
package com.zenmevik.vpn.data.model

import androidx.annotation.StringRes

data class NodeItemBean(
    @StringRes var title: Int? = null,
    var isSelected: Boolean = false,
    var itemType: Int = 2,
    var nodeBean: NodeBean? = null
)
