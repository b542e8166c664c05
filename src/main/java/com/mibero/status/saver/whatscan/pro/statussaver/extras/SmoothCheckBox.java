/*
 * Implements Checkable as a plain view that keeps one checked flag. It redraws on every change and
 * tells an optional listener. setChecked is the single place the flag changes, and toggle goes
 * through it, so a redraw and the listener always follow a real change. onDraw paints a centred
 * circle sized to the shorter side of the view.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a filled green disc when checked, a grey ring when not.
 */
public class SmoothCheckBox extends View implements Checkable {
    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener fires only on a real change and
        // never twice for one state.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Invalidating schedules onDraw, which picks the colour and style from the new flag.
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting 2 keeps the 4-pixel stroke inside the view, since the stroke reaches 2
        // pixels past the circle's edge; for a 100 by 60 view the radius is 28, centred at (50,
        // 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
        paint.setColor(checked ? 0xFF25D366 : 0xFF9E9E9E);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        // The stroke width matters only in the unchecked, stroked style; the filled disc ignores
        // it.
        paint.setStrokeWidth(4);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
