/*
 * Reads text aloud through one TextToSpeech engine, held by a shared instance tied to the
 * application context.
 */
package com.velbedor.weather.prophet.util.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class SpeechUtils private constructor(private val context: Context) {
    private val tts = TextToSpeech(context) { }

    fun startSpeak(text: String) {
        // The language is set on every call, and QUEUE_FLUSH makes new text replace anything still
        // being spoken.
        tts.language = Locale.CHINA
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weather")
    }

    fun stopSpeak() {
        tts.stop()
    }

    companion object {
        private var instance: SpeechUtils? = null

        fun getInstance(context: Context): SpeechUtils {
            val app = context.applicationContext
            // The cached instance is reused only when it was built from the same application
            // context; otherwise a new engine replaces it.
            return instance?.takeIf { it.context == app } ?: SpeechUtils(app).also { instance = it }
        }
    }
}
