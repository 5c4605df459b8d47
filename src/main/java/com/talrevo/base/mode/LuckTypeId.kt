// Stand-in for the maker's ad type ids (ads are off).
package com.talrevo.base.mode

enum class LuckTypeId { INSERT, NATIVE, REWARD }
