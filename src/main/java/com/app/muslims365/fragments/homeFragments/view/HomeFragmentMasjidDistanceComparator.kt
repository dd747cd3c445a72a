/*
 * Sorts MasterPOJO.Table items by distance, ascending; every item must be a non-null Table, or the
 * cast throws.
 */
package com.app.muslims365.fragments.homeFragments.view

import com.app.muslims365.POJO.MasterPOJO

class HomeFragmentMasjidDistanceComparator<T> : Comparator<T>
{
    override fun compare(p0: T, p1: T): Int {
        return compareValues(((p0!!) as MasterPOJO.Table).distance, (p1!! as MasterPOJO.Table).distance)
    }
}
