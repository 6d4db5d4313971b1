package com.mobile.testDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A two-state button of the player screens (play/pause, audio on/off). The screen sets the state
 * with setButtonOn/setButtonOff; the state is the button's selected state, so a selector
 * drawable in the layout shows it.
 */
public class SwitchButton extends ImageButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonOn() {
        setSelected(true);
    }

    public void setButtonOff() {
        setSelected(false);
    }
}
