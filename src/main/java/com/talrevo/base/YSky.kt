// Stand-in for the maker's ad switch and page tracking: ads stay off, nothing is decoded or sent.
package com.talrevo.base

object YSky {
    val yIsShow = false

    fun decode(s: String): String = s

    fun tracPageShow(page: String) {
    }
}
