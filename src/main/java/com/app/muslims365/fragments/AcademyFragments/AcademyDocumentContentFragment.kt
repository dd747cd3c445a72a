package com.app.muslims365.fragments.AcademyFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity

/**
 * Shows one academy e-book: the url (the PDF in the Google Docs viewer) in a web view, under the
 * book's title. The title the toolbar had before comes back in onDestroy.
 */
class AcademyDocumentContentFragment : Fragment() {
    private var url = ""
    private var title = ""
    private var toolbarName = ""

    companion object {
        @JvmStatic
        fun newInstance(url: String, title: String, toolbarName: String): AcademyDocumentContentFragment {
            val fragment = AcademyDocumentContentFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
                putString("toolbarName", toolbarName)
            }
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString("url")?.let { url = it }
        arguments?.getString("title")?.let { title = it }
        arguments?.getString("toolbarName")?.let { toolbarName = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_academy_document_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).changeToolbarTitle(title)

        val webView = view.findViewById<WebView>(R.id.academyDocumentWebView)
        // The Docs viewer runs on JavaScript; the client keeps its pages in this view.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
    }
}
