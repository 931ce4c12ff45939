/*
 * Shows a live camera preview through a GLSurfaceView and hands each rendered frame to a shared
 * static MovieRecorder, which can encode it with a bitmap snapshot of an overlay view. The host
 * calls startCapture to open the camera, then forwards onResume, onPause and onDestroy. Renderer
 * callbacks create the surface texture and announce frames; RendererHandler carries them to the
 * thread that built the view, where the camera preview is attached and the overlay is refreshed.
 * startRecording and cleanup only change a requested flag under mRecordingStateFence; each
 * rendered frame then starts, resumes or stops the recorder with the current EGL context. A change
 * of camera facing waits while recording and is retried when the recorder reports it has stopped.
 */
package com.bravalin.insaitjoyball.modules.train.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.grafika.CameraUtils;
import com.bravalin.insaitjoyball.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class RecorderView extends FrameLayout implements
    SurfaceTexture.OnFrameAvailableListener,
    CameraSurfaceRenderer.Delegate {
    private static final String TAG = "RecorderView";

    /**
     * Internal progress of the recorder as seen by this view: OFF means this view has not started
     * it, ON means it is started or resumed, and RESUMED means it was already recording when a new
     * surface texture arrived, so the next frame must pass the new EGL context instead of starting
     * a new file.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;

    /**
     * Static, so one recording outlives any single view; each new view replaces the recorder's
     * listener in initialize.
     */
    private static MovieRecorder sMovieRecorder = new MovieRecorder();
    private Camera mCamera;
    /**
     * Preview size actually granted by the camera plus the requested rotation, kept so onResume
     * and a facing switch can reuse them.
     */
    private int mCameraPreviewWidth, mCameraPreviewHeight, mCameraPreviewRotation;
    private CameraSurfaceRenderer mRenderer;
    private GLSurfaceView mSurfaceView;

    private MovieRecorder.Listener mListener = null;

    /**
     * Target width/height ratio; -1 leaves onMeasure unconstrained until startCapture sets a
     * positive value.
     */
    private double mTargetAspect = -1.0;
    private FrameLayout mOverlay;
    private RelativeLayout mTopLayout;
    private TextView mTitleTv;
    private RendererHandler mRendererHandler;

    /**
     * Guards mRecordingEnabled, mRecordingState and mRecordConfig, which are written by callers
     * and read on every rendered frame.
     */
    private Object mRecordingStateFence = new Object();
    /**
     * Requested state; mRecordingState below is what has actually been applied to the recorder.
     */
    private boolean mRecordingEnabled;
    private int mRecordingState;
    private RecordConfig mRecordConfig;
    private float[] mOverlayTransform = new float[16];
    private boolean mRefreshOverlayEveryFrame = false;

    /**
     * The two differ while a facing switch is pending.
     */
    private int mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mTargetCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Public state derived from the requested flag together with whether the recorder is running;
     * see internalGetRecordingState.
     */
    public static enum RecordingState {
        IDLE,
        STARTING,
        RUNNING,
        STOPPING
    };

    /**
     * Encoder settings; the fields are read under the fence when the recorder is started.
     */
    public static class RecordConfig {
        final File mOutputFile;
        final int mWidth, mHeight;
        final int mBitrate;

        public RecordConfig(File outputFile, int width, int height, int bitrate) {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mBitrate = bitrate;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("RecordConfig: ");
            sb.append(mWidth);
            sb.append("x");
            sb.append(mHeight);
            sb.append(" @");
            sb.append(mBitrate);
            sb.append(" to '");
            sb.append(mOutputFile.toString());
            sb.append("'");
            return sb.toString();
        }
    }

    /**
     * Requested preview size and display rotation; startCapture treats rotations 0 and 3
     * specially.
     */
    public static class CaptureConfig {
        final int mWidth, mHeight, mRotation;

        public CaptureConfig(int width, int height, int rotation) {
            mWidth = width;
            mHeight = height;
            mRotation = rotation;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CaptureConfig: ");
            sb.append(mWidth);
            sb.append("x");
            sb.append(mHeight);
            sb.append(" rotation: ");
            sb.append(mRotation);
            return sb.toString();
        }
    };

    public RecorderView(Context context) {
        super(context);
        initialize(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setMovieRecorderListener(MovieRecorder.Listener l) {
        mListener = l;
    }

    /**
     * If recording is requested or running, the switch is deferred: the recorder listener calls
     * checkCameraFacing again once recording stops.
     */
    public void setCamera(int cameraFacing) {
        mTargetCameraFacing = cameraFacing;
        checkCameraFacing();
    }

    /**
     * With no open camera nothing is released or reopened here; the next startCapture opens the
     * target facing through openCamera.
     */
    private void checkCameraFacing() {
        if (mTargetCameraFacing != mCurrentCameraFacing) {
            synchronized (mRecordingStateFence) {
                if (mRecordingEnabled || sMovieRecorder.isRecording()) {
                    return;
                }
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;

                    // The reopen is posted rather than run inline, and startCapture only proceeds
                    // because mCamera was just set to null; the last preview size and rotation are
                    // reused as the requested capture size.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CaptureConfig captureConfig = new CaptureConfig(mCameraPreviewWidth, mCameraPreviewHeight, mCameraPreviewRotation);
                            startCapture(captureConfig);
                            mRenderer.notifySurfaceTexture();
                        }
                    });
                }
            }
        }
    }

    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recorder, this);

        // The handler binds to the looper of the constructing thread, and the renderer must exist
        // before onFinishInflate passes it to the surface view.
        mRendererHandler = new RendererHandler(this);
        mRenderer = new CameraSurfaceRenderer(this);

        Matrix.setIdentityM(mOverlayTransform, 0);
        // The flipped matrix is sent to the recorder with every overlay bitmap in updateOverlay.
        Matrix.scaleM(mOverlayTransform, 0, 1, -1, 1); // to what opengl expects, flip vertically

        if (sMovieRecorder != null) {
            // Because the recorder is shared, the most recently constructed view receives its stop
            // events.
            sMovieRecorder.setListener(createRecorderListener(mRendererHandler));
        }
    }

    /**
     * Static and reached through the handler's weak reference, so the recorder does not keep the
     * view alive; after onDestroy clears the reference, stop events are dropped.
     */
    private static MovieRecorder.Listener createRecorderListener(final RendererHandler handler) {
        return new MovieRecorder.Listener() {
            @Override
            public void onRecordingStopped() {
                RecorderView view = handler.mWeakView.get();
                if (view == null) return;
                view.checkCameraFacing();
                if (view.mListener != null) {
                    view.mListener.onRecordingStopped();
                }
            }
        };
    }

    public FrameLayout getOverlayLayout() {
        return mOverlay;
    }

    public void setRefreshOverlayEveryFrame(boolean refresh) {
        mRefreshOverlayEveryFrame = refresh;
    }

    public boolean getRefreshOverlayEveryFrame() {
        return mRefreshOverlayEveryFrame;
    }

    /**
     * Opens the first camera whose facing matches the target; otherwise falls back to
     * Camera.open(), which returns null when there is no back-facing camera, and then throws.
     */
    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mTargetCameraFacing) {
                mCamera = Camera.open(i);
                mCurrentCameraFacing = mTargetCameraFacing;
                break;
            }
        }
        if (mCamera == null) {
            Log.d(TAG, "Preferred facing camera not found, using default");
            mCamera = Camera.open();
            mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        if (mCamera == null) {
            throw new RuntimeException("Unable to open camera");
        }
    }

    /**
     * A no-op while a camera is open, so a new config only takes effect after releaseCamera
     * (onPause) or a facing switch.
     */
    public void startCapture(CaptureConfig config) {
        if (mCamera != null) {
            // Already started
            return;
        }
        openCamera();

        Camera.Parameters parms = mCamera.getParameters();

        // The requested size is only a hint; the size actually set is read back from parms below.
        CameraUtils.choosePreviewSize(parms, config.mWidth, config.mHeight);

        // Give the camera a hint that we're recording video.
        parms.setRecordingHint(true);

        // leave the frame rate set to default
        mCamera.setParameters(parms);

        Camera.Size cameraPreviewSize = parms.getPreviewSize();
        mCameraPreviewWidth = cameraPreviewSize.width;
        mCameraPreviewHeight = cameraPreviewSize.height;
        mCameraPreviewRotation = config.mRotation;

        // Rotation 0 sets display orientation 90 and uses height/width, so a 1280x720 preview
        // gives aspect 0.5625. Rotation 3 sets 180 and, like any other rotation, uses
        // width/height, 1.777; other rotations leave orientation unset.
        if (config.mRotation == 0) {
            mCamera.setDisplayOrientation(90);
            setAspectRatio((double)mCameraPreviewHeight / (double)mCameraPreviewWidth);
        } else if (config.mRotation == 3) {
            mCamera.setDisplayOrientation(180);
            setAspectRatio((double)mCameraPreviewWidth / (double)mCameraPreviewHeight);
        } else {
            setAspectRatio((double)mCameraPreviewWidth / (double)mCameraPreviewHeight);
        }
    }

    /**
     * Only records the request; the recorder is started on the next rendered frame by
     * updateRecordingState. A second call while enabled is ignored, including its config.
     */
    public void startRecording(RecordConfig config) {
        synchronized (mRecordingStateFence) {
            if (mRecordingEnabled) {
                return;
            }
            mRecordingEnabled = true;
            mRecordConfig = config;
        }
    }

    /**
     * Width and height are swapped to the portrait order used for rotation 0: a 1280x720 preview
     * yields a 720x1280 recording. Before startCapture both values are still 0.
     */
    public void startRecording(File outputFile, int bitrate) {
        RecordConfig config = new RecordConfig(outputFile,
                                               mCameraPreviewHeight,
                                               mCameraPreviewWidth,
                                               bitrate);
        startRecording(config);
    }

    /**
     * Unlike start, this stops the recorder at once and resets the state to OFF so the next frame
     * does not stop it again.
     */
    public void stopRecording() {
        synchronized (mRecordingStateFence) {
            mRecordingEnabled = false;
            sMovieRecorder.stopRecording();
            mRecordingState = RECORDING_OFF;
        }
    }

    public View getTopView() {
        return mTopLayout;
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    /**
     * Caller must hold the fence. Requested and running gives RUNNING, requested but not yet
     * running STARTING, not requested but still running STOPPING, otherwise IDLE.
     */
    private RecordingState internalGetRecordingState() {
        if (mRecordingEnabled) {
            if (sMovieRecorder.isRecording()) {
                return RecordingState.RUNNING;
            } else {
                return RecordingState.STARTING;
            }
        } else {
            if (sMovieRecorder.isRecording()) {
                return RecordingState.STOPPING;
            } else {
                return RecordingState.IDLE;
            }
        }
    }

    public RecordingState getRecordingState() {
        synchronized (mRecordingStateFence) {
            return internalGetRecordingState();
        }
    }

    // returns the current possibly-intermediate state.
    public RecordingState cleanup() {
        // Clears only the request; the next frame's updateRecordingState stops the recorder if
        // this view had started or resumed it, so STOPPING is a likely result here.
        synchronized (mRecordingStateFence) {
            if (mRecordingEnabled) {
                mRecordingEnabled = false;
            }
            return internalGetRecordingState();
        }
    }

    public boolean isRecording() {
        synchronized (mRecordingStateFence) {
            // False during STARTING and STOPPING.
            return mRecordingEnabled && sMovieRecorder.isRecording();
        }
    }

    /**
     * Draws the overlay into a fresh bitmap on each call; nothing is sent while the overlay has
     * zero width or height.
     */
    public void updateOverlay() {
        Bitmap bitmap = loadBitmapFromView(mOverlay);
        if (bitmap != null) {
            MovieRecorder.OverlayInfo info = new MovieRecorder.OverlayInfo(bitmap, mOverlayTransform);
            sMovieRecorder.setOverlay(info);
        }
    }

    public void onResume() {
        mSurfaceView.onResume();
        Log.d(TAG, "onResume, size: " + mCameraPreviewWidth + "x" + mCameraPreviewHeight);
        // The size is handed over on the GL thread; if startCapture has not run yet it is still
        // 0x0.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "calling renderer with, size: " + mCameraPreviewWidth + "x" + mCameraPreviewHeight);
                mRenderer.setCameraPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            }
        });
    }

    public void onPause() {
        // The camera is released first, and notifyPausing is queued before mSurfaceView.onPause
        // pauses the GL thread.
        releaseCamera();
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.notifyPausing();
            }
        });
        mSurfaceView.onPause();
    }

    public void onDestroy() {
        // Pending handler messages and recorder callbacks are ignored afterwards; the static
        // recorder itself is not stopped.
        setMovieRecorderListener(null);
        mRendererHandler.invalidateHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain these ids; the surface view redraws only when onFrameAvailable
        // calls requestRender.
        mSurfaceView = (GLSurfaceView) findViewById(R.id.recorderview_surfaceview);
        mSurfaceView.setEGLContextClientVersion(2);     // select GLES 2.0
        mSurfaceView.setRenderer(mRenderer);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mOverlay = (FrameLayout) findViewById(R.id.recorderview_overlay);
        mTopLayout = (RelativeLayout) findViewById(R.id.layout_recorder_top);
        mTitleTv = (TextView) findViewById(R.id.tv_recorder_title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with target 0.5625 and 1080x1700 available after padding: view aspect 0.635,
        // difference 0.5625/0.635-1 = -0.115, so the width becomes (int)(1700*0.5625) = 956. With
        // 1080x1920 the difference is 0 and the specs stay as given.
        if (mTargetAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            // padding
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            // A zero height makes this ratio infinite, so the difference is -1 and the computed
            // width is 0.
            double viewAspectRatio = (double)initialWidth / initialHeight;
            double aspectDifference = mTargetAspect / viewAspectRatio - 1;

            if (Math.abs(aspectDifference) < 0.01) {
                // We've managed to adjust aspect to be very close.
            } else {
                if (aspectDifference > 0) {
                    // width priority
                    initialHeight = (int) (initialWidth / mTargetAspect);
                } else {
                    // height priority
                    initialWidth = (int) (initialHeight * mTargetAspect);
                }
                // Padding is added back and both specs are forced EXACTLY so children get exactly
                // the corrected box.
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resets the overlay to unscaled, top-left pivot on every layout so the snapshot matches
        // the view's bounds.
        mOverlay.setPivotX(0);
        mOverlay.setPivotY(0);
        mOverlay.setScaleX(1);
        mOverlay.setScaleY(1);
    }

    @Override   // SurfaceTexture.OnFrameAvailableListener
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called from arbitrary thread
        mSurfaceView.requestRender();
    }

    @Override
    public void onRendererSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        // The surface texture is posted to the view's thread, where the camera is attached in
        // handleSetSurfaceTexture.
        mRendererHandler.sendMessage(mRendererHandler.obtainMessage(RendererHandler.MSG_SET_SURFACE_TEXTURE, surfaceTexture));
    }

    @Override
    public void onRendererFrameAvailable(int textureId, SurfaceTexture surfaceTexture) {
        // The recorder is started or resumed with the context current on the renderer's thread
        // before it gets this frame; the overlay refresh then runs on the view's thread.
        updateRecordingState();

        sMovieRecorder.setTextureId(textureId);
        sMovieRecorder.frameAvailable(surfaceTexture);

        mRendererHandler.sendMessage(mRendererHandler.obtainMessage(RendererHandler.MSG_FRAME_AVAILABLE));
    }

    private void handleSetSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Without an open camera the texture is not attached and no frames will arrive.
        if (mCamera == null) return;
        // If the recorder is still running from an earlier surface, the state becomes RESUMED so
        // the next frame gives it the new EGL context via updateSharedContext instead of starting
        // a new file.
        syncRecordingStateToMovieRecorder();
        surfaceTexture.setOnFrameAvailableListener(this);
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException ioe) {
            // Rethrown unchecked, since preview cannot start without the texture.
            throw new RuntimeException(ioe);
        }
        mCamera.startPreview();
    }

    private void handleFrameAvailable() {
        // With the flag off the overlay changes only on explicit updateOverlay calls.
        if (mRefreshOverlayEveryFrame) {
            updateOverlay();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.d(TAG, "Released camera");
        }
    }

    private void setAspectRatio(double aspectRatio) {
        // Non-positive and unchanged ratios are ignored to avoid needless layout passes.
        if (aspectRatio > 0 && mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    private void syncRecordingStateToMovieRecorder() {
        synchronized (mRecordingStateFence) {
            mRecordingEnabled = sMovieRecorder.isRecording();
            if (mRecordingEnabled) {
                mRecordingState = RECORDING_RESUMED;
            } else {
                mRecordingState = RECORDING_OFF;
            }
        }
    }

    /**
     * Runs once per rendered frame. Requested and OFF starts a new recording with mRecordConfig,
     * which startRecording set together with the flag; requested and RESUMED only swaps the shared
     * context; not requested and ON or RESUMED stops it. Every other combination does nothing.
     */
    private void updateRecordingState() {
        synchronized (mRecordingStateFence) {
            if (mRecordingEnabled) {
                if (mRecordingState == RECORDING_OFF) {
                    Log.d(TAG, "START recording");

                    MovieRecorder.Config config = new MovieRecorder.Config(
                            mRecordConfig.mOutputFile,
                            mRecordConfig.mWidth,
                            mRecordConfig.mHeight,
                            mRecordConfig.mBitrate,
                            EGL14.eglGetCurrentContext());
                    sMovieRecorder.startRecording(config);
                    mRecordingState = RECORDING_ON;
                } else if (mRecordingState == RECORDING_RESUMED) {
                    Log.d(TAG, "RESUME recording");
                    sMovieRecorder.updateSharedContext(EGL14.eglGetCurrentContext());
                    mRecordingState = RECORDING_ON;
                }
            } else {
                if (mRecordingState == RECORDING_ON || mRecordingState == RECORDING_RESUMED) {
                    Log.d(TAG, "STOP recording");
                    sMovieRecorder.stopRecording();
                    mRecordingState = RECORDING_OFF;
                }
            }
        }
    }

    private static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // ARGB_8888 keeps transparency, so undrawn overlay areas stay see-through.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Re-applies the current bounds before drawing into the canvas.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    // ----- handler that passes renderer events back to the thread that created the view -----

    static class RendererHandler extends Handler {
        /**
         * Message codes sent from the renderer callbacks; msg.obj carries the SurfaceTexture for
         * MSG_SET_SURFACE_TEXTURE.
         */
        static final int MSG_SET_SURFACE_TEXTURE = 0;
        static final int MSG_FRAME_AVAILABLE = 1;

        /**
         * Weak, so queued messages do not keep a destroyed view alive.
         */
        private WeakReference<RecorderView> mWeakView;

        public RendererHandler(RecorderView view) {
            mWeakView = new WeakReference<RecorderView>(view);
        }

        public void invalidateHandler() {
            // Clearing the reference makes handleMessage and the recorder listener drop every
            // later event.
            mWeakView.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            RecorderView view = mWeakView.get();
            if (view == null) return;

            switch (what) {
                case MSG_SET_SURFACE_TEXTURE:
                    view.handleSetSurfaceTexture((SurfaceTexture)msg.obj);
                    break;
                case MSG_FRAME_AVAILABLE:
                    view.handleFrameAvailable();
                    break;
                default:
                    // Only the two codes above are ever sent by this view; any other value is
                    // rejected.
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }
}
