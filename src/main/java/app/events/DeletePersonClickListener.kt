package app.events;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.xfactory.whats.eventreminder.MainActivity;

/**
 * Ascunde dialogul curent și cere confirmarea ștergerii unei persoane.
 * La „NO” dialogul curent este afișat din nou.
 *
 * @param personId Id-ul persoanei de șters.
 * @param dialog A dialog reference to hide on dismissal.
 */
internal class DeletePersonClickListener(private val activity: MainActivity, private val dialog: AlertDialog, private val personId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The menu dialog is hidden first so only the confirmation shows. NO reopens it.
        dialog.dismiss()
        val dialogButtonListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.show()
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The id is bound as a string argument. A null database throws here.
                        activity.database!!.helper.writableDatabase
                                .delete("person", "_id = ?", arrayOf(personId.toString()))
                        // The list is refreshed after the row is gone. The menu dialog stays
                        // hidden.
                        activity.refreshEvents()
                        this@DeletePersonClickListener.dialog.dismiss()
                    }
                }
            }
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setMessage("Are you sure want to delete ?")
        builder.setPositiveButton("YES", dialogButtonListener)
        builder.setNegativeButton("NO", dialogButtonListener)
        builder.create().show()
    }
}
