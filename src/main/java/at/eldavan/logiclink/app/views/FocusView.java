/*
 * Draws a white overlay that covers everything outside a centred circle, leaving the circle itself
 * uncovered, and traces that circle with a thin white outline. The work happens in onDraw: it
 * clips out a small centre rectangle, sizes the circle from the shorter view side, then draws the
 * outline and the inverse-filled mask path.
 */
package at.eldavan.logiclink.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {

    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Reused on every draw and reset at the start of onDraw, so circles from earlier frames do not
     * pile up in the path.
     */
    private Path maskPath = new Path();

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints(){
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        // One-pixel width keeps the circle border as a hairline around the uncovered area.
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        maskPath.reset();

        // Excludes a small rectangle at the centre from later drawing; with a 200x400 clip at the
        // origin it is (99,199)-(101,201), so about 2x2 pixels.
        Rect clip = canvas.getClipBounds();
        //Outline Rect
        canvas.clipRect(clip.left + (canvas.getWidth()/2 -1),
                clip.top + (canvas.getHeight()/2 -1),
                clip.right - (canvas.getWidth()/2 -1),
                clip.bottom - (canvas.getHeight()/2 -1),
                Region.Op.DIFFERENCE);

        float circleRadius, rectSquare;
        // The radius comes from the shorter side so the circle fits: for 200x400, 200/2 is 100 by
        // integer division and 0.85 of that gives 85.
        if (canvas.getWidth() < canvas.getHeight()){
            circleRadius = ((canvas.getWidth()/2)) * 0.85f;
            rectSquare = (canvas.getHeight() - canvas.getWidth());
        } else {
            circleRadius = ((canvas.getHeight()/2)) * 0.85f;
            rectSquare = (canvas.getWidth() - canvas.getHeight());
        }


        //Fill Circle
        fillPaint.setStrokeWidth(rectSquare);
        maskPath.addCircle(canvas.getWidth()/2, canvas.getHeight()/2, circleRadius, Path.Direction.CW);
        // Inverse even-odd filling paints everything outside the circle, so only the area around
        // it is covered.
        maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        //Make Border
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, circleRadius, strokePaint);

        //Filling not needed areas
        canvas.drawPath(maskPath, fillPaint);
    }

}
