/*
 * Holds a feedback payload: app source and version, device id, text, contact and a numeric type.
 */
package com.velbedor.weather.prophet.bean

class BKFeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
