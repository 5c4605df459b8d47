/*
 * Shows a web page with a title bar. The URL and title come in as intent extras under EXTRA_URL
 * and EXTRA_TITLE. initView sets up the WebView before initData loads the URL, and back steps
 * through the page history before the screen closes. The WebView is destroyed along with the
 * activity.
 */
package com.velbedor.weather.prophet.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ui.base.BaseActivity

class BKWebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.bk_activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<android.view.View>(R.id.iv_web_back).setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.wv_web)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // A missing URL extra becomes an empty string, never null.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is torn down before the activity's own teardown runs.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
