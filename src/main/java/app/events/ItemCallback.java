/*
 * Receives either a choice as an int, such as the dialog button index DialogButtonListener
 * forwards, or a text string.
 */
package app.events;

public interface ItemCallback
{
    public abstract void onChoice(int item);
    public abstract void onText(String text);
}
