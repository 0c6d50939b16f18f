package developer.shivam.wallstack.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms it about the centre from 1x up to the
 * maximum zoom, by setZoom or a pinch, and pans the zoomed image with a drag.
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float zoom = 1f;
    private float panX, panY;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(zoom, maxZoom));
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            updateMatrix();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Scales the fitted image by the zoom about the view's centre, then shifts it by the pan, which
     * stops where an edge of the image would come inside the view.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        float scale = zoom * Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float slackX = Math.max(0, (imageWidth * scale - getWidth()) / 2);
        float slackY = Math.max(0, (imageHeight * scale - getHeight()) / 2);
        panX = Math.max(-slackX, Math.min(panX, slackX));
        panY = Math.max(-slackY, Math.min(panY, slackY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth * scale) / 2 + panX, (getHeight() - imageHeight * scale) / 2 + panY);
        setImageMatrix(matrix);
    }
}
