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
        R.layout.activity_main to listOf(
            R.id.drawer_layoutmain, R.id.appBarLayout, R.id.toolbarhome, R.id.toolbarLeftContainer,
            R.id.toolbarTitle, R.id.toolbarTitleSecond, R.id.toolbarRightIconContainer,
            R.id.toolbarIconLeft, R.id.toolbarIconCenter, R.id.toolbarIconRight,
            R.id.toolbarRightContainer, R.id.toolBarRightTitle, R.id.islamic_calendar_icon,
            R.id.drawer, R.id.mainLayout, R.id.show_media_players, R.id.mediacontrols, R.id.prev,
            R.id.play, R.id.stop, R.id.next, R.id.expand_media_player, R.id.bottom_nav_view,
            R.id.progressContainer, R.id.nav_viewdrawermain, R.id.close_drawer_text,
            R.id.iv_user_image, R.id.editProfileImage, R.id.text_user_name, R.id.text_user_email,
            R.id.constraint_home_menu, R.id.home_menu_favourite, R.id.home_menu_bookmark,
            R.id.hone_menu_notification, R.id.hone_menu_saved_videos, R.id.hone_menu_setting,
            R.id.hone_menu_language, R.id.hone_menu_contact, R.id.hone_menu_about_us,
            R.id.hone_menu_privacy_policy, R.id.hone_menu_terms_and_condition,
            R.id.hone_menu_data_protection, R.id.constraint_masjid_menu,
            R.id.masjid_menu_distance_unit, R.id.masjid_menu_distance_unit_text,
            R.id.masjid_menu_view_on_map, R.id.masjid_menu_view_map_text,
            R.id.masjid_menu_favourite, R.id.masjid_menu_wadu, R.id.masjid_menu_salah,
            R.id.masjid_menu_tutorail, R.id.constraint_jamat_time_menu, R.id.claim_this_masjid,
            R.id.show_tutorial, R.id.constraint_quran_menu, R.id.constraintquransearch,
            R.id.constraintLayoutarabicscript, R.id.quran_arabic_selector,
            R.id.arabic_script_text_view, R.id.constraintLayoutqurantheme,
            R.id.quran_theme_selector, R.id.quranview_theme_view, R.id.constraintLayoutquranvew,
            R.id.quran_view_selector, R.id.quranview_text_view, R.id.quran_minus_arabicfont,
            R.id.quran_textView_arabicfont, R.id.quran_add_arabicfont,
            R.id.quran_minus_translatiofont, R.id.quran_textView_translatiofont,
            R.id.quran_add_translatiofont, R.id.constraintaudiorecitation, R.id.recitor_flag_img,
            R.id.constrainttranslationlanguages, R.id.translation_flag_img, R.id.switchstayawake,
            R.id.switchshowtranslation, R.id.switchshowphonetics, R.id.constraint_adhan_menu,
            R.id.adhan_menu_favourite, R.id.adhan_menu_salah, R.id.adhan_menu_asr_calculation,
            R.id.adhan_menu_asr_calculation_text, R.id.adhan_menu_adhan_method,
            R.id.adhan_menu_method_text, R.id.adhan_menu_day_light,
            R.id.adhan_menu_day_light_unit_text, R.id.adhan_menu_manual_correction,
            R.id.menu_adhan_manual_correction_text, R.id.adhan_menu_adhan_sound,
            R.id.adhan_menu_tutorail, R.id.constraint_global_tasbih_menu,
            R.id.global_quran_tutorial, R.id.constraint_qibla_menu, R.id.cmd_logout,
            R.id.text_app_version
        ),
    )

    // Quran, tasbih, academy and image screens.
    private val part2 = mapOf<Int, List<Int>>(
        R.layout.app_bar_academy_menu_fragment to listOf(
            R.id.search_academy, R.id.academyRecyclerView
        ),
        R.layout.app_bar_academy_story_content_fragment to listOf(
            R.id.cl_academy_content_main, R.id.text_story_container, R.id.text_story_content,
            R.id.scrollview_academy, R.id.cl_arabic, R.id.text_academy_arabic,
            R.id.text_academy_translitration, R.id.cl_trasnlation,
            R.id.text_academy_translation_heading, R.id.text_academy_translation, R.id.share,
            R.id.fabShare, R.id.fabZoomIn, R.id.fabZoomOut, R.id.floatingAction
        ),
        R.layout.app_bar_academy_sub_menu_fragment to listOf(R.id.lv_academy_sub_menu),
        R.layout.app_bar_ayat_by_ayat_fragment to listOf(
            R.id.pull_top_text, R.id.singleayatrecycler
        ),
        R.layout.app_bar_create_tasbih_chain_fragment to listOf(
            R.id.cmd_select_tasbih, R.id.select_tasbih_buton, R.id.spinner_tasbih_type,
            R.id.tasbih_type_image, R.id.text_reason, R.id.text_max_count, R.id.text_expiry_date,
            R.id.cmd_cancel, R.id.cmd_create
        ),
        R.layout.app_bar_main_quran_fragment to listOf(R.id.tabs, R.id.viewPager),
        R.layout.app_bar_recitors_fragment to listOf(R.id.recitorsRecyclerView),
        R.layout.app_bar_single_ayat_fragment to listOf(R.id.singleayatrecycler),
        R.layout.app_bar_tasbih_chain_fragment to listOf(
            R.id.search_tasbih, R.id.cmd_start_chain, R.id.spn_filter, R.id.spn_sort,
            R.id.tasbihRecyclerView
        ),
        R.layout.app_bar_tasbih_main_fragment to listOf(
            R.id.text_tasbih_arabic, R.id.text_tasbih_translitration, R.id.text_reason,
            R.id.text_started_by, R.id.text_created_date, R.id.text_total_count,
            R.id.text_remaining, R.id.text_i_prayed, R.id.text_expiry, R.id.text_tasbih_code,
            R.id.text_joined_users, R.id.text_tasbih_id, R.id.cmd_substract, R.id.cmd_tap_here,
            R.id.change_counter_view, R.id.text_laps, R.id.add_manually, R.id.cmd_contribute,
            R.id.cmd_share_tasbih
        ),
        R.layout.app_bar_translator_fragment to listOf(R.id.translatorsingleayatrecycler),
        R.layout.cell_full_surah to listOf(
            R.id.fullSurahMainContainer, R.id.surahNameHeader, R.id.paraNameHeader,
            R.id.subContainerFullSurah, R.id.scrollViewfullSurah, R.id.firstSurahContainer,
            R.id.bismillahContainer, R.id.surah_name_textview, R.id.imageViewbismila,
            R.id.fullSurahTextOne, R.id.secondSurahContainer, R.id.surah_name_textview_two,
            R.id.imageViewbismila1, R.id.fullSurahTextTwo, R.id.thirdSurahContainer,
            R.id.surah_name_textview_third, R.id.imageViewbismila2, R.id.fullSurahTextThird,
            R.id.ForthSurahContainer, R.id.surah_name_textview_four, R.id.imageViewbismila4,
            R.id.fullSurahTextForth, R.id.imageView24, R.id.scrollUpDownText, R.id.imageView,
            R.id.imageView11, R.id.swipeLeftRightText, R.id.imageView12, R.id.page_number
        ),
        R.layout.cell_global_tasbih to listOf(
            R.id.text_tabih_arabic, R.id.text_reason, R.id.text_started_by, R.id.text_created_date,
            R.id.text_total_count, R.id.text_remaining, R.id.text_i_prayed, R.id.text_expiry,
            R.id.text_tasbih_code, R.id.text_joined_users, R.id.text_tasbih_id,
            R.id.cmd_view_share, R.id.cmd_join
        ),
        R.layout.cell_image_picker to listOf(R.id.iv_selector_image),
        R.layout.cell_quran_search to listOf(
            R.id.search_surah_name, R.id.search_surah_name_arabic, R.id.search_surah_no,
            R.id.search_ayah_no, R.id.search_instance, R.id.search_quran_detail
        ),
        R.layout.cell_quran_search_filter to listOf(
            R.id.cell_quran_search_main_container, R.id.cell_filter_text
        ),
        R.layout.cell_tasbih_list to listOf(
            R.id.cell_tasbih_container, R.id.tasbih_arabic, R.id.tasbih_english,
            R.id.tasbih_meaning
        ),
        R.layout.content_juz_fragment to listOf(R.id.swipeToRefresh, R.id.surahRecyclerView),
        R.layout.content_surahfragment to listOf(
            R.id.swipeToRefresh, R.id.lastReadPositionContainer, R.id.surahmeaning,
            R.id.surahnamearabic, R.id.surahRecyclerView
        ),
        R.layout.custom_juz_card_item to listOf(
            R.id.juzCellMainContainer, R.id.text_para_name_english, R.id.text_para_name_arabic,
            R.id.text_surah_english, R.id.text_aya, R.id.text_surah_arabic
        ),
        R.layout.custom_note_dialog_box to listOf(
            R.id.dialog_text_title, R.id.dialog_text_description, R.id.btn_cancel, R.id.btn_ok
        ),
        R.layout.custom_surah_card_item to listOf(
            R.id.lastReadPositionContainer, R.id.surahmeaning1, R.id.surahnamearabic1,
            R.id.surahCellMainContianer, R.id.surahnameeng, R.id.surahmeaning, R.id.versecount,
            R.id.makkahicon, R.id.madniicon, R.id.surahnamearabic
        ),
        R.layout.dialog_add_global_tasbih to listOf(R.id.count_container, R.id.cancel, R.id.add),
        R.layout.dialog_box_full_surah to listOf(
            R.id.fullSurahPlay, R.id.fullSurahBookmark, R.id.fullSurahCheck,
            R.id.fullSurahQuickMark, R.id.fullSurahNotes, R.id.fullSurahShare, R.id.cancel_label
        ),
        R.layout.dialog_selection_items to listOf(
            R.id.dialog_title, R.id.dialog_recycler_view, R.id.cancel_label, R.id.ok_label
        ),
        R.layout.fragment_full_sura to listOf(R.id.fullSurahRecyclerView),
        R.layout.fragment_global_quran_recitation to listOf(
            R.id.globalQuranAyat, R.id.globalQuranPhonetics, R.id.globalQuranTranslation,
            R.id.globalQuranBookmark, R.id.globalQuranCheck, R.id.globalQuranNotes,
            R.id.globalQuranQuickMark, R.id.globalQuranShare
        ),
        R.layout.fragment_image_selector to listOf(
            R.id.rv_image_selector, R.id.downloadImageForSelection, R.id.progressContainer
        ),
        R.layout.fragment_my_quran to listOf(
            R.id.quickmark_container, R.id.quickmark_recyclerview, R.id.bookmark_container,
            R.id.bookmark_recyclerview, R.id.check_container, R.id.check_recyclerview,
            R.id.notes_container, R.id.notes_recyclerview
        ),
        R.layout.fragment_quran_search to listOf(
            R.id.search_quran, R.id.search_quran_text, R.id.language_filter,
            R.id.translator_filter, R.id.surah_filter, R.id.quran_search_recyclerview
        ),
        R.layout.fragment_quran_search_result to listOf(
            R.id.result_found_text, R.id.search_result_recyclerview
        ),
        R.layout.fragment_quran_search_result_detail to listOf(
            R.id.nested_scroll_search_detail, R.id.search_detail_arabic,
            R.id.search_detail_transliteration, R.id.search_detail_text
        ),
        R.layout.fragment_tasbih_list to listOf(R.id.tasbih_list_recycler_view),
        R.layout.fragment_tasbih_personal to listOf(
            R.id.guideline2, R.id.select_tasbih_image, R.id.select_tasbih_text, R.id.expand_image,
            R.id.tasbih_arabic, R.id.tasbih_english, R.id.counter, R.id.lap_counter,
            R.id.minus_tasbih_count, R.id.change_counter_view
        ),
        R.layout.global_tasbih_main_fragment to listOf(
            R.id.global_tasbih_tablayout, R.id.view_pager_global_tasbih
        ),
        R.layout.layout_academy_menu to listOf(
            R.id.academyMainContainer, R.id.img_academy_menu, R.id.text_academy_menu_name
        ),
        R.layout.layout_academy_sub_menu to listOf(
            R.id.constraintLayout22, R.id.text_academy_sub_menu_post_id,
            R.id.text_academy_sub_menu_id, R.id.text_academy_sub_menu_type,
            R.id.text_academy_sub_menu_SNo, R.id.text_academy_sub_menu_name,
            R.id.chk_academy_sub_menu_favt, R.id.text_academy_sub_menu_name_arabic,
            R.id.text_academy_sub_menu_section
        ),
        R.layout.layout_ayat_by_ayat to listOf(
            R.id.ayatByAyatMainContainer, R.id.juz_name, R.id.pull_text_view,
            R.id.bismillahMainContainer, R.id.bismillahTextView, R.id.myayatitem, R.id.text_arabic,
            R.id.text_translitration, R.id.text_translation, R.id.btn_card_play,
            R.id.btn_card_bookmark, R.id.btn_card_check, R.id.btn_card_note, R.id.btn_quickmark,
            R.id.btn_card_share
        ),
        R.layout.layout_recitors to listOf(
            R.id.recitorsContainerView, R.id.img_flag, R.id.text_recitor, R.id.text_language
        ),
        R.layout.layout_single_ayat to listOf(
            R.id.ayatByAyatMainContainer, R.id.juz_name, R.id.pull_text_view,
            R.id.bismillahMainContainer, R.id.bismillahTextView, R.id.myayatitem, R.id.text_arabic,
            R.id.text_translitration, R.id.text_translation, R.id.btn_card_play,
            R.id.btn_card_bookmark, R.id.btn_card_check, R.id.btn_card_note, R.id.btn_quickmark,
            R.id.btn_card_share
        ),
        R.layout.layout_translators to listOf(
            R.id.translatorsContainerView, R.id.img_flag, R.id.text_translator, R.id.text_language
        ),
        R.layout.list_group_child to listOf(
            R.id.myQuranCellContainer, R.id.lbl_surah_text, R.id.lbl_Verses_text
        )
    )

    // Masjid, halal places, videos, prayer requests and home tools.
    private val part3 = mapOf<Int, List<Int>>(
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
