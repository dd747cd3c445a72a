package com.app.muslims365.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the YouTube video whose id comes in "mediaLink" in YouTube's embedded player.
 */
class YoutubeActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        // The embedded player runs on JavaScript.
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("mediaLink"))
    }

    override fun onDestroy() {
        // Destroying the view stops the video with the screen.
        webView.destroy()
        super.onDestroy()
    }
}
