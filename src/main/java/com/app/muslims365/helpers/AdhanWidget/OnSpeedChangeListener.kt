package com.app.muslims365.helpers.AdhanWidget

/**
 * Callback interface used to pass gauge speed changes to interested parties.
 */
interface OnSpeedChangeListener {
    /**
     * Callback invoked when the gauge speed changes.
     *
     * @param gauge       The gauge whose speed changed.
     * @param isSpeedUp   Whether the speed went up.
     * @param isByTremble Whether the change was caused by trembling.
     */
    fun onSpeedChange(gauge: Gauge, isSpeedUp: Boolean, isByTremble: Boolean)
}
