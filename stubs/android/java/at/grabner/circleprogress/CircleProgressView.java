// Stand-in for Circle-Progress-View's CircleProgressView (not served by any registry here).
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Circle-Progress-View's CircleProgressView (not served by any registry here): a ring
 * whose arc shows value out of 100, with the rounded value and "%" in the middle. setValueAnimated
 * animates from the current value. setShowTextWhileSpinning does nothing (this view has no spinning
 * mode).
 */
public class CircleProgressView extends View {
    private float value;
    private int[] barColors = {0xFF2196F3};
    private ValueAnimator animator;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        // Only the View's own XML attributes take effect here, while the library view also reads
        // its own styled attributes for value, colours and text.
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(0x22000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTextWhileSpinning(boolean show) {
    }

    /** One colour paints the arc; several make a sweep gradient around it. */
    public void setBarColor(int... colors) {
        if (colors != null && colors.length > 0) {
            barColors = colors;
            invalidate();
        }
    }

    public void setValue(float value) {
        if (animator != null) animator.cancel();
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float value, long durationMillis) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.value, value);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            this.value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 10f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        if (barColors.length > 1) {
            barPaint.setShader(new SweepGradient(cx, cy, barColors, null));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(barColors[0]);
        }
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        float sweep = Math.max(0f, Math.min(value, 100f)) * 3.6f;
        canvas.drawArc(oval, -90, sweep, false, barPaint);
        textPaint.setTextSize(size / 4f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(value) + "%", cx, baseline, textPaint);
    }
}
