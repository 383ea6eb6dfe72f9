/*
 * Shows the person table's events in a list sorted by name, backed by a cursor that refreshEvents
 * replaces with a fresh query. Tapping a row copies that row's columns into a menu dialog, which
 * has a live countdown to the next anniversary of its date and edit and delete buttons. The add
 * button opens showEventDialog, which saves through EventRepository and then refreshes. Importing
 * first asks for a date format and keeps the choice in conversionType. It then opens the document
 * picker and passes the chosen file's JSON array to EventImporter.
 */
package com.xfactory.whats.eventreminder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.debounce.DebouncedClickListener;
import app.events.AddEventClickListener;
import app.events.DeletePersonClickListener;
import app.events.DialogButtonListener;
import app.events.EventCountdownTimer;
import app.events.EventImporter;
import app.events.ItemCallback;
import app.events.db.DatabaseHelper;
import app.events.db.EventRepository;
import app.events.list.EventCursorAdapter;
import app.events.list.EventRecord;

import com.xfactory.whats.R;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * Lists the events of the person table and opens the dialogs that add, edit, delete and import them.
 */
class MainActivity : AppCompatActivity()
{
    /**
     * Set in onCreate before any list, dialog or picker can reach it, so the methods below read it
     * with !!.
     */
    var database: EventRepository? = null
    private lateinit var adapter: EventCursorAdapter
    private lateinit var importer: EventImporter
    /** The date format chosen before the file picker opens: 0 dd/MM/yyyy, 1 milliseconds. */
    private var conversionType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        database = EventRepository(DatabaseHelper(this))
        importer = EventImporter(this, database!!)
        // refreshEvents is registered as the importer's completion callback, so the list can be
        // queried again after an import.
        importer.onDone = ::refreshEvents
        adapter = EventCursorAdapter(this, queryEvents(), 0)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // The item is cast to the cursor positioned on the tapped row. showEventMenu reads all of
        // its columns before opening any dialog.
        list.setOnItemClickListener { _, _, position, _ -> showEventMenu(adapter.getItem(position) as Cursor) }
        findViewById<View>(R.id.add).setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(v: View) {
                // A new event starts empty, with today's date and type 0. The id 0 does not matter
                // here, because with edit false the row is inserted and the database assigns the
                // id.
                showEventDialog(false, 0, "", "", "", "", System.currentTimeMillis(), 0)
            }
        })
        findViewById<View>(R.id.import_events).setOnClickListener { askDateFormat() }
    }

    private fun queryEvents(): Cursor =
            database!!.helper.readableDatabase.rawQuery("SELECT * FROM person ORDER BY name", null)

    fun refreshEvents() {
        adapter.changeCursor(queryEvents())
    }

    /**
     * The add dialog (edit false) or the edit dialog of row eventId, filled with the given values.
     */
    fun showEventDialog(edit: Boolean, eventId: Int, name: String, email: String, phone: String, note: String, dob: Long, type: Int) {
        val view = layoutInflater.inflate(R.layout.dialog_event, null)
        val nameInput = view.findViewById<EditText>(R.id.name_input)
        val emailInput = view.findViewById<EditText>(R.id.email_input)
        val phoneInput = view.findViewById<EditText>(R.id.phone_input)
        val noteInput = view.findViewById<EditText>(R.id.note_input)
        val typeInput = view.findViewById<Spinner>(R.id.type_input)
        val dateInput = view.findViewById<DatePicker>(R.id.date_input)
        nameInput.setText(name)
        emailInput.setText(email)
        phoneInput.setText(phone)
        noteInput.setText(note)
        typeInput.setSelection(type)
        val date = Calendar.getInstance()
        date.timeInMillis = dob
        // Only the year, month and day of dob reach the picker, so any time of day is dropped.
        dateInput.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.save) { _, _ ->
                    date.clear()
                    // clear() before set leaves the hour, minute, second and millisecond at zero,
                    // so the saved dob is local midnight of the picked day.
                    date.set(dateInput.year, dateInput.month, dateInput.dayOfMonth)
                    val record = EventRecord(eventId, nameInput.text.toString(), emailInput.text.toString(),
                            phoneInput.text.toString(), date.timeInMillis, typeInput.selectedItemPosition)
                    if (edit) database!!.update(record, noteInput.text.toString())
                    else database!!.add(record, noteInput.text.toString())
                    // The list is queried again so the saved row appears in name order.
                    refreshEvents()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * The menu of the row under the cursor: a countdown to its next occurrence, Edit and Delete.
     */
    private fun showEventMenu(cursor: Cursor) {
        // Every column is copied now because the cursor belongs to the adapter: it can move, or
        // refreshEvents can replace it, while the dialog is open.
        val id = cursor.getInt(cursor.getColumnIndex("_id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val email = cursor.getString(cursor.getColumnIndex("email"))
        val phone = cursor.getString(cursor.getColumnIndex("phone"))
        val note = cursor.getString(cursor.getColumnIndex("note"))
        val dob = cursor.getLong(cursor.getColumnIndex("dob"))
        val type = cursor.getInt(cursor.getColumnIndex("eventtype"))
        val view = layoutInflater.inflate(R.layout.dialog_menu, null)
        val dialog = AlertDialog.Builder(this).setTitle(name).setView(view).create()
        val event = nextOccurrence(dob)
        // The timer runs from now until the next midnight on dob's month and day, ticking once a
        // second.
        val timer = EventCountdownTimer(this, event, view.findViewById(R.id.days), view.findViewById(R.id.hours),
                view.findViewById(R.id.minutes), view.findViewById(R.id.seconds),
                event.timeInMillis - System.currentTimeMillis(), 1000)
        // Delete's NO shows the same dialog again, so the countdown starts at every show.
        dialog.setOnShowListener { timer.start() }
        // Cancelling on dismiss stops the countdown from updating views of a closed dialog.
        dialog.setOnDismissListener { timer.cancel() }
        view.findViewById<View>(R.id.edit).setOnClickListener(AddEventClickListener(this, id, name, email, phone, note, dob, type, dialog))
        view.findViewById<View>(R.id.delete).setOnClickListener(DeletePersonClickListener(this, dialog, id))
        dialog.show()
    }

    private fun askDateFormat() {
        AlertDialog.Builder(this)
                .setTitle(R.string.date_format)
                .setItems(arrayOf("dd/MM/yyyy", "milliseconds"), DialogButtonListener(object : ItemCallback {
                    override fun onChoice(item: Int) {
                        // The choice is kept here because the file's contents arrive later, in
                        // onActivityResult, which passes this value to the importer.
                        conversionType = item
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("application/json")
                        startActivityForResult(intent, importer.requestCode)
                    }

                    override fun onText(text: String) {}
                }))
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled picker returns a result that is not OK or carries no data, and then nothing
        // is imported.
        if (requestCode == importer.requestCode && resultCode == RESULT_OK && uri != null) {
            // Kotlin's bufferedReader reads the whole file as UTF-8, and use closes the stream.
            // The text must parse as a JSON array.
            val text = contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
            importer.importEvents(JSONArray(text), conversionType)
        }
    }

    companion object
    {
        /**
         * The first midnight at or after now that falls on dob's day and month.
         */
        fun nextOccurrence(dob: Long): Calendar {
            val now = Calendar.getInstance()
            val birth = Calendar.getInstance()
            birth.timeInMillis = dob
            val next = Calendar.getInstance()
            next.clear()
            // The year comes from now, and the month and day come from dob. An event on today's
            // date has already passed its midnight, so it moves a year ahead. For example, a March
            // dob checked in October moves to next March. Calendar is lenient by default, so a 29
            // February dob becomes 1 March in a year without that day.
            next.set(now.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH))
            if (next.before(now)) next.add(Calendar.YEAR, 1)
            return next
        }

        /**
         * Shows the whole days, hours, minutes and seconds left until eventMillis, 0 each once it passed.
         */
        fun updateCountdown(activity: MainActivity, eventMillis: Long, dayView: TextView, hourView: TextView, minuteView: TextView, secondView: TextView) {
            // A negative remainder is clamped to 0 and then cut to whole seconds. For example,
            // 90061000 ms left gives 90061 s, which shows as 1 day, 1 hour, 1 minute and 1 second.
            val seconds = Math.max(0L, eventMillis - System.currentTimeMillis()) / 1000
            dayView.text = (seconds / 86400).toString()
            hourView.text = (seconds / 3600 % 24).toString()
            minuteView.text = (seconds / 60 % 60).toString()
            secondView.text = (seconds % 60).toString()
        }
    }
}
