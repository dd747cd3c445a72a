/*
 * Sorts MasterPOJO.Table items by distance, ascending, with nulls first; any other item type fails
 * the cast.
 */
package com.app.muslims365.fragments.MasjidFragments

import com.app.muslims365.POJO.MasterPOJO
import kotlin.comparisons.compareValues

class DistanceComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int = compareValues((first as MasterPOJO.Table).distance, (second as MasterPOJO.Table).distance)
}
