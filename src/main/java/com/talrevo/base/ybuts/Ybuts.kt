package com.talrevo.base.ybuts

typealias AppUtils = com.blankj.utilcode.util.AppUtils
typealias DeviceUtils = com.blankj.utilcode.util.DeviceUtils
typealias LogUtils = com.blankj.utilcode.util.LogUtils
typealias ObjectUtils = com.blankj.utilcode.util.ObjectUtils
typealias SizeUtils = com.blankj.utilcode.util.SizeUtils
typealias SpanUtils = com.blankj.utilcode.util.SpanUtils
typealias StringUtils = com.blankj.utilcode.util.StringUtils
typealias ToastUtils = com.blankj.utilcode.util.ToastUtils
