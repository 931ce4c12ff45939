// Stand-in for GifView (com.cunoraz.gifview.library, not served by the registry): a View that
// decodes a GIF resource with android.graphics.Movie and loops it after play(). A resource that
// Movie cannot decode (e.g. a still image) is drawn as a plain drawable.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie mMovie;
    private Drawable mStill;
    private long mPlayStart;
    private boolean mPlaying;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            mMovie = Movie.decodeStream(in);
        } catch (IOException e) {
            mMovie = null;
        }
        mStill = mMovie == null ? getContext().getDrawable(resId) : null;
        requestLayout();
        invalidate();
    }

    public void play() {
        mPlaying = true;
        mPlayStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = mMovie != null ? mMovie.width() : mStill != null ? mStill.getIntrinsicWidth() : 0;
        int h = mMovie != null ? mMovie.height() : mStill != null ? mStill.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec),
                resolveSize(Math.max(h, 0), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mMovie.setTime(mPlaying ? (int) ((SystemClock.uptimeMillis() - mPlayStart) % duration) : 0);
            float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
            canvas.save();
            canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
            if (mPlaying) {
                postInvalidateOnAnimation();
            }
        } else if (mStill != null) {
            mStill.setBounds(0, 0, getWidth(), getHeight());
            mStill.draw(canvas);
        }
    }
}
