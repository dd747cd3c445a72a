/*
 * Sorts MasterPOJO.Table items by nextJamatTime in natural ascending order with nulls first; other
 * item types fail the cast.
 */
package com.app.muslims365.fragments.MasjidFragments

import com.app.muslims365.POJO.MasterPOJO
import kotlin.comparisons.compareValues

class NextJamatTimeComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int = compareValues((first as MasterPOJO.Table).nextJamatTime, (second as MasterPOJO.Table).nextJamatTime)
}
