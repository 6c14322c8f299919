package com.fentafen.AtHome_1040EZ.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shows a progress ring. setProgress picks the state: 1 to 99 is PROGRESS, 100 or more
 * COMPLETE, 0 IDLE and a negative value ERROR; each change runs the matching state action. In
 * PROGRESS the ring is drawn in a square centred on the button: in indeterminate mode an
 * ArcSpinnerDrawable that starts at startAngle and grows to 360 - endOffset degrees, otherwise an
 * ArcPathDrawable whose sweep follows the progress.
 */
public class CircularProgressButton extends Button {
    private static final int MAX_PROGRESS = 100;

    /** Start angle of the indeterminate arc. */
    public int startAngle;
    /** The indeterminate arc grows to 360 - endOffset degrees. */
    public int endOffset;

    int completeIcon;
    int errorIcon;
    String idleText;
    String completeText;
    String errorText;
    boolean morphingInProgress;
    ButtonState state = ButtonState.IDLE;
    StateManager stateManager = new StateManager();

    private int progress;
    private boolean indeterminateProgressMode;
    private int progressDuration;
    private int colorIndicator;
    private final int strokeWidth;
    private ArcSpinnerDrawable spinner;
    private ArcPathDrawable arc;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText().toString();
        colorIndicator = getCurrentTextColor();
        strokeWidth = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        indeterminateProgressMode = indeterminate;
    }

    public void setProgressDuration(int duration) {
        progressDuration = duration;
    }

    public void setColorIndicator(int color) {
        colorIndicator = color;
    }

    int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // While a change is running only the value is kept; checkState applies it afterwards.
        if (morphingInProgress) {
            return;
        }
        stateManager.saveProgress(this);
        if (progress >= MAX_PROGRESS) {
            if (state != ButtonState.COMPLETE) {
                changeState(new CompleteStateAction(this));
            }
        } else if (progress > 0) {
            if (state != ButtonState.PROGRESS) {
                changeState(new ProgressStateAction(this));
            } else {
                invalidate();
            }
        } else if (progress == 0) {
            if (state == ButtonState.PROGRESS) {
                changeState(new ResetStateAction(this));
            } else if (state != ButtonState.IDLE) {
                changeState(new IdleStateAction(this));
            }
        } else if (state != ButtonState.ERROR) {
            changeState(new ErrorStateAction(this));
        }
    }

    private void changeState(ButtonStateCallback action) {
        morphingInProgress = true;
        if (spinner != null) {
            spinner.stop();
            spinner = null;
        }
        arc = null;
        action.run();
        invalidate();
    }

    public void setIcon(int icon) {
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void removeIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != ButtonState.PROGRESS || morphingInProgress) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        if (indeterminateProgressMode) {
            // Built on the first draw, so angles and colour set after setProgress still apply.
            if (spinner == null) {
                spinner = new ArcSpinnerDrawable(colorIndicator, strokeWidth, endOffset);
                spinner.setDuration(progressDuration);
                spinner.setStartAngle(startAngle);
                spinner.setBounds(left, top, left + size, top + size);
                spinner.setCallback(this);
                spinner.start();
            }
            spinner.draw(canvas);
        } else {
            if (arc == null) {
                arc = new ArcPathDrawable(size, strokeWidth, colorIndicator);
                arc.setBounds(left, top, left + size, top + size);
            }
            arc.setSweepAngle(360f * progress / MAX_PROGRESS);
            arc.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == spinner || super.verifyDrawable(who);
    }
}
