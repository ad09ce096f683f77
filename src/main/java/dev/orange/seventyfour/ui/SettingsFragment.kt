/*
 * Shows four switches whose checked states mirror a four-entry Boolean list, seeded from the
 * store's flags and persisted as JSON. When the view is created, the list is taken from
 * ModsStore.boolFlags if that is non-empty and copied into the switches. One SwitchListener per
 * switch is then attached, with its index and this fragment. saveSettings writes the current list
 * back to the store, and also to the activity's private preferences under the key settings. The
 * fragment also asks MainActivity to show its rate dialog once the view exists.
 */
package dev.orange.seventyfour.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.mods.core.binding.SettingsBinding
import app.mods.ModsStore
import app.syrop.guns.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import dev.orange.seventyfour.MainActivity

class SettingsFragment : Fragment() {

    // Binds the inflated layout; the first missing child view is reported by its resource name
    private val binding: SettingsBinding by lazy {
        val view = layoutInflater.inflate(R.layout.fragment_settings, null, false)
        var missingId = R.id.switch1
        val switch1 = view.findViewById<SwitchMaterial>(R.id.switch1)
        if (switch1 != null) {
            missingId = R.id.switch2
            val switch2 = view.findViewById<SwitchMaterial>(R.id.switch2)
            if (switch2 != null) {
                missingId = R.id.switch3
                val switch3 = view.findViewById<SwitchMaterial>(R.id.switch3)
                if (switch3 != null) {
                    missingId = R.id.switch4
                    val switch4 = view.findViewById<SwitchMaterial>(R.id.switch4)
                    if (switch4 != null) {
                        missingId = R.id.textView
                        val textView = view.findViewById<TextView>(R.id.textView)
                        if (textView != null) {
                            missingId = R.id.textView1
                            val textView1 = view.findViewById<TextView>(R.id.textView1)
                            if (textView1 != null) {
                                missingId = R.id.textView2
                                val textView2 = view.findViewById<TextView>(R.id.textView2)
                                if (textView2 != null) {
                                    return@lazy SettingsBinding(view as ScrollView, switch1, switch2, switch3, switch4,
                                            textView, textView1, textView2)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Indexes 0 to 3 map to switch1 to switch4, and the defaults are off, off, off, on.
     */
    var configList = arrayListOf(false, false, false, true)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // A null or empty store value keeps the defaults. Otherwise the fragment takes the store's
        // list object itself, not a copy, so mutating configList in place also changes
        // ModsStore.boolFlags. A list shorter than four entries throws IndexOutOfBoundsException
        // in the assignments below.
        ModsStore.boolFlags?.let {
            if (it.isNotEmpty()){
                configList = it
            }
        }

        // States are set before any listener is attached, so these assignments fire no change
        // callbacks.
        binding.switch1.isChecked = configList[0]
        binding.switch2.isChecked = configList[1]
        binding.switch3.isChecked = configList[2]
        binding.switch4.isChecked = configList[3]

        // Each listener gets its switch's index into configList and the fragment, through which
        // saveSettings can reach the list and the activity.
        binding.switch1.setOnCheckedChangeListener(SwitchListener(0, this))
        binding.switch2.setOnCheckedChangeListener(SwitchListener(1, this))
        binding.switch3.setOnCheckedChangeListener(SwitchListener(2, this))
        binding.switch4.setOnCheckedChangeListener(SwitchListener(3, this))
        return binding.root
    }

    /**
     * The cast requires a MainActivity host and throws ClassCastException otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).showRateDialog()
    }

    companion object {
        /**
         * Stores the list reference back in ModsStore, then serializes it, for example as
         * [false,false,false,true], under settings. requireActivity throws IllegalStateException
         * if the fragment is detached.
         */
        fun saveSettings(setts: SettingsFragment) {
            ModsStore.boolFlags = setts.configList
            val json = Gson().toJson(setts.configList)
            val preferences = setts.requireActivity().getPreferences(Context.MODE_PRIVATE)
            if (preferences != null) {
                val editor = preferences.edit()
                editor.putString("settings", json)
                editor.apply()
            }
        }
    }
}
