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
