/*
 * Models a two-level option navigation list in which a First entry may hold Second children, and
 * both keep mutable display flags.
 */
package com.gallafen.mall.goodslist3.menu.bean

sealed class OptionNavItem {
    /**
     * The var flags are in the constructor, so they count in equals and hashCode, and toggling one
     * changes equality.
     */
    data class First(val setId: String,
                     val name: String,
                     val groupKey: String?,
                     val expandable: Boolean,
                     var expanded: Boolean = false,
                     var highlight: Boolean = false,
                     var current: Boolean = false,
                     var hasSelected: Boolean = false,
                     val children: List<Second> = emptyList()
    ) : OptionNavItem()

    /**
     * Unlike First, a Second always has a non-null groupKey.
     */
    data class Second(val setId: String, val groupKey: String, val groupName: String,
                      var highlight: Boolean = false,
                      var current: Boolean = false,
                      var hasSelectedOptions: Boolean = false
    ) : OptionNavItem()
}
