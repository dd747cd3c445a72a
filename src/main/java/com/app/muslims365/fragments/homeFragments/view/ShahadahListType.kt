/*
 * Gson type token that lets JSON be parsed into an ArrayList of Shahadah.
 */
package com.app.muslims365.fragments.homeFragments.view

import com.app.muslims365.model.Shahadah
import com.google.gson.reflect.TypeToken

class ShahadahListType : TypeToken<ArrayList<Shahadah>>()
