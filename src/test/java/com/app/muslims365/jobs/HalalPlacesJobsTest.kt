/*
 * Exercises the halal places screens under Robolectric against a stub server whose store holds
 * places, reviews and favourites. openHalalPlaces() seeds the saved place and, by default, a
 * signed-in user, puts the device at the given coordinates, launches MainActivity into main and
 * opens the Halal Places fragment. The other helpers then find its child pages by class. Any
 * helper that reads main needs openHalalPlaces() to have run first. Lists are read only after
 * waitUntil sees the expected row count with the progress overlay gone, and writes are confirmed
 * by reading the server store directly.
 */
package com.app.muslims365.jobs

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openFromHome
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.rowOf
import com.app.muslims365.AppTestSupport.searchPlaces
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.MasjidFragments.ClaimFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.FavouriteFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.HalalPlaceDetailFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.RestaurantsFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.ReviewListFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.StoreFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.WriteReviewFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.str

/** Halal places (jobs L1-L6), opened from the home tab's Halal Places button with the device in Karachi. */
@RunWith(RobolectricTestRunner::class)
class HalalPlacesJobsTest {

    /**
     * Set by openHalalPlaces(); loading() and openDetail() read it and fail on an uninitialised
     * property if called earlier.
     */
    private lateinit var main: MainActivity

    /** Starts the app in Karachi (signed in as Amina when [signedIn]) and opens Halal Places. */
    private fun openHalalPlaces(signedIn: Boolean = true, lat: Double = 24.8607, lng: Double = 67.0011): Fragment {
        seedSavedPlace()
        // Without this the user is a guest, as in l4_guestIsAskedToSignInToFavourite.
        if (signedIn) seedSignedInUser()
        placeDevice(lat, lng)
        main = launchReturning()
        // Opens the screen from the home tab's button and returns the fragment tagged
        // HalalPlacesFragment.
        return openFromHome(main, R.id.home_halal_places, "HalalPlacesFragment")
    }

    /**
     * True while the activity's progress overlay is showing.
     */
    private fun loading() = main.findViewById<View>(R.id.progressContainer).visibility == View.VISIBLE

    /**
     * Returns the first of the pager's child fragments of the given class; first() throws if that
     * page has not been created.
     */
    private fun <T : Fragment> page(halal: Fragment, cls: Class<T>): T = cls.cast(halal.childFragmentManager.fragments.first { cls.isInstance(it) })

    /** The list of [page] once it shows [count] rows. */
    private fun rows(page: Fragment, list: Int, count: Int): RecyclerView {
        val view = page.requireView().findViewById<RecyclerView>(list)
        // Waits for both the row count and the overlay to clear, so the rows read are the loaded
        // ones.
        waitUntil { view.adapter?.itemCount == count && !loading() }
        return view
    }

    /**
     * Reads each row's text by the given view id, placeName by default.
     */
    private fun names(list: RecyclerView, id: Int = R.id.placeName) = (0 until list.adapter!!.itemCount).map { rowOf(list, it).findViewById<TextView>(id).text.toString() }

    /** The detail screen of the restaurant in row [position]. */
    private fun openDetail(halal: Fragment, position: Int = 0): HalalPlaceDetailFragment {
        // rows(..., 1) requires exactly one row, so this works only while the restaurant list
        // holds a single place.
        rowOf(rows(page(halal, RestaurantsFragment::class.java), R.id.restaurantRecyclerView, 1), position).findViewById<View>(R.id.halalPlaceContainer).performClick()
        // The detail screen is pushed on the activity's fragment manager, not the page's, and must
        // be on top with loading done.
        waitUntil { main.supportFragmentManager.fragments.lastOrNull() is HalalPlaceDetailFragment && !loading() }
        return main.supportFragmentManager.fragments.last() as HalalPlaceDetailFragment
    }

    /** Taps the positive button of the dialog on screen. */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Calling server() here starts the stub server, so tests that use addPlaces need no separate
     * server() call.
     */
    private fun addPlaces(count: Int, type: String, lat: Double, lng: Double) = server().store["halalPlaces"].let { places -> repeat(count) { i ->
        places.add(JsonObject().apply {
            // Ids start at 100, and each PlaceID is unique by type and index.
            addProperty("ID", "${100 + i}"); addProperty("PlaceID", "extra-$type-$i"); addProperty("HalalPlacesName", "Extra $i")
            // Each extra place lies (i + 1) × 0.01 degrees north of the given point: 24.8707 for i
            // = 0 from Karachi.
            addProperty("Type", type); addProperty("lat", lat + (i + 1) * 0.01); addProperty("lng", lng); addProperty("Vacinity", "Karachi")
            addProperty("phone", ""); addProperty("website", ""); addProperty("opens", "09:00"); addProperty("closes", "21:00"); add("reviews", com.google.gson.JsonArray())
        })
    } }

    @Test
    fun l1_searchWhereByPlaceOrGpsAndSwitchListAndMap() {
        server()
        val halal = openHalalPlaces()
        val restaurants = page(halal, RestaurantsFragment::class.java)
        // Only the seeded Karachi restaurant is listed.
        assertEquals(listOf("Karachi Biryani House"), names(rows(restaurants, R.id.restaurantRecyclerView, 1)))

        val search = halal.requireView().findViewById<AutoCompleteTextView>(R.id.searchLocation)
        // Types "Lond" into the location box, then picks the first suggestion by calling the item
        // click listener directly with position 0.
        searchPlaces(search, "Lond")
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        // The list then reloads for London.
        waitUntil { names(rows(restaurants, R.id.restaurantRecyclerView, 1)) == listOf("Whitechapel Grill") }

        // Locate Me returns the list to the device's location in Karachi.
        halal.requireView().findViewById<View>(R.id.searchLocateMe).performClick()
        waitUntil { names(rows(restaurants, R.id.restaurantRecyclerView, 1)) == listOf("Karachi Biryani House") }

        // The toolbar's right text toggles the view: while the map shows, it reads "List", the
        // swipe container is hidden and the map container is visible.
        main.rightTextViewToolbar.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("List", main.rightTextViewToolbar.text.toString())
        assertEquals(View.GONE, restaurants.requireView().findViewById<View>(R.id.swipeToRefresh).visibility)
        assertEquals(View.VISIBLE, restaurants.requireView().findViewById<View>(R.id.mapview_container_restaurant).visibility)
        main.rightTextViewToolbar.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Map", main.rightTextViewToolbar.text.toString())
        assertEquals(View.VISIBLE, restaurants.requireView().findViewById<View>(R.id.swipeToRefresh).visibility)
    }

    @Test
    fun l2_findHalalRestaurantsWithLoadMoreAndDirections() {
        // Eleven extra restaurants of type "1" plus the seeded one make twelve.
        addPlaces(11, "1", 24.8607, 67.0011)
        val halal = openHalalPlaces()
        val restaurants = page(halal, RestaurantsFragment::class.java)
        // The first page stops at ten rows.
        val list = rows(restaurants, R.id.restaurantRecyclerView, 10)
        assertEquals("Karachi Biryani House", names(list)[0])
        // The seeded restaurant shows two reviews and a 4.5 rating.
        assertEquals(main.getString(R.string.review) + " (2)", rowOf(list, 0).findViewById<TextView>(R.id.placeReviewCount).text.toString())
        assertEquals(4.5f, rowOf(list, 0).findViewById<RatingBar>(R.id.placeRatingBar).rating)
        // Load More fetches the remaining two rows and is hidden once all twelve show.
        restaurants.requireView().findViewById<View>(R.id.loadMore).performClick()
        assertEquals(12, rows(restaurants, R.id.restaurantRecyclerView, 12).adapter!!.itemCount)
        assertEquals(View.GONE, restaurants.requireView().findViewById<View>(R.id.loadMore).visibility)

        // list is the same RecyclerView, now holding twelve rows; the navigation icon starts
        // directions from the device (saddr) to the place (daddr).
        rowOf(list, 0).findViewById<View>(R.id.placeNavigationIcon).performClick()
        val maps = shadowOf(main).nextStartedActivity
        assertEquals("com.google.android.apps.maps", maps.`package`)
        assertTrue(maps.data.toString(), maps.data.toString().endsWith("saddr=24.8607,67.0011&daddr=24.8615,67.0099"))
    }

    @Test
    fun l3_findHalalStores() {
        server()
        val halal = openHalalPlaces(lat = 51.5074, lng = -0.1278)
        // Page 1 of the pager is the stores tab.
        halal.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertEquals(listOf("Crescent Halal Butchers"), names(rows(page(halal, StoreFragment::class.java), R.id.storeRecyclerView, 1)))
    }

    @Test
    fun l4_favouriteAPlaceAndSeeTheFavouritesTab() {
        // store is the stub server's data, read directly to check what the app saved.
        val store = server().store
        val halal = openHalalPlaces()
        val list = rows(page(halal, RestaurantsFragment::class.java), R.id.restaurantRecyclerView, 1)
        rowOf(list, 0).findViewById<View>(R.id.placeFavouriteIcon).performClick()
        // Reads the icon afresh on each call because the row may be rebound; createdFromResId
        // gives the drawable set on it.
        val icon = { shadowOf(rowOf(list, 0).findViewById<ImageView>(R.id.placeFavouriteIcon).drawable).createdFromResId }
        // The first tap must leave favourites empty with the icon unmarked, so the seeded place
        // starts out favourited; the second tap saves it again.
        waitUntil { store["halalFavourites"].isEmpty() && icon() == R.drawable.ic_favourite_unmarked }
        rowOf(list, 0).findViewById<View>(R.id.placeFavouriteIcon).performClick()
        waitUntil { store["halalFavourites"].size == 1 }

        // Page 2 is the favourites tab.
        halal.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val favourites = rows(page(halal, FavouriteFragment::class.java), R.id.favouriteRecyclerView, 1)
        assertEquals(listOf("Karachi Biryani House"), names(favourites, R.id.favouritePlaceName))
        rowOf(favourites, 0).findViewById<View>(R.id.cell_favourite_container).performClick()
        // Opening a favourite pushes the same detail screen that the restaurant list opens.
        waitUntil { main.supportFragmentManager.fragments.lastOrNull() is HalalPlaceDetailFragment && !loading() }
        val detail = main.supportFragmentManager.fragments.last()
        assertEquals(main.getString(R.string.favorited), detail.requireView().findViewById<TextView>(R.id.favoriteButton).text.toString())
        // Tapping the favourited button removes the favourite from the store and shows a dialog.
        detail.requireView().findViewById<View>(R.id.favoriteButton).performClick()
        waitUntil { store["halalFavourites"].isEmpty() && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Back on the pager, the favourites list must become empty.
        main.onBackPressed()
        waitUntil { page(halal, FavouriteFragment::class.java).requireView().findViewById<RecyclerView>(R.id.favouriteRecyclerView).adapter!!.itemCount == 0 }
    }

    @Test
    fun l4_guestIsAskedToSignInToFavourite() {
        server()
        val halal = openHalalPlaces(signedIn = false)
        rowOf(rows(page(halal, RestaurantsFragment::class.java), R.id.restaurantRecyclerView, 1), 0).findViewById<View>(R.id.placeFavouriteIcon).performClick()
        // The dialog's positive button sends the guest to LoginActivity and finishes main.
        confirm()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun l5_seeAPlacesDetailsAndCallVisitShareClaim() {
        server()
        val detail = openDetail(openHalalPlaces()).requireView()
        assertEquals("Monday:", detail.findViewById<TextView>(R.id.dayOne).text.toString())
        // The hours shown in the seventh day's row.
        assertEquals("12:00 PM – 11:30 PM", detail.findViewById<TextView>(R.id.timeSeven).text.toString())
        assertEquals(4.5f, detail.findViewById<RatingBar>(R.id.placeRatingBar).rating)
        assertEquals("Review (2)", detail.findViewById<TextView>(R.id.placeReviewCount).text.toString())

        // Granted so the call button can start ACTION_CALL; confirm() then accepts the dialog
        // shown first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        detail.findViewById<View>(R.id.placeDetailCall).performClick()
        confirm()
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:+92 21 0000 0201", it.data.toString()) }
        detail.findViewById<View>(R.id.placeDetailWebsite).performClick()
        assertEquals("https://halal.example/biryani-house", shadowOf(main).nextStartedActivity.data.toString())
        detail.findViewById<View>(R.id.placeDetailNavigate).performClick()
        // Navigate opens directions that end at the restaurant's coordinates.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().endsWith("daddr=24.8615,67.0099"))
        detail.findViewById<View>(R.id.placeDetailShare).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        detail.findViewById<View>(R.id.placeDetailClaim).performClick()
        // Claim pushes the fragment tagged ClaimFragment.
        waitUntil { main.supportFragmentManager.findFragmentByTag("ClaimFragment")?.isResumed == true }
        assertTrue(main.supportFragmentManager.findFragmentByTag("ClaimFragment") is ClaimFragment)
    }

    @Test
    fun l6_readAndWriteAReview() {
        val store = server().store
        val detail = openDetail(openHalalPlaces())
        // Tapping the review count opens the review list.
        detail.requireView().findViewById<View>(R.id.placeReviewCount).performClick()
        waitUntil { main.supportFragmentManager.fragments.last() is ReviewListFragment }
        val reviews = main.supportFragmentManager.fragments.last().requireView()
        assertEquals("2", reviews.findViewById<TextView>(R.id.review_count).text.toString())
        assertEquals("Bilal Ahmed", rowOf(reviews.findViewById(R.id.review_recycler_view), 0).findViewById<TextView>(R.id.auther_name).text.toString())

        reviews.findViewById<View>(R.id.write_a_review).performClick()
        waitUntil { main.supportFragmentManager.fragments.last() is WriteReviewFragment }
        val write = main.supportFragmentManager.fragments.last().requireView()
        // Submitting with no rating set shows the one-star note dialog and does not post.
        main.rightTextViewToolbar.performClick()
        assertEquals(main.getString(R.string.one_star_select_note), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        write.findViewById<RatingBar>(R.id.write_review_rating_bar).rating = 4f
        write.findViewById<EditText>(R.id.write_review_edittext).setText("Generous portions.")
        // With rating 4 and the text in place, this submit posts and returns to the list.
        main.rightTextViewToolbar.performClick()
        waitUntil { main.supportFragmentManager.fragments.last() is ReviewListFragment }
        // reviews is the same view as before and must now show three; the new review sits in row 2
        // under the signed-in user's name.
        assertEquals("3", reviews.findViewById<TextView>(R.id.review_count).text.toString())
        assertEquals("Amina Khan", rowOf(reviews.findViewById(R.id.review_recycler_view), 2).findViewById<TextView>(R.id.auther_name).text.toString())
        // The new review is appended last to the first place's reviews in the store, with reviewer
        // id "1", rating "4" and the text, all as strings.
        val review = store["halalPlaces"][0].getAsJsonArray("reviews").last().asJsonObject
        assertEquals(listOf("1", "4", "Generous portions."), listOf(review.str("ReviewerID"), review.str("Rating"), review.str("Review")))
        main.onBackPressed()
        waitUntil { main.supportFragmentManager.fragments.last() is HalalPlaceDetailFragment }
        // The detail screen's count updates on return as well.
        assertEquals("Review (3)", detail.requireView().findViewById<TextView>(R.id.placeReviewCount).text.toString())
    }
}
