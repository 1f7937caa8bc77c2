// Stand-in for mehdi.sakout.fancybuttons.FancyButton, which no registry here serves: a
// LinearLayout whose first child is the TextView holding the text, drawn as a rounded rectangle.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ghost button here strokes its fill colors at a fixed width of 2, while the library draws the
 * ghost border with its own border color and width.
 */
public class FancyButton extends LinearLayout {

    private final TextView textView;
    private int backgroundColor;
    private int focusBackgroundColor;
    private int radius;
    private boolean ghost;

    public FancyButton(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
        setClickable(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    /** A ghost button shows only its border. */
    public void setGhost(boolean ghost) {
        this.ghost = ghost;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusBackgroundColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        if (ghost) {
            shape.setStroke(2, color);
        } else {
            shape.setColor(color);
        }
        return shape;
    }
}
