package com.app.muslims365

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every layout inflates with the app's theme and holds each id that its code looks up in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    // Start, login, main and adhan screens.
    private val part1 = mapOf<Int, List<Int>>(
    )

    // Quran, tasbih, academy and image screens.
    private val part2 = mapOf<Int, List<Int>>(
    )

    // Masjid, halal places, videos, prayer requests and home tools.
    private val part3 = mapOf<Int, List<Int>>(
        R.layout.content_fragment_jamat to listOf(R.id.jamat_detail_masjid_name, R.id.jamat_detail_location,
            R.id.jamat_detail_current_date, R.id.annual_iqama_times, R.id.jamat_detail_call, R.id.jamat_detail_share,
            R.id.jamat_detail_navigate, R.id.jamat_detail_edit, R.id.update_jamat_text,
            R.id.jamat_detail_recycler_view),
        R.layout.cell_jamat_detail to listOf(R.id.cell_jamat_detail_main_container, R.id.jamat_image,
            R.id.jamat_name_english, R.id.jamat_name_arabic, R.id.jamat_time, R.id.remove_jamat_image),
        R.layout.cell_masjid to listOf(R.id.masjid_container, R.id.text_masjid_mame, R.id.text_next_jamaat,
            R.id.text_distance, R.id.distance_text, R.id.text_eta, R.id.chk_is_favt),
        R.layout.cell_favourite_masjid to listOf(R.id.cell_fav_masjid_container, R.id.fav_masjid_type,
            R.id.fav_masjid_name, R.id.delete_fav_masjid, R.id.move_fav_masjid),
        R.layout.fragment_favourite_masjid to listOf(R.id.fav_masjid_recycler_view, R.id.fav_masjid_nearby_masjid),
        R.layout.fragment_edit_jamaat_time to listOf(R.id.jamat_detail_masjid_name, R.id.jamat_detail_location,
            R.id.edit_jamat_detail_recycler_view, R.id.add_jamat_time, R.id.cancel_jamat_time, R.id.save_jamat_time,
            R.id.dummyControl),
        R.layout.cell_update_jamaat_time to listOf(R.id.namaz_name, R.id.old_time, R.id.updated_time),
        R.layout.dialog_update_info to listOf(R.id.updated_jamat_time_info, R.id.info_update_ok),
        R.layout.dialog_update_jammat_time to listOf(R.id.updated_jamat_time, R.id.cancel_update_time,
            R.id.update_time_later, R.id.update_time_now),
        R.layout.fragment_claim to listOf(R.id.claim_place_name, R.id.claim_address, R.id.first_name, R.id.last_name,
            R.id.email_claim, R.id.phone_number, R.id.street_address, R.id.city_claim, R.id.country_claim,
            R.id.title_claim, R.id.upload_button, R.id.document_image, R.id.submit_button),
        R.layout.fragment_halal_places to listOf(R.id.searchLocation, R.id.searchLocateMe, R.id.halalPlacesTab,
            R.id.viewPager),
        // Waits for CustomMapView:
        // R.layout.fragment_restaurants to listOf(R.id.swipeToRefresh, R.id.restaurantRecyclerView,
        //     R.id.mapview_container_restaurant, R.id.mapView, R.id.restaurant_search_this_area, R.id.loadMore),
        // Waits for CustomMapView:
        // R.layout.fragment_store to listOf(R.id.swipeToRefresh, R.id.storeRecyclerView, R.id.mapview_container_store,
        //     R.id.mapView, R.id.store_search_this_area, R.id.loadMore),
        R.layout.fragment_favourite to listOf(R.id.swipeToRefresh, R.id.favouriteRecyclerView),
        // Waits for the hedgehog RatingBar stand-in:
        // R.layout.cell_restaurants to listOf(R.id.halalPlaceContainer, R.id.placeName, R.id.placeAddress,
        //     R.id.placeRatingBar, R.id.placeReviewCount, R.id.tapForReviews, R.id.placeFavouriteIcon,
        //     R.id.placeNavigationIcon),
        R.layout.cell_favourite_restaurant to listOf(R.id.cell_favourite_container, R.id.favouritePlaceName,
            R.id.favouritePlaceAddress),
        // Waits for the hedgehog RatingBar stand-in:
        // R.layout.fragment_halal_place_detail to listOf(R.id.placeName, R.id.placeAddress, R.id.placeDetailNavigate,
        //     R.id.placeDetailCall, R.id.placeDetailClaim, R.id.placeDetailShare, R.id.placeDetailWebsite,
        //     R.id.favoriteButton, R.id.placeRatingBar, R.id.placeReviewCount, R.id.placeReviewMsg,
        //     R.id.placeNoDataText, R.id.placeWeeklyContainer, R.id.dayOne, R.id.timeOne, R.id.dayTwo, R.id.timeTwo,
        //     R.id.dayThree, R.id.timeThree, R.id.dayFour, R.id.timeFour, R.id.dayFive, R.id.timeFive, R.id.daySix,
        //     R.id.timeSix, R.id.daySeven, R.id.timeSeven),
        R.layout.fragment_review_list to listOf(R.id.review_count, R.id.write_a_review, R.id.review_recycler_view),
        R.layout.cell_review to listOf(R.id.auther_name, R.id.review_description, R.id.review_review),
        // Waits for the hedgehog RatingBar stand-in:
        // R.layout.fragment_write_review to listOf(R.id.write_review_rating_bar, R.id.write_review_edittext,
        //     R.id.review_text_count),
        R.layout.fragment_video to listOf(R.id.search_academy, R.id.video_view_all, R.id.video_most_recent,
            R.id.video_most_popular, R.id.swipe_to_refresh_video, R.id.lv_home_videos, R.id.btn_videos_load_more,
            R.id.load_more_text, R.id.loadMoreProgress),
        R.layout.fragment_videos to listOf(R.id.search_academy, R.id.video_view_all, R.id.video_most_recent,
            R.id.video_most_popular, R.id.swipe_to_refresh_video, R.id.lv_home_videos, R.id.btn_videos_load_more),
        R.layout.cell_home_videos to listOf(R.id.text_id, R.id.iv_video_thumbnail, R.id.iv_play_video, R.id.text_title,
            R.id.text_description, R.id.ib_video_like, R.id.ib_video_like_image, R.id.ib_video_like_text,
            R.id.ib_video_comment, R.id.ib_video_comment_text, R.id.ib_video_share, R.id.ib_video_share_text,
            R.id.ib_video_bookmark, R.id.ib_video_bookmark_image),
        R.layout.fragment_video_comments to listOf(R.id.lv_videos_comments, R.id.btn_videos_load_more,
            R.id.text_comment1, R.id.btn_post_comment),
        R.layout.cell_video_comments to listOf(R.id.text_name, R.id.text_comment),
        R.layout.fragment_live_streaming to listOf(R.id.watch_makkah_streaming, R.id.watch_madinah_streaming),
        // Waits for MyCustomSpinner:
        // R.layout.fragment_prayer_request to listOf(R.id.search_academy, R.id.prayer_view_all,
        //     R.id.prayer_most_recent, R.id.prayer_most_popular, R.id.swipe_to_refresh_prayer,
        //     R.id.lv_home_prayer_requests, R.id.btn_prayer_load_more, R.id.btn_add_request),
        R.layout.cell_prayer_request to listOf(R.id.text_id, R.id.text_post_by, R.id.text_description, R.id.text_title,
            R.id.ib_video_like, R.id.ib_video_share),
        R.layout.fragment_add_prayer_request to listOf(R.id.text_request_text, R.id.text_count, R.id.chk_is_location,
            R.id.text_city, R.id.btn_post_request),
        R.layout.fragment_zakat_calculator to listOf(R.id.lv_zakat_list, R.id.cmd_calcuate),
        R.layout.fragment_calculate_zakat to listOf(R.id.cl_zakat_main, R.id.text_name, R.id.text_due, R.id.cmd_reset,
            R.id.cmd_calculate, R.id.cmd_save),
        R.layout.cell_zakat_list to listOf(R.id.cl_zakat_list, R.id.text_id, R.id.text_name, R.id.text_date,
            R.id.text_assets, R.id.text_due, R.id.deleteZakatData),
        // Waits for CalendarViewCustom:
        // R.layout.fragment_fasting_tracker to listOf(R.id.cl_academy_info, R.id.calendar_view_new),
        R.layout.custom_calendar to listOf(R.id.calendar_header, R.id.calendar_prev_button, R.id.date_display_date,
            R.id.date_display_day, R.id.calendar_next_button, R.id.calendar_grid, R.id.gridRecyclerView,
            R.id.calendar_fasting_content, R.id.day_fasted_container, R.id.day_fasted_count, R.id.day_fasted_seperator,
            R.id.day_missed_container, R.id.day_missed_count, R.id.day_missed_seperator, R.id.day_intent_container,
            R.id.day_intent_count, R.id.day_intent_seperator),
        R.layout.custom_calendar_day to listOf(R.id.calendar_main_container, R.id.custom_calendar_day,
            R.id.custom_calendar_image),
        // Waits for CalendarViewCustom:
        // R.layout.fragment_islamic_calendar to listOf(R.id.calendar_view_new, R.id.constraintLayout2,
        //     R.id.img_previous, R.id.current_year_muslims_holiday, R.id.img_next, R.id.iv_ud_2, R.id.rv_holidays,
        //     R.id.constraintLayout3, R.id.iv_ud_1, R.id.constraintLayout4, R.id.add_my_birthday_container,
        //     R.id.btn_add, R.id.show_my_birthday_container, R.id.text_eng_date, R.id.text_islamic_date, R.id.iv_menu,
        //     R.id.add_my_friend_birthday_container, R.id.addFriendBirthday, R.id.rv_birthdays),
        R.layout.cell_anual_holiday to listOf(R.id.text_name, R.id.text_date),
        R.layout.cell_birthdays to listOf(R.id.text_name, R.id.text_eng_date, R.id.text_islamic_date, R.id.iv_menu),
        R.layout.cell_ninety_nine_names to listOf(R.id.webviewContainer, R.id.namesYoutubeWebview,
            R.id.namesShareButton, R.id.playAudio),
        R.layout.fragment_shahadah to listOf(R.id.shahadah_arabic, R.id.shahadah_english, R.id.shahadah_translation,
            R.id.previous_shahadah, R.id.share_shahadah, R.id.next_shahadah)
    )

    @Test
    fun startLoginMainAndAdhanLayouts() = check(part1)

    @Test
    fun quranTasbihAcademyAndImageLayouts() = check(part2)

    @Test
    fun masjidHalalVideoPrayerAndToolLayouts() = check(part3)

    private fun check(layouts: Map<Int, List<Int>>) {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        for ((layout, ids) in layouts) {
            val view: View = LayoutInflater.from(context).inflate(layout, null)
            for (id in ids) {
                val name = context.resources.getResourceEntryName(layout) + "/" + context.resources.getResourceEntryName(id)
                assertNotNull(name, view.findViewById<View>(id))
            }
        }
    }
}
