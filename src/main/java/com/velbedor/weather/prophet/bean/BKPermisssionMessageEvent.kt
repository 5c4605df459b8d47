/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.velbedor.weather.prophet.bean

class BKPermisssionMessageEvent
