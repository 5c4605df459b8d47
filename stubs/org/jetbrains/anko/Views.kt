// Stand-in for Anko's TextView helpers (library not served): text colour as a property.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

@JvmName("setTextColorValue")
fun TextView.setTextColor(color: Int) = setTextColor(color)
