/*
 * Drives a countdown display: on every tick of the platform timer it asks
 * MainActivity.updateCountdown to refresh the day, hour, minute and second views from the target
 * calendar time.
 */
package app.events;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.xfactory.whats.eventreminder.MainActivity;

import java.util.Calendar;

class EventCountdownTimer(private val activity: MainActivity, private val calendar: Calendar, private val dayView: TextView, private val hourView: TextView, private val minuteView: TextView, private val secondView: TextView, millisInFuture:Long, countDownInterval:Long) : CountDownTimer(millisInFuture, countDownInterval)
{
    override fun onFinish() {}

    override fun onTick(millisUntilFinished: Long) {
        // The calendar is read on each tick, so any later change to it shows up on the next tick.
        MainActivity.updateCountdown(activity, calendar.timeInMillis, dayView, hourView, minuteView, secondView)
    }
}
