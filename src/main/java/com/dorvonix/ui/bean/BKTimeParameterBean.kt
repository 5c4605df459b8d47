package com.dorvonix.ui.bean

/** One two-hour period of a day: stem, branch, luck, time range, clash, gods and its 宜/忌. */
data class BKTimeParameterBean(
    val gan: String?,
    val hour: String?,
    val type: String?,
    val time: String?,
    val chongType: String?,
    val cs: String?,
    val xs: String?,
    val fs: String?,
    val yg: String?,
    val yi: List<String>?,
    val ji: List<String>?
)
