/*
 * Holds one event's id, contact fields, dob and type, and on click passes them with true to
 * MainActivity.showEventDialog, then dismisses the dialog it was constructed with.
 */
package app.events;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.xfactory.whats.eventreminder.MainActivity;

internal class AddEventClickListener(private val activity: MainActivity, private val eventId: Int, private val name: String, private val email: String, private val phone: String, private val note: String, private val dob: Long, private val type: Int, private val dialog: AlertDialog) : View.OnClickListener {
    /** Deschide dialogul evenimentului cu datele existente și ascunde dialogul meniului.  */
    override fun onClick(v: View) {
        activity.showEventDialog(true, eventId, name, email, phone, note, dob, type)
        dialog.dismiss()
    }
}
