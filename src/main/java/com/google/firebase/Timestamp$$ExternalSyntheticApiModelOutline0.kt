/*
 * Forwards each call to one Android view or resource API on the object it is given, and returns
 * that API's result unchanged or nothing. Overloads share the name m and are told apart by
 * parameter types. The m$1 name is used where a second call takes the same parameters as an m. No
 * method keeps state, so calls may come in any order.
 */
package com.google.firebase

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout

/** Outlined calls to platform APIs that only exist on newer API levels. */
object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun doNothing() {}

    @JvmStatic
    fun m(layout: TextInputLayout): AutofillId? {
        return layout.autofillId
    }

    @JvmStatic
    fun m(layout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        // Yields null while the layout is not attached to a window.
        return layout.rootWindowInsets
    }

    @JvmStatic
    fun m(): ResourcesLoader? {
        // Each call builds a new, separate loader.
        return ResourcesLoader()
    }

    @JvmStatic
    fun m(layout: TextInputLayout,
          structure: ViewStructure,
          flags: Int) {
        // Fills the structure for the layout itself, passing flags through untouched.
        layout.onProvideAutofillStructure(structure, flags)
    }

    @JvmStatic
    fun `m$1`(layout: TextInputLayout,
              structure: ViewStructure,
              flags: Int) {
        // Fills virtual structure, unlike the m overload with the same parameters.
        layout.onProvideAutofillVirtualStructure(structure, flags)
    }

    @JvmStatic
    fun m(
        bar: BottomAppBar,
        color: Int
    ) {
        // The color is a packed ARGB int, set as given.
        bar.outlineAmbientShadowColor = color
    }

    @JvmStatic
    fun `m$1`(
        bar: BottomAppBar,
        color: Int
    ) {
        // Sets the spot shadow color, where m sets the ambient one.
        bar.outlineSpotShadowColor = color
    }

    @JvmStatic
    fun m(
        view: NavigationBarItemView,
        enabled: Boolean
    ) {
        view.defaultFocusHighlightEnabled = enabled
    }

    @JvmStatic
    fun m(
        bar: SearchBar,
        offsetLeft: Float,
        offsetTop: Float,
        offsetRight: Float,
        offsetBottom: Float
    ) {
        // Offsets are given in left, top, right, bottom order.
        bar.setHandwritingBoundsOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom)
    }
}
