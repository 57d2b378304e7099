/*
 * Shows the alert settings screen, a list of switches whose keys come from string resources, and
 * keeps each switch's state mirrored as a Firebase Messaging topic subscription and a OneSignal
 * tag, both named by that key. onCreate loads the preference XML, starts OneSignal callbacks that
 * fill the static USUARIO and the instance field TAGS, and reads the Firebase token into
 * MainActivity.TOKEN. It then, for each switch, registers a change listener and immediately pushes
 * the stored state through activaNotificacion or desactivaNotificacion. The two helpers share
 * USUARIO: activaNotificacion sends the OneSignal tag only after USUARIO stops holding its initial
 * literal, while desactivaNotificacion deletes the tag regardless. The "informacion" entry shows
 * USUARIO, TAGS and the token in a dialog.
 */
package com.fennoro.pbdom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.SwitchPreference;
import android.support.v4.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennoro.pbdom.util.Log;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

public class SettingsAlertsFragment extends PreferenceFragment {
	/**
	 * Host activity, captured in onCreate once the preference XML has been loaded.
	 */
	private Activity mAct;
	AlertDialog dialog;
	/**
	 * Static, so the OneSignal user id assigned by any idsAvailable callback outlives a single
	 * instance of this fragment; activaNotificacion compares it by reference against the initial
	 * literal to decide whether the OneSignal tag step runs.
	 */
	public static String USUARIO = "";
	/**
	 * Last known OneSignal tags as JSON text, or a fallback message; written from the tag
	 * callbacks and read only when the informacion dialog builds its message.
	 */
	public String TAGS = "";
	private static String PRODUCT_ID_BOUGHT = "item_1_bought";
	public static String SHOW_DIALOG = "show_dialog";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call below; every key looked up later has to exist in
		// this XML, otherwise findPreference returns null and the chained call on the result
		// throws.
		addPreferencesFromResource(R.xml.activity_settings_alert);
		mAct = getActivity();
		// Without this, onCreateOptionsMenu is not called for the fragment, and the wizard and
		// settings items would stay visible.
		setHasOptionsMenu(true);

		// Si se puede obtener tags de onesignal:
		try {
			// The handler fills TAGS when OneSignal answers; the surrounding try only catches a
			// failure of the getTags call itself, while errors inside the handler are caught by
			// the inner try.
			OneSignal.getTags(new OneSignal.GetTagsHandler() {
				@Override
				public void tagsAvailable(JSONObject tags) {
					try {
						Log.d("debug", tags.toString());
						Iterator<String> keys = tags.keys();
						Collection<String> tagNames = new ArrayList<String>();
						while (keys.hasNext()) {
							String key = keys.next();
							Log.d("debug", "Key: " + key);
							// TAGS is written inside the loop, so an empty tag object such as {}
							// leaves it at its current value; with keys a and b it is set twice,
							// both times to the same full JSON string.
							TAGS = tags.toString();
							tagNames.add(key);

						}
					} catch (Throwable th) {
						// A null tags argument makes tags.toString() throw, which lands here and
						// records the fallback text the dialog later shows.
						TAGS = "No OS Tags";
						Log.e("tag_empty", "Could not load from Onesignal or No Tags");
					}

				}
			});
		} catch (Throwable th) {
			Log.e("tag_error", "Could not load from Onesignal");
		}
		// idsavailable para coger regitration y user id
		try {
			// Stores the OneSignal user id in USUARIO; until this handler has run,
			// activaNotificacion skips its OneSignal tag step.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {

					Log.d("debug", "User:" + userId);
					if (registrationId != null)
						Log.d("debug", "registrationId:" + registrationId);
					// A null userId is stored as-is; because null is a different reference from
					// the initial literal, the reference check in activaNotificacion then treats
					// it as set.
					USUARIO = userId;

				}
			});
		} catch (Throwable th) {
			Log.e("tag_error", "Could not load from Onesignal");
		}

		// Coger ID de Firebase
		MainActivity.TOKEN = FirebaseInstanceId.getInstance().getToken();
		Log.d("Firebase TAG:", "" + MainActivity.TOKEN);
		// Fin firebase ID

		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
			@Override
			public void idsAvailable(String userId, String registrationId) {
				Log.d("debug", "User:" + userId);
				if (registrationId != null)
					Log.d("debug", "registrationId:" + registrationId);
			}
		});

		// Each block below follows one pattern: find the switch by its string-resource key,
		// register a listener, then sync the backends to the stored state. The found preference
		// must be a SwitchPreference, or the casts below throw ClassCastException.
		Preference pref_tag5Key = findPreference(getResources()
				.getString(R.string.tag5_key));
		// Android calls onPreferenceChange before storing the new value, so isChecked() still
		// reports the old state; an unchecked switch therefore means the user is turning it on.
		// newValue itself is never read.
		pref_tag5Key
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Example: the switch is stored off and the user taps it; isChecked()
						// returns false, so the topic is subscribed and the tag sent.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.tag5_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.tag5_key));
						}

						// Returning true lets the new state be saved; the backend call above has
						// already run by this point either way.
						return true;
					}
				});

		// Sincroniza interruptor con notificacion cuando se cargan las
		// preferencias por primera vez
		if (!((SwitchPreference) pref_tag5Key).isChecked()) {
			// Here isChecked() reflects the saved value, so the polarity is the reverse of the
			// listener: unchecked leads to unsubscribing. Calling the helper directly does not
			// change the switch, so the listener does not fire.
			desactivaNotificacion(getResources().getString(R.string.tag5_key));
		} else
			activaNotificacion(getResources().getString(R.string.tag5_key));

		// Same pattern for agu_key; the Firebase topic name and the OneSignal tag key are the
		// resource string itself, so changing that string changes which topic and tag are used.
		Preference pref_aguKey = findPreference(getResources()
				.getString(R.string.agu_key));
		// Listener and initial sync must agree on the key; both read R.string.agu_key, so the
		// switch and its topic stay paired.
		pref_aguKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.agu_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.agu_key));
						}

						// True again, so the stored value and the backend state move together.
						return true;
					}
				});

		// Sincroniza interruptor con notificacion cuando se cargan las
		// preferencias por primera vez
		if (!((SwitchPreference) pref_aguKey).isChecked()) {
			// In the else branch, activaNotificacion subscribes Firebase but sends no OneSignal
			// tag if USUARIO still holds its initial literal at this point.
			desactivaNotificacion(getResources().getString(R.string.agu_key));
		} else
			activaNotificacion(getResources().getString(R.string.agu_key));

		// esc_key switch; the listener and the initial sync mirror the tag5 block exactly.
		Preference pref_escKey = findPreference(getResources()
				.getString(R.string.esc_key));
		pref_escKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Old state is read, so unchecked leads to activation here.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.esc_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.esc_key));
						}

						return true;
					}
				});

		// Stored off: unsubscribe the Firebase topic and delete the OneSignal tag, whatever
		// USUARIO holds.
		if (!((SwitchPreference) pref_escKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.esc_key));
		} else
			activaNotificacion(getResources().getString(R.string.esc_key));

		// est_key switch. The listener looks the resource string up again on each change, so it
		// depends on the fragment still being attached when it fires, since getResources() needs
		// the host.
		Preference pref_estKey = findPreference(getResources()
				.getString(R.string.est_key));
		pref_estKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.est_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.est_key));
						}

						return true;
					}
				});

		// Sync runs on every onCreate, so each time the screen is created the subscription or
		// deletion for this key is sent again.
		if (!((SwitchPreference) pref_estKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.est_key));
		} else
			activaNotificacion(getResources().getString(R.string.est_key));

		// gig_key switch, with the same listener shape and old-state polarity.
		Preference pref_gigKey = findPreference(getResources()
				.getString(R.string.gig_key));
		pref_gigKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.gig_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.gig_key));
						}

						// Returning true keeps the switch and its saved value in step with the
						// call just made.
						return true;
					}
				});

		// Each sync step makes one Firebase call plus one or two OneSignal calls, and creating the
		// screen issues them for every switch in turn.
		if (!((SwitchPreference) pref_gigKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.gig_key));
		} else
			activaNotificacion(getResources().getString(R.string.gig_key));

		// lic_key switch; a missing key in the XML makes findPreference return null and the next
		// line throws.
		Preference pref_licKey = findPreference(getResources()
				.getString(R.string.lic_key));
		pref_licKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.lic_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.lic_key));
						}

						return true;
					}
				});

		// Initial sync for lic_key, using the value saved by earlier toggles.
		if (!((SwitchPreference) pref_licKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.lic_key));
		} else
			activaNotificacion(getResources().getString(R.string.lic_key));

		// toros_key switch, same pattern.
		Preference pref_torosKey = findPreference(getResources()
				.getString(R.string.toros_key));
		pref_torosKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The unchecked, pre-change state means the user is enabling this alert.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.toros_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.toros_key));
						}

						return true;
					}
				});

		// Saved off leads to desactivaNotificacion, which does not depend on USUARIO.
		if (!((SwitchPreference) pref_torosKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.toros_key));
		} else
			activaNotificacion(getResources().getString(R.string.toros_key));

		// cub_key switch, same pattern.
		Preference pref_cubKey = findPreference(getResources()
				.getString(R.string.cub_key));
		pref_cubKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.cub_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.cub_key));
						}

						return true;
					}
				});

		// Initial sync for cub_key.
		if (!((SwitchPreference) pref_cubKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.cub_key));
		} else
			activaNotificacion(getResources().getString(R.string.cub_key));

		// dom_key switch, same pattern; the key doubles as topic and tag name.
		Preference pref_domKey = findPreference(getResources()
				.getString(R.string.dom_key));
		pref_domKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Checked before the change means the user is turning the alert off,
						// handled by the else branch.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.dom_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.dom_key));
						}

						return true;
					}
				});

		// Initial sync for dom_key.
		if (!((SwitchPreference) pref_domKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.dom_key));
		} else
			activaNotificacion(getResources().getString(R.string.dom_key));

		// mex_key switch, same pattern.
		Preference pref_mexKey = findPreference(getResources()
				.getString(R.string.mex_key));
		pref_mexKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.mex_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.mex_key));
						}

						return true;
					}
				});

		// Initial sync for mex_key; a saved on state sends the OneSignal tag only if USUARIO has
		// already been replaced.
		if (!((SwitchPreference) pref_mexKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.mex_key));
		} else
			activaNotificacion(getResources().getString(R.string.mex_key));

		// pur_key switch, same pattern.
		Preference pref_purKey = findPreference(getResources()
				.getString(R.string.pur_key));
		pref_purKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.pur_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.pur_key));
						}

						return true;
					}
				});

		// Initial sync for pur_key.
		if (!((SwitchPreference) pref_purKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.pur_key));
		} else
			activaNotificacion(getResources().getString(R.string.pur_key));

		// pan_key switch, same pattern.
		Preference pref_panKey = findPreference(getResources()
				.getString(R.string.pan_key));
		pref_panKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Old state decides the direction, as in every listener here.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.pan_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.pan_key));
						}

						return true;
					}
				});

		// Initial sync for pan_key.
		if (!((SwitchPreference) pref_panKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.pan_key));
		} else
			activaNotificacion(getResources().getString(R.string.pan_key));

		// ven_key switch, same pattern.
		Preference pref_venKey = findPreference(getResources()
				.getString(R.string.ven_key));
		pref_venKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.ven_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.ven_key));
						}

						return true;
					}
				});

		// Initial sync for ven_key.
		if (!((SwitchPreference) pref_venKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.ven_key));
		} else
			activaNotificacion(getResources().getString(R.string.ven_key));

		// ari_key switch, same pattern.
		Preference pref_ariKey = findPreference(getResources()
				.getString(R.string.ari_key));
		pref_ariKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.ari_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.ari_key));
						}

						// True lets the toggle be stored.
						return true;
					}
				});

		// Initial sync for ari_key.
		if (!((SwitchPreference) pref_ariKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.ari_key));
		} else
			activaNotificacion(getResources().getString(R.string.ari_key));

		// atl_key switch, same pattern.
		Preference pref_atlKey = findPreference(getResources()
				.getString(R.string.atl_key));
		pref_atlKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.atl_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.atl_key));
						}

						return true;
					}
				});

		// Initial sync for atl_key.
		if (!((SwitchPreference) pref_atlKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.atl_key));
		} else
			activaNotificacion(getResources().getString(R.string.atl_key));

		// bal_key switch, same pattern.
		Preference pref_balKey = findPreference(getResources()
				.getString(R.string.bal_key));
		pref_balKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.bal_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.bal_key));
						}

						return true;
					}
				});

		// Initial sync for bal_key.
		if (!((SwitchPreference) pref_balKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.bal_key));
		} else
			activaNotificacion(getResources().getString(R.string.bal_key));

		// bos_key switch, same pattern.
		Preference pref_bosKey = findPreference(getResources()
				.getString(R.string.bos_key));
		pref_bosKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Unchecked before the change leads to activation.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.bos_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.bos_key));
						}

						return true;
					}
				});

		// Initial sync for bos_key.
		if (!((SwitchPreference) pref_bosKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.bos_key));
		} else
			activaNotificacion(getResources().getString(R.string.bos_key));

		// chn_key switch, same pattern.
		Preference pref_chnKey = findPreference(getResources()
				.getString(R.string.chn_key));
		pref_chnKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.chn_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.chn_key));
						}

						return true;
					}
				});

		// Initial sync for chn_key.
		if (!((SwitchPreference) pref_chnKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.chn_key));
		} else
			activaNotificacion(getResources().getString(R.string.chn_key));

		// cha_key switch, same pattern.
		Preference pref_chaKey = findPreference(getResources()
				.getString(R.string.cha_key));
		pref_chaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.cha_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.cha_key));
						}

						return true;
					}
				});

		// Initial sync for cha_key.
		if (!((SwitchPreference) pref_chaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.cha_key));
		} else
			activaNotificacion(getResources().getString(R.string.cha_key));

		// cin_key switch, same pattern.
		Preference pref_cinKey = findPreference(getResources()
				.getString(R.string.cin_key));
		pref_cinKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.cin_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.cin_key));
						}

						return true;
					}
				});

		// Initial sync for cin_key.
		if (!((SwitchPreference) pref_cinKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.cin_key));
		} else
			activaNotificacion(getResources().getString(R.string.cin_key));

		// cle_key switch, same pattern.
		Preference pref_cleKey = findPreference(getResources()
				.getString(R.string.cle_key));
		pref_cleKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Pre-change state again; unchecked means enabling.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.cle_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.cle_key));
						}

						return true;
					}
				});

		// Initial sync for cle_key.
		if (!((SwitchPreference) pref_cleKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.cle_key));
		} else
			activaNotificacion(getResources().getString(R.string.cle_key));

		// col_key switch, same pattern.
		Preference pref_colKey = findPreference(getResources()
				.getString(R.string.col_key));
		pref_colKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.col_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.col_key));
						}

						return true;
					}
				});

		// Initial sync for col_key.
		if (!((SwitchPreference) pref_colKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.col_key));
		} else
			activaNotificacion(getResources().getString(R.string.col_key));

		// det_key switch, same pattern.
		Preference pref_detKey = findPreference(getResources()
				.getString(R.string.det_key));
		pref_detKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.det_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.det_key));
						}

						return true;
					}
				});

		// Initial sync for det_key.
		if (!((SwitchPreference) pref_detKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.det_key));
		} else
			activaNotificacion(getResources().getString(R.string.det_key));

		// hou_key switch, same pattern.
		Preference pref_houKey = findPreference(getResources()
				.getString(R.string.hou_key));
		pref_houKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.hou_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.hou_key));
						}

						return true;
					}
				});

		// Initial sync for hou_key.
		if (!((SwitchPreference) pref_houKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.hou_key));
		} else
			activaNotificacion(getResources().getString(R.string.hou_key));

		// kca_key switch, same pattern.
		Preference pref_kcaKey = findPreference(getResources()
				.getString(R.string.kca_key));
		pref_kcaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Unchecked before the change leads to activaNotificacion.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.kca_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.kca_key));
						}

						return true;
					}
				});

		// Initial sync for kca_key.
		if (!((SwitchPreference) pref_kcaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.kca_key));
		} else
			activaNotificacion(getResources().getString(R.string.kca_key));

		// laa_key switch, same pattern.
		Preference pref_laaKey = findPreference(getResources()
				.getString(R.string.laa_key));
		pref_laaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.laa_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.laa_key));
						}

						return true;
					}
				});

		// Initial sync for laa_key.
		if (!((SwitchPreference) pref_laaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.laa_key));
		} else
			activaNotificacion(getResources().getString(R.string.laa_key));

		// lan_key switch, same pattern.
		Preference pref_lanKey = findPreference(getResources()
				.getString(R.string.lan_key));
		pref_lanKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.lan_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.lan_key));
						}

						return true;
					}
				});

		// Initial sync for lan_key.
		if (!((SwitchPreference) pref_lanKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.lan_key));
		} else
			activaNotificacion(getResources().getString(R.string.lan_key));

		// mia_key switch, same pattern.
		Preference pref_miaKey = findPreference(getResources()
				.getString(R.string.mia_key));
		pref_miaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.mia_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.mia_key));
						}

						return true;
					}
				});

		// Initial sync for mia_key.
		if (!((SwitchPreference) pref_miaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.mia_key));
		} else
			activaNotificacion(getResources().getString(R.string.mia_key));

		// mil_key switch, same pattern.
		Preference pref_milKey = findPreference(getResources()
				.getString(R.string.mil_key));
		pref_milKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Old state decides the direction here too.
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.mil_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.mil_key));
						}

						return true;
					}
				});

		// Initial sync for mil_key.
		if (!((SwitchPreference) pref_milKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.mil_key));
		} else
			activaNotificacion(getResources().getString(R.string.mil_key));

		// min_key switch, same pattern.
		Preference pref_minKey = findPreference(getResources()
				.getString(R.string.min_key));
		pref_minKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.min_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.min_key));
						}

						return true;
					}
				});

		// Initial sync for min_key.
		if (!((SwitchPreference) pref_minKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.min_key));
		} else
			activaNotificacion(getResources().getString(R.string.min_key));

		// nyn_key switch, same pattern.
		Preference pref_nynKey = findPreference(getResources()
				.getString(R.string.nyn_key));
		pref_nynKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.nyn_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.nyn_key));
						}

						return true;
					}
				});

		// Initial sync for nyn_key.
		if (!((SwitchPreference) pref_nynKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.nyn_key));
		} else
			activaNotificacion(getResources().getString(R.string.nyn_key));

		// nya_key switch, same pattern; it is a separate key from nyn_key, so it has its own topic
		// and tag.
		Preference pref_nyaKey = findPreference(getResources()
				.getString(R.string.nya_key));
		pref_nyaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.nya_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.nya_key));
						}

						return true;
					}
				});

		// Initial sync for nya_key.
		if (!((SwitchPreference) pref_nyaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.nya_key));
		} else
			activaNotificacion(getResources().getString(R.string.nya_key));

		// oak_key switch, same pattern.
		Preference pref_oakKey = findPreference(getResources()
				.getString(R.string.oak_key));
		pref_oakKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.oak_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.oak_key));
						}

						return true;
					}
				});

		// Initial sync for oak_key.
		if (!((SwitchPreference) pref_oakKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.oak_key));
		} else
			activaNotificacion(getResources().getString(R.string.oak_key));

		// phi_key switch, same pattern.
		Preference pref_phiKey = findPreference(getResources()
				.getString(R.string.phi_key));
		pref_phiKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.phi_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.phi_key));
						}

						return true;
					}
				});

		// Initial sync for phi_key.
		if (!((SwitchPreference) pref_phiKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.phi_key));
		} else
			activaNotificacion(getResources().getString(R.string.phi_key));

		// pit_key switch, same pattern.
		Preference pref_pitKey = findPreference(getResources()
				.getString(R.string.pit_key));
		pref_pitKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.pit_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.pit_key));
						}

						return true;
					}
				});

		// Initial sync for pit_key.
		if (!((SwitchPreference) pref_pitKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.pit_key));
		} else
			activaNotificacion(getResources().getString(R.string.pit_key));

		// sdn_key switch, same pattern.
		Preference pref_sdnKey = findPreference(getResources()
				.getString(R.string.sdn_key));
		pref_sdnKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.sdn_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.sdn_key));
						}

						return true;
					}
				});

		// Initial sync for sdn_key.
		if (!((SwitchPreference) pref_sdnKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.sdn_key));
		} else
			activaNotificacion(getResources().getString(R.string.sdn_key));

		// sea_key switch, same pattern.
		Preference pref_seaKey = findPreference(getResources()
				.getString(R.string.sea_key));
		pref_seaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.sea_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.sea_key));
						}

						return true;
					}
				});

		// Initial sync for sea_key.
		if (!((SwitchPreference) pref_seaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.sea_key));
		} else
			activaNotificacion(getResources().getString(R.string.sea_key));

		// sfn_key switch, same pattern.
		Preference pref_sfnKey = findPreference(getResources()
				.getString(R.string.sfn_key));
		pref_sfnKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.sfn_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.sfn_key));
						}

						return true;
					}
				});

		// Initial sync for sfn_key.
		if (!((SwitchPreference) pref_sfnKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.sfn_key));
		} else
			activaNotificacion(getResources().getString(R.string.sfn_key));

		// sln_key switch, same pattern.
		Preference pref_slnKey = findPreference(getResources()
				.getString(R.string.sln_key));
		pref_slnKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.sln_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.sln_key));
						}

						return true;
					}
				});

		// Initial sync for sln_key.
		if (!((SwitchPreference) pref_slnKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.sln_key));
		} else
			activaNotificacion(getResources().getString(R.string.sln_key));

		// tba_key switch, same pattern.
		Preference pref_tbaKey = findPreference(getResources()
				.getString(R.string.tba_key));
		pref_tbaKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.tba_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.tba_key));
						}

						return true;
					}
				});

		// Initial sync for tba_key.
		if (!((SwitchPreference) pref_tbaKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.tba_key));
		} else
			activaNotificacion(getResources().getString(R.string.tba_key));

		// tex_key switch, same pattern.
		Preference pref_texKey = findPreference(getResources()
				.getString(R.string.tex_key));
		pref_texKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.tex_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.tex_key));
						}

						return true;
					}
				});

		// Initial sync for tex_key.
		if (!((SwitchPreference) pref_texKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.tex_key));
		} else
			activaNotificacion(getResources().getString(R.string.tex_key));

		// tor_key switch, same pattern; it is distinct from toros_key above.
		Preference pref_torKey = findPreference(getResources()
				.getString(R.string.tor_key));
		pref_torKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.tor_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.tor_key));
						}

						return true;
					}
				});

		// Initial sync for tor_key.
		if (!((SwitchPreference) pref_torKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.tor_key));
		} else
			activaNotificacion(getResources().getString(R.string.tor_key));

		// was_key switch, the last one in this pattern.
		Preference pref_wasKey = findPreference(getResources()
				.getString(R.string.was_key));
		pref_wasKey
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@SuppressLint("CommitPrefEdits")
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (!((SwitchPreference) preference).isChecked()) {
							activaNotificacion(getResources().getString(
									R.string.was_key));
						} else {
							desactivaNotificacion(getResources().getString(
									R.string.was_key));
						}

						return true;
					}
				});

		// Initial sync for was_key; after it, every switch has both a listener and a synced
		// backend state.
		if (!((SwitchPreference) pref_wasKey).isChecked()) {
			desactivaNotificacion(getResources().getString(R.string.was_key));
		} else
			activaNotificacion(getResources().getString(R.string.was_key));

		// findPreference must find an entry keyed "informacion" in the XML, or this chained call
		// throws; clicking the entry shows a diagnostic dialog.
		findPreference("informacion")
				.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() {
							// OneSignal refreshes are requested only when the onesignal_app_id
							// string is non-empty; otherwise the dialog shows whatever USUARIO and
							// TAGS already hold.
							@Override
							public boolean onPreferenceClick(Preference p) {
								// Solo si hay app id de OneSignal configurado
								if (!TextUtils
										.isEmpty(getString(R.string.onesignal_app_id))) {
									// idsAvailable para coger USUARIO,
									// registration user id
									OneSignal
											.idsAvailable(new OneSignal.IdsAvailableHandler() {
												@Override
												public void idsAvailable(
														String userId,
														String registrationId) {

													Log.d("debug", "User:"
															+ userId);
													if (registrationId != null)
														Log.d("debug",
																"registrationId:"
																		+ registrationId);
													// Refreshes USUARIO, which also changes whether
													// later activaNotificacion calls send OneSignal
													// tags.
													USUARIO = userId;
												}
											});
									// Unlike the first getTags handler, this one checks for null
									// and replaces TAGS wholesale, so an empty tag object becomes
									// "{}" instead of leaving TAGS unchanged.
									OneSignal.getTags(new OneSignal.GetTagsHandler() {
										@Override
										public void tagsAvailable(
												JSONObject tags) {
											if (tags != null) {
												Log.d("debug", tags.toString());
												TAGS = tags.toString();
											} else {
												TAGS = "No OS tags";
											}

										}
									});

								}
								// Built right after the requests above are issued, so the message
								// uses the fields' current values; values a callback delivers
								// after this point appear only on a later click.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());

								// The null token is replaced in the shared MainActivity.TOKEN
								// itself, so later reads elsewhere also see "No token".
								if (MainActivity.TOKEN == null) {
									MainActivity.TOKEN = "No token";
								}

								// Three blocks separated by blank lines: user id, tag JSON, token.
								// While USUARIO still holds its initial literal the first block is
								// empty, and a null USUARIO prints as "null".
								builder.setMessage(USUARIO + "\n\n" + TAGS
										+ "\n\n" + MainActivity.TOKEN);
								// A null listener means the OK button only dismisses the dialog.
								builder.setPositiveButton(
										getResources().getString(R.string.ok),
										null);
								// Example: with VERSION2 equal to 2.4 the title reads "(v2.4):".
								builder.setTitle("(v"
										+ MainActivity.VERSION2
										+ "):");
								builder.show();
								// True marks the click as handled.
								return true;
							}
						});

	}

	/**
	 * Hides the wizard and settings items in the menu the host has already built; findItem returns
	 * null if either id is absent, and setVisible on it would then throw.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.findItem(R.id.wizard).setVisible(false);
		menu.findItem(R.id.settings).setVisible(false);
	}

	/**
	 * Turns alerts on for key s: subscribes Firebase topic s and, once USUARIO differs by
	 * reference from its initial literal, sets OneSignal tag s to "1" and refreshes TAGS. Example:
	 * for s = "abc", topic "abc" is subscribed and tag abc=1 is sent.
	 */
	public void activaNotificacion(String s) {
		// Outside any try, so a failure here propagates to the caller; during onCreate that stops
		// the remaining switch setup.
		FirebaseMessaging.getInstance().subscribeToTopic(s);
		Log.d("firebase activando topic ", s);
		try {
			// != compares references, so the block runs once idsAvailable has assigned any other
			// String object, including null; the text of the id is not inspected.
			if (USUARIO != "") {
				OneSignal.sendTag(s, "1");
				Log.d("Onesignal Activando", s);
				// Refreshes TAGS so the informacion dialog can show the tag set; a null result
				// leaves TAGS untouched.
				OneSignal.getTags(new OneSignal.GetTagsHandler() {
					@Override
					public void tagsAvailable(JSONObject tags) {
						if (tags != null) {
							TAGS = tags.toString();
						}
					}
				});
			}
		} catch (Throwable th) {
			Log.e("Error: ", "No se pueden activar segmentos ahora en Onesignal");
		}
		try {
			// Runs only while USUARIO still holds the initial literal, the case in which the
			// OneSignal block above was skipped.
			if (USUARIO == "") {
				FirebaseMessaging.getInstance().subscribeToTopic(s);
				Log.d("firebase activando topic: ", s);
			}
		} catch (Throwable th) {
			Log.e("Error: ", "No se pueden activar segmentos ahora en Firebase");
		}

	}

	/**
	 * Turns alerts off for key s: unsubscribes Firebase topic s and deletes OneSignal tag s
	 * without checking USUARIO, then refreshes TAGS.
	 */
	public void desactivaNotificacion(String s) {
		// Not inside the try, so a Firebase failure propagates, while OneSignal failures below are
		// only logged.
		FirebaseMessaging.getInstance().unsubscribeFromTopic(s);
		Log.d("firebase desactivando topic ", s);
		try {
			OneSignal.deleteTag(s);
			Log.d("Onesignal Desactivando", s);
			// A null tags result keeps the previous TAGS text.
			OneSignal.getTags(new OneSignal.GetTagsHandler() {
				@Override
				public void tagsAvailable(JSONObject tags) {
					if (tags != null) {
						TAGS = tags.toString();
					}
				}
			});
		} catch (Throwable th) {
			Log.e("Error: ", "No se pueden desactivar segmentos ahora en Onesginal");
		}
	}

}
