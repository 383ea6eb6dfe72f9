/*
 * Holds one event's fields as a serializable record and formats an epoch-millisecond date as
 * dd/MM/yyyy. The five-argument constructor leaves id at 0, as EventImporter uses it before
 * inserting.
 */
package app.events.list;

import java.io.Serializable;
import java.util.Calendar;

public class EventRecord implements Serializable {

    public long id;
    public String name;
    public String email;
    public String phone;
    public long dob;
    public int eventType;

    public EventRecord(int id,String name, String email, String phone,long dob, int eventType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.dob = dob;
        this.eventType = eventType;
    }

    public EventRecord(String name, String email, String phone,long dob, int eventType) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.dob = dob;
        this.eventType = eventType;
    }
    public static String padTwo(int number)
    {
        return number<10?"0"+number:number+"";
    }
    /**
     * Uses the default time zone and keeps a year of 1800, unlike EventCursorAdapter's display.
     */
    public static String formatDate(long dob)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dob);
        return padTwo(calendar.get(Calendar.DAY_OF_MONTH))+"/"
                +padTwo(calendar.get(Calendar.MONTH)+1)+"/"
                +calendar.get(Calendar.YEAR);
    }
}
