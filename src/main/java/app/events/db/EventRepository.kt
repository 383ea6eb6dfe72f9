package app.events.db;

import android.content.ContentValues;

import app.events.list.EventRecord;

class EventRepository(val helper: DatabaseHelper)
{
    /**
     * Inserts the record and returns the new row id, -1 on failure.
     */
    fun add(record: EventRecord, note: String = ""): Long =
            helper.writableDatabase.insert("person", null, values(record, note))

    /**
     * Rewrites the row whose _id is record.id.
     */
    fun update(record: EventRecord, note: String): Int =
            helper.writableDatabase.update("person", values(record, note), "_id = ?", arrayOf(record.id.toString()))

    private fun values(record: EventRecord, note: String) = ContentValues().apply {
        put("name", record.name)
        put("phone", record.phone)
        put("email", record.email)
        put("note", note)
        put("dob", record.dob)
        put("eventtype", record.eventType)
    }
}
