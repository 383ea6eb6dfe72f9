/*
 * Binds cursor rows with name, dob and eventtype columns to list items: newView inflates
 * br_list_item with the inflater obtained in the constructor, and bindView fills it with an icon
 * chosen by event type, the name, the date as dd/MM/yyyy and an age in years. A stored year of
 * 1800 is hidden: the date shows as dd/MM and the age stays empty.
 */
package app.events.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xfactory.whats.R;

import java.util.Calendar;

/**
 Afișează evenimentele într-o listă.
 */

public class EventCursorAdapter extends CursorAdapter
{
    public LayoutInflater inflater;

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ImageView image = view.findViewById(com.appnext.R.id.image) ;
        TextView nameText = view.findViewById(R.id.name);
        TextView birthDay = view.findViewById(R.id.birthday);
        TextView textAge = view.findViewById(R.id.age);

        String name = cursor.getString(cursor.getColumnIndex("name"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        long dob = cursor.getLong(cursor.getColumnIndex("dob"));
        int eventType = cursor.getInt(cursor.getColumnIndex("eventtype"));
        // Calendar is the default, so an event type other than 0, 1 or 2 still gets this icon.
        int icon = R.drawable.calendar;
        switch (eventType)
        {
            case 0:icon = R.drawable.birthdaycake;break;
            case 1:icon = R.drawable.love;break;
            case 2:icon = R.drawable.calendar;break;
        }
        image.setImageResource(icon);
        nameText.setText(name);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dob);
        // Calendar months are zero-based, hence the +1: 5 March 1990 gives 05/03/1990.
        String result = padTwo(cal.get(Calendar.DAY_OF_MONTH))+"/"
                +padTwo(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
        // Any "/1800" is removed, so 05/03/1800 shows as 05/03.
        birthDay.setText(result.replace("/1800",""));
        Calendar now = Calendar.getInstance();
        int birthYear = cal.get(Calendar.YEAR);
        // Age is only the difference of calendar years, so it goes up on 1 January rather than on
        // the day of the date.
        textAge.setText( birthYear!=1800?""+((now.get(Calendar.YEAR) - birthYear)) :"");

    }

    public EventCursorAdapter(Context context, Cursor cursor, int flags)
    {
        super(context, cursor, flags);
        inflater  =  (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Adds a leading zero below 10: 7 gives "07", 12 stays "12".
     */
    public String padTwo(int number)
    {
        String result=  number+"";
        return number<10?"0"+result:result;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return  inflater.inflate(R.layout.br_list_item,parent,false);
    }
}
