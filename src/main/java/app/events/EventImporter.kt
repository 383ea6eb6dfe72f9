/*
 * Imports events from a JSON array into the person table, one object per row. importEvents walks
 * the rows and hands each to importRow; for conversion type 0 it first turns a dob given as
 * dd/MM/yyyy text into epoch milliseconds. importRow validates name and email, skips a row already
 * stored with identical values, and inserts the rest. After the pass onDone runs if anything was
 * added, and a toast reports the count.
 */
package app.events;

import android.app.Activity;
import android.util.Patterns;
import android.widget.Toast;

import app.events.db.DatabaseHelper;
import app.events.db.EventRepository;
import app.events.list.EventRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

class EventImporter(private var activity: Activity, private var repository: EventRepository)
{
    internal val requestCode: Int = 777
    internal var errorMessage: String? = ""

    /**
     * Runs after an import pass that added at least one row; it does nothing by default.
     */
    internal var onDone:()->Unit = {}
    /**
     * Importa un rand.
     */
    fun importRow(row: JSONObject): Boolean
    {
        // A missing key throws a JSONException, which importEvents does not catch.
        val name = row.getString("name")
        val phone = row.getString("phone")
        val dob = row.getLong("dob")
        val email = row.getString("email")
        val eventType = row.getInt("type")
        // Names shorter than two characters are rejected: "A" returns false, "Al" passes. An empty
        // email is allowed.
        if (name.length < 2) {
            return false
        }
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false
        }
        // Only rows with the same dob are fetched; the loop then compares all five values, so a
        // duplicate needs every field to match.
        val cursor = repository.helper.readableDatabase.rawQuery(
                " SELECT _id,name,phone,email,dob,eventtype FROM person WHERE dob = ? "
                , arrayOf(dob.toString()))
        cursor?.apply {
            if (count > 0)
            {
                moveToFirst()
                do {
                    val columnName = cursor.getString(cursor.getColumnIndex("name"))
                    val columnPhone = cursor.getString(cursor.getColumnIndex("phone"))
                    val columnDob = cursor.getLong(cursor.getColumnIndex("dob"))
                    val columnEmail = cursor.getString(cursor.getColumnIndex("email"))
                    val columnEventType = cursor.getInt(cursor.getColumnIndex("eventtype"))
                    val exist = name == columnName && phone == columnPhone && email == columnEmail && eventType == columnEventType && dob == columnDob
                    if (exist) {
                        // Closed here because the return skips the close after the block.
                        close()
                        return false
                    }
                }while (moveToNext())

            }
        }
        cursor!!.close()

        val eventRecord = EventRecord(name, email, phone, dob, eventType)
        // A new repository on a new DatabaseHelper writes the row, not the given one. A returned id of
        // 0 counts as failure.
        val id = EventRepository(DatabaseHelper(activity)).add(eventRecord)
        return id != 0L
    }

    /**
     * Importă rândurile; pentru tipul 0 data "dob" poate fi și text în formatul dd/MM/yyyy.
     */
    internal fun importEvents(rows: JSONArray, conversionType: Int) {
        var imported = 0
        // Type 0 accepts dob as a number or as text; type 1 needs numbers. Any other type imports
        // nothing and shows "No events added!".
        when (conversionType) {
            0 ->

                (0 until rows.length()).forEach { i ->
                    val row = rows.getJSONObject(i)
                    // getLong is only a probe: if it succeeds the row is left as is, and if it
                    // throws the value is parsed as date text.
                    try {
                        row.getLong("dob")
                    } catch (ex: Exception) {
                        val _dob = row.getString("dob")
                        // Text that does not parse skips the row; the other rows are still
                        // imported.
                        val date = try { SimpleDateFormat("dd/MM/yyyy").parse(_dob) } catch (e: ParseException) { return@forEach }
                        val cal = Calendar.getInstance()
                        cal.set(Calendar.HOUR_OF_DAY, 0)
                        cal.set(Calendar.MINUTE, 0)
                        cal.set(Calendar.SECOND, 0)
                        cal.apply {
                            time = date
                        }
                        // Written back as milliseconds so importRow can read it with getLong.
                        row.put("dob", cal.timeInMillis)
                    }
                    if (importRow(row))
                        imported++
                }

            1 -> {
                        (0 until rows.length()).forEach {
                            val row = rows.getJSONObject(it)
                            if (importRow(row))
                                imported++
                        }
                    }
        }
        // The toast always appears, e.g. "3 events added!" or "No events added!".
        if (imported > 0)onDone()
        Toast.makeText(activity, (if (imported > 0) "$imported " else "No ") + "events added!", Toast.LENGTH_LONG).show()
    }
}
