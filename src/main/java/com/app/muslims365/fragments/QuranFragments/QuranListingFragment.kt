package com.app.muslims365.fragments.QuranFragments

import androidx.fragment.app.Fragment

/**
 * The Quran listing as a child fragment. MainActivity's back handling asks whether it is the child
 * of QuranMainFragment in R.id.main_quran_fragment (the root of QuranMainFragment's layout); today
 * QuranMainFragment lists the Quran in its ViewPager pages and puts no child there.
 */
class QuranListingFragment : Fragment()
