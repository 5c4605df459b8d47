/*
 * Declares an empty class whose instances carry nothing beyond their type.
 */
package com.velbedor.weather.prophet.bean

class CheckPermissionEvent
