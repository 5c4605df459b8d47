// Stand-in for the maker's ad position table: ads are off, so no position is configured.
package com.talrevo.base.data

object YDetailHelper {
    class XBean(val luckId: String?)

    fun findXBeanByPositionId(id: String): XBean? = null
}
