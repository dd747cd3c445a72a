/*
 * Shows one of four static pages inside the host MainActivity, chosen by an integer stored in the
 * fragment's arguments. The page is either plain text from a string resource or one of three HTML
 * documents built into this class as raw string literals. newInstance writes the integer into the
 * argument Bundle, onAttach copies it into index, and onViewCreated branches on it. That branch
 * picks which of the two content views is visible, what the toolbar title becomes and what the
 * WebView loads. onViewCreated also saves the current toolbar title and changes the activity's
 * chrome; onDestroy calls opposite-named activity methods and restores that title.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity

/**
 * Holds two pieces of per-instance state: the page selector read from the arguments and the
 * toolbar title captured when the view is created. All work happens in lifecycle callbacks, so the
 * class relies on the order Android calls them in: onAttach, onCreateView, onViewCreated, and
 * later onDestroy. The selector must be read before the view is set up, and the title must be
 * captured before onViewCreated overwrites it. The host must be MainActivity, because every
 * callback that touches the activity casts to it.
 */
class AboutUsFragment : Fragment() {
    /**
     * Page selector, 0 by default. Value 0 shows the string-resource text, and values 1 to 3 each
     * load one HTML method into the WebView. Any other value matches no branch in onViewCreated,
     * so the layout's own visibility settings stay in force and the toolbar title is not changed.
     * Example: newInstance(2) stores 2, onAttach copies it here, and onViewCreated loads
     * termAndCondition() with the title from R.string.terms_condition.
     */
    private var index = 0
    /**
     * Toolbar title that was in effect when this fragment's view was created, kept so onDestroy
     * can put it back. It holds the empty string until onViewCreated runs; if the fragment were
     * destroyed before that, onDestroy would pass this empty string to changeToolbarTitle.
     */
    private var toolbarName  = ""

    /**
     * Reads the selector as soon as the fragment is attached, which happens before onCreateView
     * and onViewCreated, so index is set by the time the branch in onViewCreated runs. The
     * fragment framework keeps arguments when it recreates a fragment, for example after a
     * configuration change. The same page is therefore chosen again when this fragment is rebuilt.
     */
    override fun onAttach(context: Context) {
        // super.onAttach runs first so the framework's attach handling is complete before this
        // class reads its own arguments.
        super.onAttach(context)
        // arguments is null for a fragment built with the plain constructor instead of
        // newInstance. In that case nothing is read and index keeps its default 0, so the text
        // page is shown.
        val bundle = arguments
        // Even with a Bundle present, getInt returns 0 when the key is missing, so a Bundle
        // without "index" gives the same result as no Bundle at all.
        if (bundle != null) {
            // The key must match the one newInstance writes; if the two drift apart, every
            // instance falls back to 0 and shows the text page with no error.
            index = bundle.getInt("index")
        }
    }
    /**
     * Factory for the fragment. The selector goes into the arguments Bundle rather than a
     * constructor parameter. This lets the framework recreate the fragment through its no-argument
     * constructor and still deliver the value to onAttach.
     */
    companion object{
        @JvmStatic
        fun newInstance(index:Int) : AboutUsFragment{
            // No range check is made on index: any Int is stored. Values outside 0 to 3 reach
            // onViewCreated, where no branch handles them.
            val fragment= AboutUsFragment()
            // A new Bundle for each instance, so two fragments created with different indexes
            // never share an arguments object.
            val bundle =Bundle()
            // The key here must stay identical to the one read in onAttach. Example:
            // newInstance(1) yields a Bundle holding index=1. onAttach reads 1, and onViewCreated
            // loads policyNew() with the title from R.string.privacy_policy.
            bundle.putInt("index",index)
            // Arguments must be set before the fragment is added to a FragmentManager; assigning
            // them on the fresh instance, before it is returned, keeps that order.
            fragment.arguments=bundle
            // The caller still has to add or replace the returned fragment through a
            // FragmentManager; none of the lifecycle methods below run until that happens.
            return fragment

        }
    }
    /**
     * Only inflates the layout. All wiring waits for onViewCreated, when the view exists and
     * requireView() can find its children.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; passing true would try to attach it a second time. container is still passed so
        // the root's layout parameters are resolved against it.
        return inflater.inflate(R.layout.fragment_about_us, container,false)

    }

    /**
     * Sets up the activity chrome and the content of the chosen page in a fixed order: read the
     * current title, switch the chrome, then branch on index. If the title were read after
     * changeToolbarTitle, it would save the new title, and onDestroy could not restore the
     * previous one. Because the activity is attached at this point, resources.getString and the
     * casts to MainActivity can be used here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // view is the layout returned by onCreateView; the requireView() calls below return this
        // same object.
        super.onViewCreated(view, savedInstanceState)
        // Every cast below assumes the host is MainActivity; any other host makes them throw. For
        // the chrome calls that follow, onDestroy calls opposite-named methods:
        // enableToolBarScrolling, showToolbarBottomTitle, hideLeftContainer, unlockDrawer and
        // showBottomBar, plus the title restore. Keep the two lists in step when adding or
        // removing a chrome change.
        toolbarName = (activity as MainActivity).getToolbarName()

        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        // The conditions are tested in order on the same value, so exactly one branch runs for 0
        // to 3 and none for any other value. Each branch sets the visibility of both content views
        // explicitly, so exactly one of the ScrollView and the WebView shows whatever the XML
        // declares. The ids must exist in fragment_about_us; otherwise findViewById returns null
        // and the call on its result throws.
        if(index==0){
            // Text page: the scroll container that holds the text view is shown.
            requireView().findViewById<ScrollView>(R.id.textviewScroll).visibility=View.VISIBLE
            // GONE removes the WebView from layout, so it takes no space. Nothing is loaded into
            // it in this branch, so it stays empty.
            requireView().findViewById<WebView>(R.id.webViewFoam).visibility=View.GONE
            (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_about))
            // The text comes from a string resource, so it follows the device locale when
            // translated resources exist; the HTML pages are fixed in code and do not. setText
            // with a String replaces any text declared for this view in the layout.
            requireView().findViewById<TextView>(R.id.textView7).setText(resources.getString(R.string.about_us_description))

        }else if(index==1){
            // The three HTML branches mirror the text branch: hide the ScrollView, show the
            // WebView, set a title from a string resource, then load the output of one HTML
            // method. They differ only in the title resource and the HTML method.
            requireView().findViewById<ScrollView>(R.id.textviewScroll).visibility=View.GONE
            // Example: index 1 hides textviewScroll, shows webViewFoam, sets the title from
            // R.string.privacy_policy and loads policyNew().
            requireView().findViewById<WebView>(R.id.webViewFoam).visibility=View.VISIBLE
            (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.privacy_policy))
            // loadDataWithBaseURL is used instead of loadData because its data argument is not
            // parsed as a URL, so the '#' characters in the inline color values need no
            // percent-encoding. A null base URL gives the page an about:blank origin; the links in
            // these pages are absolute, so none depend on a base. UTF-8 is declared both in the
            // mime type and in the encoding argument. The last argument, the history URL, is null.
            requireView().findViewById<WebView>(R.id.webViewFoam).loadDataWithBaseURL(null, policyNew(),"text/html; charset=utf-8", "UTF-8", null)

        }else if(index==2){
            // Same pattern as the previous branch; only the title resource and the HTML source
            // change.
            requireView().findViewById<ScrollView>(R.id.textviewScroll).visibility=View.GONE
            // Example: index 2 hides textviewScroll, shows webViewFoam, takes the title from
            // R.string.terms_condition and the page from termAndCondition().
            requireView().findViewById<WebView>(R.id.webViewFoam).visibility=View.VISIBLE
            (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.terms_condition))
            // The text of termAndCondition() includes curly quotation marks and apostrophes
            // outside ASCII, and it is loaded with the same UTF-8 declaration as the other pages.
            requireView().findViewById<WebView>(R.id.webViewFoam).loadDataWithBaseURL(null,termAndCondition(),"text/html; charset=utf-8", "UTF-8", null)
        }else if(index==3){
            // Last handled value. Adding a page means adding another else-if here, a matching HTML
            // method or string resource, and a caller that passes the new index to newInstance.
            requireView().findViewById<ScrollView>(R.id.textviewScroll).visibility=View.GONE
            // Example: index 3 hides textviewScroll, shows webViewFoam, takes the title from
            // R.string.data_protection and the page from dataProtection().
            requireView().findViewById<WebView>(R.id.webViewFoam).visibility=View.VISIBLE
            (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.data_protection))
            // The whole document comes from memory, so showing the page text needs no network
            // request.
            requireView().findViewById<WebView>(R.id.webViewFoam).loadDataWithBaseURL(null,dataProtection(),"text/html; charset=utf-8", "UTF-8", null)
        }
    }

    /**
     * Reverses the chrome changes made in onViewCreated and sets the title back to toolbarName.
     * This runs when the fragment itself is destroyed, not when only its view is destroyed, so
     * those changes last for the fragment's whole lifetime. onDetach comes after onDestroy, so the
     * fragment is still attached here and the casts can reach the activity.
     */
    override fun onDestroy() {
        // super.onDestroy() runs first. Of this fragment's own state, the calls below use only
        // toolbarName, which onDestroy does not clear, so the order has no effect on what is
        // restored.
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()

    }

    /**
     * Returns the fixed HTML document loaded for index 3. It is a Kotlin raw string, so its
     * indentation and blank lines stay in the value; WebView collapses that whitespace when
     * rendering, so the display is unaffected. Raw strings still process templates, so a dollar
     * sign followed by a name or a brace would be interpolated; write ${'$'} for a literal dollar.
     * Styling is inline on each element, and fonts named in the style fall back to the WebView
     * default when the device lacks them.
     */
    fun dataProtection(): String{
        // No trimIndent() is applied, so the value begins with a newline and spaces before <html>,
        // which the HTML parser skips. The document pulls in no external stylesheet, script or
        // image, so it renders without network access.
        return """

        <html>

        <head>

        </head>

        <body lang=EN-US >


        <h1 style="color: #3d2669;font-family: '-apple-system', 'SF Pro Text'">Data Protection Policy</h1>

        <ul style="color: #000000;font-family: '-apple-system', 'SF Pro Text'">
        <li>Muslims 365 unlike other Muslims apps and website do not sell, rent, viral or otherwise disclose personal information collected by our Apps and site to third parties in the ordinary course of business.</li>

        <li>You may download our Android/IOS App or visit "https://app.example" without having any fear of the leakage of the personal and private information.</li>

        <li>Entry of any personal information is completely voluntary and is only requested from visitors that wish to receive additional information about the Muslims 365 products.</li>

        <li>Personal information is defined as any information that may be used to identify you. This includes but is not limited to your name, title, employer, phone number, email address, and mailing address.</li>

        <li>The Muslims 365 professionals may retain your personal information in order to keep you apprised of recent App/website developments or new product and service offerings.</li>

        <li>Any personal information you provide will be stored on a secure, secret and internal server accessible only and solely by the Muslims 365 staff.</li>

        <li>The Muslims 365 will not sell, leak or share this information with any other company or country. At any time you may request that your personal information be removed from our marketing records, at which point you will receive no further contact from the Muslims 365.</li>

        <li>Our App/website can be reached by visitors from all over the world. Muslims 365 is the only reliable and secure Islamic App where it is ensure to keep visitors data secured at any cost.</li>

        </ul>
        <br>
        <p><strong>Note:</strong> This statement of policy applies only to ExampleSoft Android/IOS App and website "https://app.example". No other App/website is governed by this privacy policy.</p>

        </body>

        </html>
         """
    }

    /**
     * Returns the HTML loaded for index 1. Its section headings are bold elements that each carry
     * the same inline color and 18px size rather than heading tags, so changing their look means
     * editing each occurrence. It is the only one of the three pages here that starts with a
     * DOCTYPE declaration.
     */
    fun policyNew():String{
        // The page contains absolute https and mailto links. This fragment sets no WebViewClient,
        // so a tap on them gets WebView's default handling, which passes the URL to the system to
        // open in another app.
        return """
        <!DOCTYPE html>
        <body>
            <div>
                    <br>
                          <div>
                              <b style="color: #3d2669; font-size:18px">
                                  This Privacy Policy is current as of 09 June 2021
                              </b><br><br>
                              <p>
                                  Example Tech respects your privacy and is committed to protecting the privacy of the users of the mobile application, Muslim 365 (App) in accordance with the Personal Data Protection Act 2012 and as described in this Privacy Policy (Policy).
                              </p>
                              <p>By using the App, you are accepting and consenting to the practices described in this Policy.</p><br>


                              <b style="color: #3d2669; font-size:18px">
                                  What Example Tech collects
                              </b><br>



                              <p>The data Example Tech collects from you and your use of the App may or may not be personal data as defined under the Personal Data Protection Act 2012. In particular, Example Tech collects the following data from you and your use of the App:</p>


                              <b style="color: #3d2669; font-size:18px">
                                  Information you provide
                              </b><br>

                              <p>We collect process and use information, including personal data that you provide or make available to us when accessing or using our App and Service. Examples of such information include:</p>
                              <ul>
                                  <li>The information you enter on the App and Service such as your location, name, birth date, email address;</li>
                                  <li>the information corresponding to your access or use of the App and/or Service such as your searches of the Quran or bookmarked Quran verses, the prayer requests you post or those that you have indicated to have prayed for, or modifications to any of your settings; and</li>
                                  <li>where you sign up or log in with your account on a third party site (such as your Face book account or Google account), the personal data that you have provided to the relevant third party site, to the extent allowed by your account settings with the third party site or otherwise authorized by you.</li>
                              </ul>
                              <p>
                                  Information relating to your device and the App settings <br>
                                  We also receive, store and process information, including personal data, when you access or use the App, including but not limited to:
                              </p>
                              <ul>
                                  <li>device-specific information relating to your device for example your device brand and model, operating system version, device language, unique device identifiers (such as IMEI or IDFA), and mobile network information (such as IMSI or MNC);</li>
                                  <li>
                                      your location information including but not limited to IP addresses used to connect your device to the internet, GPS data and network services data; and
                                  </li>
                                  <li>
                                      application specific information relating to the App for example the application version number, activity on the App, whether you use the App with a smart watch, the date you installed the App onto your device and the date you last used the App.
                                  </li>
                              </ul>
                              <p>
                                  Additionally, the App makes use of third party libraries, SDKs, APIs and software (as set out in the Acknowledgement pages from time to time) which may also collect additional information. Please refer to the relevant third partys privacy policy for more information on the third partys treatment of your data.
                              </p>
                              <br>
                              <h3>Purposes for which Example Tech collects, uses and/or discloses the information</h3><br>
                              <h4 style="color: #3d2669;">Example Tech collects, uses and discloses your personal data for the following purposes:</h4>
                              <ul>
                                  <li>To administer the App and Service and enabling your access and use of the App and Service;</li>
                                  <li>To maintain and administer any software updates and/or other updates and support that may be required from time to time to ensure the smooth running of the App and Service;</li>
                                  <li>To tailor your experience through the Service by displaying content according to your interests and preferences;</li>
                                  <li>To manage your relationship with Example Tech including informing or updating you about changes to the App and/or Service and dealing with or responding to any enquiries given by (or purported to be given by) you or on your behalf;</li>
                                  <li>To provide targeted marketing and advertisements via the App</li>
                                  <li>To enable carrier billing or billing via Apple App Store or Google Play Store;</li>
                                  <li>To conduct research, analysis and development activities (including, but not limited to, data analytics, surveys, product and service development and/or profiling), to monitor and analyze how you use the App and Service, to improve the App and Service and/or to enhance your user experience;</li>
                                  <li>    To respond to legal processes or to comply generally with any applicable laws, governmental or regulatory requirements of any relevant jurisdiction (and any applicable rules, codes of practice or guidelines), including, without limitation, meeting the requirements to make disclosure under the requirements of any applicable law or assisting in law enforcement and investigations by relevant authorities; and</li>
                                  <li>For such other purposes which Example Tech notifies you of at the time of obtaining your consent.</li>
                              </ul><br>

                              <b style="color: #3d2669; font-size:18px">
                                  Retention of Information
                              </b><br>

                              <p>Your Personal Data will be retained for as long as it is necessary to fulfill the purpose for which it is collected or for business or legal purposes, or in accordance with applicable laws.</p>

                              <b style="color: #3d2669; font-size:18px">
                                  Security
                              </b><br>


                              <p>
                                  Example Tech makes reasonable security arrangements designed to protect, prevent loss, misuse or alteration of your personal data. However, you understand that the transmission of information via the Internet and the storing of electronic information is not completely secure. Although Example Tech will do its best to protect your personal data, Example Tech cannot guarantee the security of your data transmitted to the App or stored by us.
                              </p>

                              <b style="color: #3d2669; font-size:18px">
                                  Withdrawal of Consent
                              </b><br>



                              <p>
                                  If you withdraw your consent to any or all use of your personal data, depending on the nature of your request, Example Tech may not be able to provide or continue providing you with access and use to the App and Service or parts thereof, or administer any contractual relationship already in place. You understand and agree that in such instances where Example Tech requires your personal data to fulfill a contractual obligation to you and you withdraw your consent to collect, use or disclose the relevant personal data for those purposes, Example Tech cannot be held liable for breach of that agreement. Example Techs legal rights and remedies in such event are expressly reserved.
                              </p>

                              <b style="color: #3d2669; font-size:18px">
                                  Your Privacy when accessing Third Party content and resources
                              </b><br>

                              <p>
                                  Some parts of the App and Service implement Google Maps API(s). Your use of such parts of the App and/or Service which implements Google Maps API(s) is subject to <a href="https://www.google.com/intl/en/policies/terms/">Googles Terms of Service</a> and <a href="https://www.google.com/policies/privacy/">Google Privacy Policy</a>, as may be updated from time to time.
                              </p>

                              <b style="color: #3d2669; font-size:18px">
                                  Amendments to this Policy
                              </b><br>
                              <p>
                                  Example Tech may make such amendments to this Policy as Example Tech may in its discretion deem fit from time to time. Example Tech will notify you of such amendments by posting the amendments on the App or such other method of notification as may be designated by Example Tech (such as via email or other forms of electronic communications), which you agree shall be sufficient notice for the purpose of this clause. If you do not agree to be bound by the amendments, you shall immediately cease all access and/or use of the App and Service. You further agree that if you continue to use and/or access the App and/or Service after being notified of such amendments to this Policy, such use and/or access shall constitute an affirmative: (i) acknowledgement by you of this Policy and its amendments; and (ii) agreement by you to give the consents set out in this Policy.
                              </p>
                              <b style="color: #3d2669; font-size:18px">
                                  Further questions
                              </b><br>
                                                    <p>

                                  If you have any queries or comments on this Policy or the use of your personal data, please contact Example Techs data protection officer at:
                                  Data Protection Officer
                                  Email address: <a href="mailto:privacy@contact.example">privacy@contact.example</a>

                              </p>
                          </div>



                </div>
        </body>
        </html>
        """
    }
    /**
     * Returns the HTML loaded for index 2, the longest of the three documents. Ampersands are
     * written as &amp; so the parser does not take a bare ampersand as the start of an entity. The
     * &nbsp; after each clause number keeps the number on the same line as its text. Clause and
     * sub-clause numbers are typed by hand, so inserting a clause means renumbering the ones after
     * it and any cross-references in the text.
     */
    fun termAndCondition(): String {
        // Two wrapper divs carry the font-family style and the content between them inherits it;
        // headings add their own color and size inline. The string reaches the WebView unchanged,
        // so a markup error here only shows up when the page is rendered, not at build time.
        return """
        <html>
        <body>
        <div style="font-family: '-apple-system', 'SF Pro Text'">
                       
                               <p>
                                   <br>
                                   The App (defined below), developed and published by ExampleSoft Pvt Ltd (“ExampleSoft”) for and on behalf of Example Tech L.L.C., is provided to you, under the following terms and conditions of use (“Terms &amp; Conditions”). By using the App, you are indicating your agreement to be bound by these Terms &amp; Conditions. If you do not accept any part of these Terms &amp; Conditions, you must immediately cease all use of the App.
                                   The App is a utility and information application related to the religion of Islam. Example Tech L.L.C. and ExampleSoft are not affiliated with and do not support any particular political organisation, sect, ideology or denomination.
                                   <br><br>
                                   <b style="color: #3d2669; font-size:18px">
                                       1.&nbsp;DEFINITIONS
                                   </b>

                                   <br>
                                   In these Terms &amp; Conditions, unless the context otherwise requires, the following expressions shall have the following meanings:<br>
                                   1.1&nbsp;“App” means the mobile application, Muslims 365;<br>
                                   1.2&nbsp;“Device” means the mobile device on which you are running the App;<br>
                                   1.3&nbsp;“Service” means the services, information, functions and features made available to you through the App;<br>
                                   1.4&nbsp;“Password” refers to the valid password that you use in conjunction with the Username to access and use certain password-protected or secure parts of the App and/or Service;<br>
                                   1.5&nbsp;“User Materials” means any information, text, and/or other materials submitted by you for inclusion and/or posting through the App and/or Service;<br>
                                   1.6&nbsp;“Username” refers to the unique login identification name or code which identifies you.<br><br>
                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       2. LICENCE TO USE APP
                                   </b>

                                   <br>
                                   2.1&nbsp;The App is proprietary to Example Tech L.L.C and must not be used other than strictly in accordance with the terms set out herein. If you agree to these Terms &amp; Conditions by clicking the “I ACCEPT” button, Example Tech L.L.C. grants to you a personal, limited, non-exclusive, non-transferable, non-sublicensable right to use the App on a single personal Device, strictly for private and non-commercial use only and subject always to these Terms &amp; Conditions, for the purpose of accessing and using the Service.<br>
                                   2.2&nbsp;Example Tech L.L.C. reserves all rights not granted hereunder.<br>
                                   disassemble and/or reverse engineer the App or any part thereof.<br>

                                   2.3&nbsp;Any breach of the requirements or restrictions in these Terms &amp; Conditions shall result in immediate and automatic termination of all rights and licence granted hereunder.<br><br>

                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       3. USE OF SERVICE
                                   </b>



                                   <br>
                                   3.1&nbsp;You must (i) abide by all applicable laws and regulations in your use of the App and the Service; (ii) not impersonate any person or entity or to falsely state or otherwise misrepresent your affiliation with any person or entity; (iii) not send, distribute or upload, in any way, data or materials that contain viruses, malicious code or harmful components that may impair or damage the operation of another’s computer or device; and (iv) not post, promote or transmit through the App and/or the Service any unlawful, harassing, libellous, harmful, vulgar, obscene or otherwise objectionable material of any kind or nature.<br><br>


                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       4. RESERVATION OF RIGHT
                                   </b>
                                   <br>


                                   4.1&nbsp;ExampleSoft may from time to time without giving any reason or prior notice, upgrade, modify, alter, suspend, discontinue the provision of or remove, whether in whole or in part, the App and/or the Service and shall not be liable if any such upgrade, modification, suspension or alteration prevents you from accessing the App and/or the Service or any part thereof. The information and/or any other material provided through the App or Service may be modified, deleted or replaced from time to time and at any time in the absolute discretion of ExampleSoft.<br>
                                   4.2&nbsp;ExampleSoft reserves the right, but shall not be obliged to: (i) to monitor, screen or otherwise control any activity, content or material provided through the App or Service. ExampleSoft may investigate any violation of these Terms &amp; Conditions and may take any action it deems appropriate; (ii) remove, block, reject or relocate any User Material made available through the App or Service; (iii) to prevent or restrict access of any user to the App or Service; and/or (iv) report any activity it suspects to be in violation of any applicable law, statute or regulation to the appropriate authorities and to co-operate with such authorities.<br>

                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       5. OTHER APPLICABLE TERMS/NEW SERVICES
                                   </b>
                                   <br>


                                   5.1&nbsp;In addition to these Terms &amp; Conditions, the use of specific aspects of the App or Service and/or more comprehensive or updated versions of the App or Service may be subject to additional terms and conditions
                                   5.2&nbsp;ExampleSoft reserves the right (but shall not be obliged) to introduce new products, applications, programmes, services, functions and/or features (collectively, “New Services”) to the App and/or Service. The term “Service” shall include New Services which are provided at no charge or fee unless otherwise indicated.
                                   5.3&nbsp;All New Services shall be governed by these Terms &amp; Conditions and may be subject to Additional Terms which you shall be required to agree to before access to and use of such New Services are provided. In the event of any inconsistency between these Terms &amp; Conditions and the Additional Terms, the Additional Terms shall prevail in so far as the inconsistency relates to the service, product and/or programme in question unless otherwise provided.
                                   5.4&nbsp;You may be required to make additional payment to use or access New Services.
                                   5.5&nbsp;Google Maps APIs: Some parts of the App and Service implement Google Maps API(s). By accessing and using such parts of the App and/or Service which implements Google Maps API(s), you also agree to be bound by&nbsp;Google’s Terms of Service&nbsp;and&nbsp;Google Privacy Policy, as may be updated from time to time.

                                   <br><br>
                                   <b style="color: #3d2669; font-size:18px">
                                       6. ADVERTISING
                                   </b>
                                   <br>






                                   6.1&nbsp;This is an advertising free App.<br>


                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       7. DISCLAIMERS
                                   </b>


                                   <br>
                                   7.1&nbsp;Data and information provided through the App and/or Service may be from various sources, including third party content providers. Such data and/or information are provided for informational purposes only and are not intended to replace any official information provided by your local mosque or any other religious authority. Whilst every effort is taken to ensure high standards and quality for the data and information provided through the App and/or Service, ExampleSoft and Example Tech L.L.C. make no representations as to the accuracy, timeliness, adequacy or commercial value of all such data and/or information.&nbsp; Example Tech L.L.C., ExampleSoft and any of their content providers shall not be liable for any inaccuracies, errors or delays in the data and information furnished through the App and/or Service, or for any actions taken in reliance thereon. You should not act on such data or information without first independently verifying its contents.
                                   <br>
                                   7.2&nbsp;Example Tech L.L.C. and ExampleSoft are under no obligation to monitor or review messages, postings, transmissions, and the like on or accessible through the App and/or Service, and assumes no responsibility or liability arising from the content on or accessible through the App and/or Service nor for any error, defamation, libel, slander, omission, falsehood, obscenity, pornography, profanity, inaccuracy or any other objectionable material or content on or accessible through the App and/or Service.
                                   <br>
                                   7.3&nbsp;Any hyperlink to any other website or webpage is not an endorsement or verification of such website or webpage and should only be accessed at your own risk.
                                   <br>

                                   <br>
                                   <b style="color: #3d2669; font-size:18px">
                                       8. NO WARRANTY
                                   </b>


                                   <br>




                                   8.1&nbsp;The App and Service and all&nbsp;information, materials, services and functions contained therein including, software, programs, data, databases, text, graphics, photographs, animations, audio, music, video, links or other materials, are provided “as is” and “as available”. NO WARRANTY OF ANY KIND, IMPLIED, EXPRESS OR STATUTORY, INCLUDING BUT NOT LIMITED TO ANY WARRANTIES OF TITLE, NON-INFRINGEMENT OF THIRD PARTY RIGHTS, MERCHANTABILITY, SATISFACTORY QUALITY, FITNESS FOR A PARTICULAR PURPOSE AND FREEDOM FROM COMPUTER VIRUS OR OTHER MALICIOUS, DESTRUCTIVE OR CORRUPTING CODE, AGENT, PROGRAM OR MACROS, IS GIVEN IN CONJUNCTION WITH THE APP OR SERVICE, OR ANY INFORMATION AND MATERIALS PROVIDED THROUGH THE APP OR SERVICE.&nbsp; Without prejudice to the generality of the foregoing, ExampleSoft does not warrant: (i) the accuracy, timeliness, adequacy or completeness of the information, materials, services and/or functions provided through the App and/or Service; (ii) that your use of and/or access to the App, Service or any information or any materials provided through the App or the Service, or the operation of the App, will be uninterrupted, secure or free from errors or omissions or that any identified defect will be corrected; (iii) that the App, Service or any information or materials provided through the App or Service will meet your requirements or are free from any virus or other malicious, destructive or corrupting code, agent, program or macros; and (iv) that use of the App and/or the materials displayed on the App and/or the Service by you will not infringe the rights of third parties.
                                   <br>
                                   8.2&nbsp;In addition, ExampleSoft makes no warranty regarding any applications, products or services that may be or which are purchased or obtained, or any transactions entered into, through the App or Service.
                                   <br>
                                   8.3&nbsp;You acknowledge and agree that ExampleSoft does not warrant the security of any information transmitted by or to you using the App or Service and you hereby accept the risk that any information transmitted or received using the App or Service may be accessed by unauthorised third parties and/or disclosed by ExampleSoft and by its officers, employees or agents to third parties purporting to be you or purporting to act under your authority.
                                   <br>
                                   8.4&nbsp;You will not hold ExampleSoft or any of its officers, employees or agents responsible or liable, in contract, tort (including negligence or breach of statutory duty), equity or otherwise, for any such access or disclosure or for any damages, losses, expenses or costs (whether direct or indirect, or whether foreseeable or not) suffered or incurred by you as a result of any such access or disclosure.

                                   <br>

                                   <br>

                                   <b style="color: #3d2669; font-size:18px">
                                       9. USER MATERIALS
                                   </b>



                                   <br>
                                   9.1&nbsp;You will not disclose your contact details to other Users through the App and/or Service and will adhere to any instructions or guidelines which ExampleSoft may publish or make available from time to time.
                                   <br>
                                   9.2&nbsp;Neither ExampleSoft nor Example Tech L.L.C. endorses nor assumes any responsibility for the contents of your transmissions or communications through the App and/or Service and you are solely responsible therefor. You warrant and represent that you have the right and authority to submit your User Materials and that your User Materials do not infringe the intellectual property rights or any other rights of any third party. You hereby grant to ExampleSoft and Example Tech L.L.C. a non-exclusive, world-wide royalty-free, irrevocable licence and right to host, transmit, distribute or use (which will include without limitation, the right to copy, reproduce and/or publish) the User Materials in connection with the provision of the Service to you and for the purposes you have instructed or requested.

                                   <br>
                                   <br>

                                   <b style="color: #3d2669; font-size:18px">
                                       10. DATA PRIVACY AND CONFIDENTIALITY
                                   </b>


                                   <br>
                                   10.1&nbsp;You agree that all information and/or particulars sent or submitted by you through the App or Service are non-confidential and non-proprietary unless otherwise expressly indicated by you and may be collected, used and disclosed by ExampleSoft in accordance with ExampleSoft’s&nbsp;Privacy Policy, as may be updated and/or amended by ExampleSoft from time to time.
                                   <br><br>
                                   <br>


                                   <b style="color: #3d2669; font-size:18px">
                                       11. LIMITATION OF LIABILITY
                                   </b>


                                   <br>


                                   11.1&nbsp;ExampleSoft and Example Tech L.L.C. shall in no event nor for any reason whatsoever be liable, even if ExampleSoft and/or Example Tech L.L.C. has been advised of the possibility of such damages, losses or expenses, for any damages, loss or expense, including direct, indirect, special, or consequential damage, or economic loss, arising from or in connection with (i) any access, use or the inability to access or use the App or Service; (ii) any system, server or connection failure, error, omission, interruption, delay in transmission, computer virus or other malicious, destructive or corrupting code, agent program or macros; (iii) any use of or access to any other website or webpage provided through the App or Service; (iv) any services, products, information, data, software or other material obtained or downloaded from the App or Service or from any other website or webpage provided through the App or Service or from any other party referred by or through the use of the App or Service; or (v) your use or misuse of the App or Service. In no event shall ExampleSoft or Example Tech L.L.C. be liable to you, or any other party for: (a) amounts due from other users of the App or Service in connection with the purchase of any products/services; (b) damages arising in connection with the downloading or installation of, or the inability to download or install the App, by you or other third party; and/or (c) sales, customs and/or import or export taxes.
                                   <br><br>


                                   <br>


                                   <b style="color: #3d2669; font-size:18px">
                                       12. INDEMNITIY
                                   </b>


                                   <br>



                                   12.1&nbsp;You will indemnify and hold harmless ExampleSoft and Example Tech L.L.C. from and against any and all claims, actions, proceedings, suits, liabilities, losses, damages, settlements, penalties, fines, costs or expenses (including solicitor and client costs and expenses (legal or otherwise)), which ExampleSoft or Example Tech L.L.C. may sustain or incur, directly or indirectly, by reason of ExampleSoft having made available the App and/or Service to you or having entered into these Terms &amp; Conditions with you or enforcement of ExampleSoft’s and/or Example Tech L.L.C.’s rights under these Terms &amp; Conditions or in acting upon any instructions which you may give in relation to the App or Service or any negligence, fraud and/or misconduct on your part or your breach of these Terms &amp; Conditions.
                                   <br>
                                   12.2&nbsp;You will cooperate fully in the defence of any allegation or third-party legal proceeding. ExampleSoft reserves the right to assume the exclusive control and defence of any indemnified matter under this&nbsp;Clause 12.
                                   <br><br>

                                   <br>


                                   <b style="color: #3d2669; font-size:18px">
                                       13. INTELLECTUAL PROPERTY
                                   </b>


                                   <br>


                                   13.1&nbsp;All copyright and other intellectual property and proprietary rights in the content, including but not limited to text, software, code, scripts, webpages, music, sound, photographs, video, graphics, graphical user interface, forms, diagrams or other material contained in the App or Service (“Content”) belong to Example Tech L.L.C. or its licensors unless otherwise indicated.
                                   <br>
                                   13.2&nbsp;You may access material displayed on the App or through the Service for your non-commercial use only provided that you also retain all copyright and other proprietary notices contained on the materials. You may not, however, copy, reproduce, distribute, modify, transmit, reuse, re-post, or use the Content for public or commercial purposes without ExampleSoft’s prior written permission. The trademarks, logos, and service marks (collectively the “Trademarks”) displayed on the App are registered and unregistered Trademarks of ExampleSoft or Example Tech L.L.C. or where applicable, other third party proprietors. No right or licence is given to any party accessing the App or Service to download, reproduce or use any such Trademarks.
                                   <br>
                                   13.3&nbsp;Please refer to ExampleSoft’s&nbsp;Notice and Take Down Policy&nbsp;below&nbsp;for details on how ExampleSoft treats notifications of potential breaches copyright or other intellectual property rights.

                                   <br><br>




                                   <b style="color: #3d2669; font-size:18px">
                                       14. THIRD PARTY SYSTEMS
                                   </b>


                                   <br>


                                   14.1&nbsp;Parts of the Service can only be accessed and/or used upon signing in to third party systems such as Facebook or Google. Any use of or access to such parts of the Service and any information, data, instructions or communications (“Communications”) referable to your account with such third party systems (whether such access, use or Communication is authorised by you or not) shall be deemed to be (a) use or access of the Service by you and/or (b) Communications transmitted and validly issued by you. You shall be bound by any access, use, and/or Communications referable to your account with such third party systems, and you agree that ExampleSoft shall be entitled (but not obliged) to act upon, rely on and/or hold you solely responsible and liable in respect thereof as if the same were carried out or transmitted by you.
                                   <br>
                                   14.2&nbsp;Under no circumstances shall it be construed that, in the case of your access to and use of systems (including messaging systems), applications, services, content, materials, products or programmes of any third party, ExampleSoft or Example Tech L.L.C. is a party to any transaction, if any, between you and such third party or that ExampleSoft or Example Tech L.L.C. endorses, sponsors, certifies, or is involved in the provision of such services, products, applications or programmes accessible through the App or Service. ExampleSoft and/or Example Tech L.L.C. shall not be liable in any way for your access to and use of the third party systems (including messaging systems) or for any products obtained and/or purchased from or services rendered by any such third party which shall be your responsibility or that of the relevant third party.
                                   <br>
                                   14.3&nbsp;You acknowledge and agree that you will be solely responsible for any access or use of third party systems (including any third party messaging systems), applications, services, content, materials, products or programmes through the App or Service. If you access or use any third party systems (including any third party messaging systems) or the applications, services, content, materials, products or programmes of any third party, through the App or Service, you must comply with the relevant terms and conditions for the access or the use of such third party systems, applications, services, content, materials, products or programmes and be responsible for the registration and use of any user names or passwords required to connect thereto. In particular, should access to and use of third party systems (including any third party messaging systems), applications, services, content, materials, products or programmes through the App or Service be prohibited (whether in full or in part) by such third party terms and conditions, please discontinue any such access and use as soon as possible upon becoming aware of or receiving notice of such prohibition from the relevant third party. ExampleSoft cannot and does not know nor does it warrant that your use of the  App or Service to access or use third party systems (including third party messaging systems) or the applications, services, content, materials, products or programmes of any third party is permitted or in compliance, fully or otherwise, with applicable third party terms and conditions.&nbsp; Accordingly, you shall not have any right or claim, and hereby waive any rights you may have (if any), against ExampleSoft in respect of any breach or failure to comply with the terms and conditions of the relevant third party in respect of your access to and/or use of such third party systems (including any third party messaging systems), applications, services, content, materials, products or programmes through the App or Service. You authorise ExampleSoft and its agents to access third party systems (including any third party messaging systems), applications, services, content, materials, products or programmes which you have designated, to retrieve content or information requested by you or to process or access functionalities at your request. You hereby appoint ExampleSoft and its agents as your agent for the aforementioned purpose. In addition, each time you submit your user name or password to access or use your designated third party systems, applications, services, content, materials, products or programmes, you shall be deemed to have authorised ExampleSoft and its agents to process your request and use information submitted by you.
                                   <br><br>

                                   <b style="color: #3d2669; font-size:18px">
                                       15. TERMINATION
                                   </b>




                                   <br>
                                   15.1&nbsp;ExampleSoft, in its sole discretion, may with immediate effect upon giving you notice in any of the manners prescribed in&nbsp;Clause 17&nbsp;below, terminate your right to access and use the App and/or the Service and/or invalidate your Username and Password and may bar access to the App (or any part thereof) and/or the Service (or any part thereof) for any reason whatsoever, including without limitation, any breach of these Terms &amp; Conditions.
                                   <br>
                                   15.2&nbsp;Upon termination of these Terms &amp; Conditions for any reason whatsoever, all rights and/or licences granted to you under these Terms &amp; Conditions shall immediately cease and terminate and you shall forthwith cease the access and use of the App and the Service in any way whatsoever.
                                   <br>
                                   15.3&nbsp;Termination of these Terms &amp; Conditions for any reason shall not affect your obligation to make full payment of any fees payable if such fee has not already been paid.
                                   <br><br>

                                   <br>

                                   <b style="color: #3d2669; font-size:18px">
                                       16. AMENDMENTS TO TERMS OF USE
                                   </b>








                                   <br>
                                   16.1&nbsp;ExampleSoft may impose such further terms and conditions and make such amendments to these Terms &amp; Conditions as ExampleSoft may in its discretion deem fit from time to time (including terms or amendments allowing ExampleSoft to charge or revise fees for the use of the App and/or Service). ExampleSoft will notify you of such amendments by posting the amendments on the App or such other method of notification as may be designated by ExampleSoft (such as via email or other forms of electronic communications), which you agree shall be sufficient notice for the purpose of this clause. If you do not agree to be bound by the amendments, you shall immediately cease all access and/or use of the App and Service. You further agree that if you continue to use and/or access the App and/or Service after being notified of such amendments to these Terms &amp; Conditions, such use and/or access shall constitute an affirmative: (i) acknowledgement by you of these Terms &amp; Conditions and its amendments; and (ii) agreement by you to abide and be bound by these Terms &amp; Conditions and its amendments.

                                   <br><br>


                                   <br>

                                   <b style="color: #3d2669; font-size:18px">
                                       17. NOTICES
                                   </b>     <br>
                                   17.1&nbsp;Any notice or other communication in connection with these Terms &amp; Conditions may be given electronically if sent to the address then most recently notified by the recipient to the sender. Where the notice or communication is given by ExampleSoft to you electronically, it will be deemed to have been received upon delivery (and a delivery report received by ExampleSoft will be conclusive evidence of delivery even if the communication is not opened by you) and where given to ExampleSoft electronically, it will be deemed to have been received upon being opened by ExampleSoft.
                                   <br><br>

                                   <br>

                                   <b style="color: #3d2669; font-size:18px">
                                       18. FORCE MAJEURE
                                   </b>
                                    <br>

                                   18.1&nbsp;ExampleSoft and Example Tech L.L.C. shall not be liable for any non-performance, error, interruption or delay in the performance of its obligations or in the App’s or the Service’s operation, or for any inaccuracy, unreliability or unsuitability of the contents made available through the App or Service if due, in whole or in part, directly or indirectly to an event or failure which is beyond the reasonable control of ExampleSoft and/or Example Tech L.L.C. (including acts of God, natural disasters, epidemics, acts of war or terrorism, acts of any government or authority, power failures, acts or defaults of any telecommunications network operator or carriers or the acts of a party for whom ExampleSoft and/or Example Tech L.L.C. is not responsible for).

                                   <br><br>
                                   </p><h3 style="font-size:18px">Notice and Take Down Policy</h3>

        </div>
        <div style="font-family: '-apple-system', 'SF Pro Text'">

                <b style="color: #3d2669; font-size:18px">
                    1. Take-down and counter notices:
                </b>


                <br> a. Where a copyright owner or an exclusive licensee or an agent of the foregoing parties (“Complainant”) furnishes to ExampleSoft (through ExampleSoft’s designated representative) a valid notice in the form prescribed by the Act (“take-down notice”), ExampleSoft will take reasonable steps to remove or disable access to the relevant material in accordance with the Act.
                <br> b. Following the removal of or disabling of access to the relevant material, ExampleSoft will take reasonable steps to notify the person who made available such material (“Provider”) in accordance with the Act.
                <br> c. Where the Provider furnishes to ExampleSoft (through ExampleSoft’s designated representative) a valid notice in the form prescribed by the Act (“counter notice”) within six weeks from the date ExampleSoft notifies the Provider of the removal or disabling of access, ExampleSoft will take reasonable steps to restore the relevant material if it is technically and practically feasible to do so, unless court proceedings are commenced to prevent the restoration and ExampleSoft is informed in writing in accordance with the Act.


                <br>prescribed by the Act (“counter notice”) within six weeks from the date ExampleSoft notifies the Provider of the removal or disabling of access, ExampleSoft will take reasonable steps to restore the relevant material if it is technically and practically feasible to do so, unless court proceedings are commenced to prevent the restoration and ExampleSoft is informed in writing in accordance with the Act.
                <br><br>

                <br>

                <b style="color: #3d2669; font-size:18px">
                    2. ExampleSoft’s designated representative :
                </b>

                <br>

                a. The details of ExampleSoft’s designated representative are as follows: <br>
                Legal Affairs team c/o ExampleSoft Pvt Ltd, 100  <br>SAMPLE RD SAMPLE CITY, XX 00000 <br>
                Email: <a href="mailto:info@contact.example">info@contact.example</a>
                <p></p>

                <br> <br>


            </div>
        </body>
        </html>
        """
    }

    }
