/*
 * Robolectric tests drive MainActivity end to end. Each test seeds the events database through
 * EventRepository and then builds the activity, so its list loads those rows, which are read back
 * through the adapter as "name date age" strings. Dialogs opened by taps are reached as the latest
 * shown AlertDialog. The main looper is idled after each tap so that posted work, such as dialog
 * changes and list reloads, has run before asserting. The debounce flag is reset before every test
 * so the first click in each is accepted.
 */
package com.xfactory.whats.eventreminder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.debounce.DebouncedClickListener
import app.events.EventImporter
import app.events.db.DatabaseHelper
import app.events.db.EventRepository
import app.events.list.EventRecord
import com.xfactory.whats.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Expected ages throughout are written as this year minus the birth year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Shared record with type 0; launch stores it with the note "note of Ana Pop", which the edit
     * test reads back.
     */
    private val ana = EventRecord("Ana Pop", "ana@mail.ro", "0722", date(5, 3, 1990), 0)
    private lateinit var activity: MainActivity
    private lateinit var list: ListView

    @Before
    fun allowClicks() {
        DebouncedClickListener.clickAllowed = true
    }

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based field; clear() zeroes the time
     * fields, so date(5, 3, 1990) is 5 March 1990 at local midnight.
     */
    private fun date(day: Int, month: Int, year: Int): Long =
            Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis

    /**
     * Records must be written before setup(), because the list shows what the database holds once
     * the activity is built.
     */
    private fun launch(vararg records: EventRecord) {
        val repository = EventRepository(DatabaseHelper(RuntimeEnvironment.getApplication()))
        records.forEach { repository.add(it, "note of " + it.name) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list = activity.findViewById(R.id.list)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Passing a null convertView inflates a fresh row each time; an empty age still leaves the
     * joining space, as in "Dan 01/01 ".
     */
    private fun rows(): List<String> = (0 until list.adapter.count).map { i ->
        val row = list.adapter.getView(i, null, list)
        listOf(R.id.name, R.id.birthday, R.id.age).joinToString(" ") { row.findViewById<TextView>(it).text }
    }

    /**
     * The cast fails if the most recent dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun <T : View> dialogView(id: Int): T = dialog().findViewById<T>(id)!!

    private fun openMenu() {
        // Clicking position 0 opens the menu dialog for the first row.
        list.performItemClick(null, 0, 0)
        idle()
    }

    @Test
    fun listShowsEachRowWithItsIcon() {
        launch(ana, EventRecord("Dan", "", "", date(1, 1, 1800), 1))
        // a year-1800 date has no year and no age
        assertEquals(listOf("Ana Pop 05/03/1990 ${year - 1990}", "Dan 01/01 "), rows())
        val icon = list.adapter.getView(1, null, list).findViewById<ImageView>(R.id.image)
        assertEquals(R.drawable.love, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun addOpensOneDialogAndSavesTheEvent() {
        launch()
        val add = activity.findViewById<View>(R.id.add)
        add.performClick()
        // The second click must not open another dialog; exactly one shown dialog is expected.
        add.performClick()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        dialogView<EditText>(R.id.name_input).setText("Ion")
        // DatePicker months are 0-based, so 6 is July and the row shows 14/07/2000.
        dialogView<DatePicker>(R.id.date_input).updateDate(2000, 6, 14)
        dialogView<Spinner>(R.id.type_input).setSelection(2)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Ion 14/07/2000 ${year - 2000}"), rows())
    }

    @Test
    fun menuCountsDownToTheNextOccurrence() {
        // Moving thirty years back keeps this a past birth date, while its next occurrence falls
        // ten calendar days ahead.
        val inTenDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10); add(Calendar.YEAR, -30) }
        launch(EventRecord("Ana Pop", "", "", inTenDays.timeInMillis, 0))
        openMenu()
        assertEquals("9", dialogView<TextView>(R.id.days).text)
        assertTrue(dialogView<TextView>(R.id.hours).text.toString().toInt() in 0..23)
    }

    @Test
    fun editOpensTheRowAndSavesOverIt() {
        launch(ana)
        openMenu()
        dialogView<View>(R.id.edit).performClick()
        idle()
        assertEquals("note of Ana Pop", dialogView<EditText>(R.id.note_input).text.toString())
        assertEquals("ana@mail.ro", dialogView<EditText>(R.id.email_input).text.toString())
        dialogView<EditText>(R.id.name_input).setText("Ana Ionescu")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Ana Ionescu 05/03/1990 ${year - 1990}"), rows())
    }

    @Test
    fun deleteAsksFirstAndNoShowsTheMenuAgain() {
        launch(ana)
        openMenu()
        val menu = dialog()
        dialogView<View>(R.id.delete).performClick()
        idle()
        // Answering No on the confirmation must leave the menu showing and the row in place.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(menu.isShowing)
        assertEquals(1, rows().size)
        dialogView<View>(R.id.delete).performClick()
        idle()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(menu.isShowing)
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun countdownShowsWholeUnitsAndZeroOncePassed() {
        launch()
        val views = List(4) { TextView(activity) }
        // 26 h 3 min 4 s plus 500 ms is 93,784,500 ms, expected as 1 day, 2 hours, 3 minutes and 4
        // seconds; the extra half second absorbs the time that passes before the call.
        val left = ((26 * 60 + 3) * 60 + 4) * 1000L + 500
        MainActivity.updateCountdown(activity, System.currentTimeMillis() + left, views[0], views[1], views[2], views[3])
        assertEquals(listOf("1", "2", "3", "4"), views.map { it.text.toString() })
        // A target already in the past shows zeros rather than negative counts.
        MainActivity.updateCountdown(activity, System.currentTimeMillis() - left, views[0], views[1], views[2], views[3])
        assertEquals(listOf("0", "0", "0", "0"), views.map { it.text.toString() })
    }

    @Test
    fun importReadsThePickedFileWithTextDates() {
        launch()
        activity.findViewById<View>(R.id.import_events).performClick()
        idle()
        // The first item of the import choice dialog must start the document picker.
        dialog().listView.performItemClick(null, 0, 0)
        idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val file = File.createTempFile("events", ".json")
        // Of these three rows, only the first is expected to be added: the second has a one-letter
        // name, and the third writes its date in another format.
        file.writeText("""[{"name":"Ana Pop","phone":"0722","email":"","dob":"05/03/1990","type":0},
            {"name":"A","phone":"","email":"","dob":"05/03/1990","type":0},
            {"name":"Dan","phone":"","email":"","dob":"1990-03-05","type":0}]""")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertEquals("1 events added!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ana Pop 05/03/1990 ${year - 1990}"), rows())
    }

    @Test
    fun importerRejectsShortNamesBadEmailsAndDuplicates() {
        launch(ana)
        // The database must be open after setup, or the non-null assertion throws.
        val importer = EventImporter(activity, activity.database!!)
        val row = """{"name":"Ana Pop","phone":"0722","email":"ana@mail.ro","dob":${ana.dob},"type":0}"""
        // Ana is already stored, so the unchanged row is a duplicate; the others change the name
        // to "A", cut the email to "ana@", or change the phone, and exactly one row is expected to
        // be added.
        importer.importEvents(JSONArray("""[$row, ${row.replace("Ana Pop", "A")}, ${row.replace("ana@mail.ro", "ana@")},
            ${row.replace("0722", "0733")}]"""), 1)
        assertEquals("1 events added!", ShadowToast.getTextOfLatestToast())
        // Importing the same row again must add nothing.
        importer.importEvents(JSONArray("[$row]"), 1)
        assertEquals("No events added!", ShadowToast.getTextOfLatestToast())
    }
}
