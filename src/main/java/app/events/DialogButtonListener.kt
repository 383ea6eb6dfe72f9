package app.events;

import android.content.DialogInterface;

internal class DialogButtonListener(private val listener: ItemCallback) : DialogInterface.OnClickListener {
    /** Transmite apelantului alegerea făcută în dialog.  */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // The clicked index reaches the callback before the dialog closes.
        listener.onChoice(i)
        // Ascunde dialog la final
        dialogInterface.dismiss()
    }
}
