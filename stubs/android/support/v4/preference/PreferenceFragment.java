/*
 * Stand-in for android.support.v4.preference.PreferenceFragment. The library that provides it is
 * built on the pre-AndroidX support Fragment, which no AndroidX activity can host, and it is not
 * served to this build. This is the framework's android.preference.PreferenceFragment under the
 * old name; it already has everything the app calls (addPreferencesFromResource, findPreference,
 * setHasOptionsMenu, onCreateOptionsMenu, getActivity, getResources, getString). Being a
 * framework android.app.Fragment, it is hosted through getFragmentManager().
 */
package android.support.v4.preference;

@SuppressWarnings("deprecation")
public abstract class PreferenceFragment extends android.preference.PreferenceFragment {
}
