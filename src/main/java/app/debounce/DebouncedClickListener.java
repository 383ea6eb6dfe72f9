package app.debounce;

import android.view.View;

/**
 * Abstract class for reducing consecutive clicks in short time frame.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Shared by every instance, so one accepted click blocks clicks on all debounced views until
     * re-enabled.
     */
    public static boolean clickAllowed = true;
    public static final Runnable reenableClick = () -> clickAllowed = true;

    @Override
    public final void onClick( View v ) {
        if( clickAllowed ) {
            clickAllowed = false;
            // Re-enables only after the view's message queue reaches this runnable, so taps
            // already queued are dropped.
            v.post( reenableClick );
            onValidClick( v );
        }
    }

    /**
     * Override this method if you want to listen to a click.
     * Further clicks are ignored until the posted re-enable runnable has run.
     */
    public abstract void onValidClick( View v );
}
