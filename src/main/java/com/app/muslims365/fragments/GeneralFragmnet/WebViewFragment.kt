package com.app.muslims365.fragments.GeneralFragmnet

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.utils.Utils
import im.delight.android.webview.AdvancedWebView

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back; both
 * ends must use the same text, or index stays null and no page loads.
 */
private const val ARG_PARAM1 = "url"
private const val ARG_PARAM2 = "inedx"

/**
 * A simple [Fragment] subclass.
 * Use the [WebViewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WebViewFragment : Fragment(), AdvancedWebView.Listener {
    /**
     * Both are filled only from the fragment arguments in onCreate. The code acts on the index
     * values "1" to "5", always compared as exact text.
     */
    private var url: String? = null
    private var index: String? = null
    /**
     * Toolbar title the activity showed before this fragment opened. It is captured in
     * onViewCreated and put back in onDestroy for page types 1, 2, 4 and 5.
     */
    private var toolbarName:String=""
    private var fragmentView:View? = null
    /**
     * Used only to show the error toast in onPageError.
     */
    private val utils=Utils
    /**
     * With no arguments, both url and index stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_PARAM1)
            index = it.getString(ARG_PARAM2)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    /**
     * Runs after the layout is inflated, so requireView() can find the web view. Shared setup runs
     * first for every type. Each loading type then expands the toolbar, stops its scrolling, hides
     * the bottom title, locks the drawer, shows the left container and sets its own title before
     * loading the page. For example, newInstance(link, "5") shows the terms_condition string as
     * the title and loads link.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView=view
        // Read before any title change below, so it holds the earlier title rather than one set
        // here.
        toolbarName=(activity as MainActivity).getToolbarName()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).showProgressContainer(false)

        // For a null or unknown index no page loads, and the bottom bar stays hidden and the
        // progress container shown until onDestroy.
        when(index){
            "1"->{
                if(index=="1"){
                    (activity as MainActivity).expandToolbar()
                    (activity as MainActivity).disableToolBarScrolling()
                    (activity as MainActivity).hideToolbarBottomTitle()
                    (activity as MainActivity).lockDrawer()
                    (activity as MainActivity).showLeftContainer()
                    (activity as MainActivity).changeToolbarTitle("Nasheed Radio")
                    // The listener is set before loadUrl so that this load's onPageStarted and
                    // onPageError calls reach this fragment. While the page is open, those are the
                    // only paths here that hide the progress container.
                    requireView().findViewById<AdvancedWebView>(R.id.webview).setListener(activity, this)
                    requireView().findViewById<AdvancedWebView>(R.id.webview).loadUrl(url.toString())
                }
            }
            "2"->{
                if(index=="2"){
                    (activity as MainActivity).expandToolbar()
                    (activity as MainActivity).disableToolBarScrolling()
                    (activity as MainActivity).hideToolbarBottomTitle()
                    (activity as MainActivity).lockDrawer()
                    (activity as MainActivity).showLeftContainer()
                    (activity as MainActivity).changeToolbarTitle("Muslim365")
                    requireView().findViewById<AdvancedWebView>(R.id.webview).setListener(activity, this)
                    requireView().findViewById<AdvancedWebView>(R.id.webview).loadUrl(url.toString())
                }
            }
            "3"->{
                // nothing is loaded for this page type
                if(index=="3"){
                }
            }
            "4"->{
                if(index=="4"){
                    (activity as MainActivity).expandToolbar()
                    (activity as MainActivity).disableToolBarScrolling()
                    (activity as MainActivity).hideToolbarBottomTitle()
                    (activity as MainActivity).lockDrawer()
                    (activity as MainActivity).showLeftContainer()
                    (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.privacy_policy))
                    requireView().findViewById<AdvancedWebView>(R.id.webview).setListener(activity, this)
                    requireView().findViewById<AdvancedWebView>(R.id.webview).loadUrl(url.toString())
                }
            }
            "5"->{
                if(index=="5"){
                    (activity as MainActivity).expandToolbar()
                    (activity as MainActivity).disableToolBarScrolling()
                    (activity as MainActivity).hideToolbarBottomTitle()
                    (activity as MainActivity).lockDrawer()
                    (activity as MainActivity).showLeftContainer()
                    (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.terms_condition))
                    requireView().findViewById<AdvancedWebView>(R.id.webview).setListener(activity, this)
                    requireView().findViewById<AdvancedWebView>(R.id.webview).loadUrl(url.toString())
                }
            }

        }



    }


    /**
     * Keeps the web view in step with the fragment. It resumes after super.onResume, and onPause
     * pauses it before super.onPause.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<AdvancedWebView>(R.id.webview).onResume()
    }



    override fun onPause() {
        requireView().findViewById<AdvancedWebView>(R.id.webview).onPause()
        super.onPause()
    }


    /**
     * The view still exists here, so requireView() succeeds and the web view is destroyed before
     * super tears the view down. onDestroy runs later and touches only the activity.
     */
    override fun onDestroyView() {
        requireView().findViewById<AdvancedWebView>(R.id.webview).destroy()
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Type "3" sets up no toolbar state, so it restores only the bottom bar and progress
        // container and returns here, before the toolbar restore.
        if(index=="3") {
            (activity as MainActivity).showBottomBar()
            (activity as MainActivity).hideProgressContainer()
            return
        }

        // Reverses the scrolling, bottom title, left container and drawer changes made in
        // onViewCreated for these types. It then restores the title saved in toolbarName.
        if(index=="1"||index=="2"||index=="4"||index=="5"){
            (activity as MainActivity).enableToolBarScrolling()
            (activity as MainActivity).showToolbarBottomTitle()
            (activity as MainActivity).hideLeftContainer()
            (activity as MainActivity).unlockDrawer()
            (activity as MainActivity).changeToolbarTitle(toolbarName)
        }



        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).hideProgressContainer()

    }





    /**
     * Only logs. The progress container is hidden by the delayed post from onPageStarted, not
     * here.
     */
    override fun onPageFinished(url: String?) {
        Log.d("WebViewFragment","onPageFinished")
    }

    /**
     * Reports a failed load with a short toast and hides the progress container at once, without
     * waiting for the delay in onPageStarted.
     */
    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        Log.d("WebViewFragment","onPageError")
        utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
        (activity as MainActivity).hideProgressContainer()
    }

    /**
     * Download requests are only logged; nothing is saved.
     */
    override fun onDownloadRequested(
        url: String?,
        suggestedFilename: String?,
        mimeType: String?,
        contentLength: Long,
        contentDisposition: String?,
        userAgent: String?
    ) {
        Log.d("WebViewFragment","onDownloadRequested")
    }

    /**
     * External page requests are only logged; nothing is opened.
     */
    override fun onExternalPageRequest(url: String?) {
        Log.d("WebViewFragment","onExternalPageRequest")
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        Log.d("WebViewFragment","onPageStarted")

        // Hides the progress container 1000 ms after each page start, whether or not the page has
        // finished by then.
        Handler().postDelayed({
            // The fragment may be detached during the delay. activity is then null and the cast
            // would fail, so the check skips the call.
            if (activity!=null){
                (activity as MainActivity).hideProgressContainer()
            }
        }, 1000)
    }



    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param url Page to load.
         * @param index Page type.
         * @return A new instance of fragment WebViewFragment.
         */
        @JvmStatic
        fun newInstance(url: String, index: String) =
            WebViewFragment().apply {
                // The fragment framework keeps these arguments when it recreates the fragment, so
                // onCreate reads the same url and index again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, url)
                    putString(ARG_PARAM2, index)
                }
            }
    }
}
