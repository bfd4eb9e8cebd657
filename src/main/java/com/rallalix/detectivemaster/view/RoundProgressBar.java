/*
 * Each setter stores its value and invalidates, so onDraw repaints from the fields. onDraw sizes
 * everything from the smaller side of the view. It draws a grey full circle, then an arc in the
 * case_title colour starting at twelve o'clock and running clockwise.
 */
package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallalix.detectivemaster.R;

/**
 * A ring filled to progress / max, with the percentage in its centre while the text is
 * displayable.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private boolean textIsDisplayable = true;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200x100 view gives a ringWidth of 10 and a radius of 40, centred at (100,
        // 50). The stroke straddles the radius, so the ring spans 35 to 45 from the centre, inside
        // the 50 available.
        float ringWidth = Math.min(getWidth(), getHeight()) / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(getResources().getColor(R.color.case_title));
        // Progress is capped at 1, and a max of 0 or less draws no arc, so 150 of 100 shows a full
        // ring and 100%.
        float fraction = max > 0 ? Math.min(1f, (float) progress / max) : 0f;
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);

        if (textIsDisplayable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(radius / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Offsetting the baseline by half of descent plus ascent centres the digits
            // vertically. The percentage is truncated, so 2 of 3 shows 66%.
            canvas.drawText((int) (fraction * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
