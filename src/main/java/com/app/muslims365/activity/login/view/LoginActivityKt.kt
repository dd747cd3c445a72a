package com.app.muslims365.activity.login.view

/**
 * Top-level and private, so it is visible only within this file.
 */
private const val RC_SIGN_IN = 9001
