/*
 * Encodes frames from a SurfaceTexture, plus microphone audio, into a video file on a dedicated
 * encoder thread. startRecording spawns a thread that runs a Looper and waits until that thread's
 * EncoderHandler exists. Later calls (frameAvailable, setTextureId, updateSharedContext,
 * stopRecording) post messages, which the handler dispatches to the handle* methods on that
 * thread. Each frame draws the external texture, then an optional alpha-blended overlay bitmap,
 * into the encoder's input surface, stamped with time relative to the first frame. mReadyFence
 * guards mRunning and mReady, mHandlerFence guards the handler reference, and mOverlayFence guards
 * the pending overlay shared by caller and encoder thread.
 */
package com.bravalin.insaitjoyball.modules.train.recorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.android.grafika.gles.EglCore;
import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;
import com.android.grafika.gles.WindowSurface;

import java.io.File;
import java.lang.ref.WeakReference;

/** 視頻錄像。 */
public class MovieRecorder implements Runnable
{
    private static final String TAG = "MovieRecorder";

    private static final int VIDEO_FRAME_RATE = 25;

    private static final int VIDEO_IFRAME_INTERVAL = 30;

    private static final int AUDIO_CHANNEL_COUNT = 1;
    private static final int AUDIO_BIT_RATE = 6220800;    //音頻位元速率;
    private static final int AUDIO_SAMPLE_RATE = 44100;   //採樣率;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int AUDIO_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_SAMPLES_PER_FRAME = 1024;

    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int AUDIO_AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private static final int AUDIO_MAX_INPUT_SIZE = 16384;

    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;

    /**
     * Reused buffer filled on the calling thread; each frame message carries a clone, so frames
     * still queued are not changed when the next frame overwrites it.
     */
    private float[] mFrameTransform = new float[16];

    private EglCore mEglCore;
    private MediaWriter mMediaWriter;

    private MediaWriter.AudioTask mAudioTask;
    private WindowSurface mInputWindowSurface;
    private FullFrameRect mFullScreen;
    private FullFrameRect mOverlay;
    private float[] mOverlayTransform;
    /**
     * External texture sampled by mFullScreen; it is written only on the encoder thread, via
     * MSG_SET_TEXTURE_ID.
     */
    private int mTextureId;

    /**
     * Null before the encoder thread has created it and again after the loop exits, so every
     * sender checks it under mHandlerFence.
     */
    private volatile EncoderHandler mHandler;

    private Object mHandlerFence = new Object();
    private Object mReadyFence = new Object();

    private Config mConfig;
    private Listener mListener;

    /**
     * mRunning is true from startRecording until the thread exits; mReady becomes true only once
     * the handler exists.
     */
    private boolean mRunning;
    private boolean mReady;

    /** Configuration data to use when creating the encoder. */
    public static class Config
    {
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final EGLContext mEglContext;

        public Config(File outputFile, int width, int height, int
                bitRate, EGLContext sharedEglContext)
        {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = sharedEglContext;
        }

        @Override
        public String toString()
        {
            return "Config: " + mWidth + "x" + mHeight + " @" + mBitRate +
                    " to '" + mOutputFile.toString() + "' ctxt=" + mEglContext;
        }
    }

    public static interface Listener
    {
        void onRecordingStopped();
    }

    public void setListener(Listener lisetener)
    {
        mListener = lisetener;
    }

    @Override
    public void run()
    {
        // prepare() must come before the Handler is constructed, because the Handler binds to the
        // current thread's Looper.
        Looper.prepare();

        synchronized (mReadyFence)
        {
            synchronized (mHandlerFence){
                mHandler = new EncoderHandler(this);
            }
            mReady = true;
            // Wakes startRecording, which is blocked in wait() until mReady is set.
            mReadyFence.notify();
        }
        // Blocks here until MSG_QUIT calls quit() on this looper.
        Looper.loop();

        Log.d(TAG, "Encoder thread exiting");

        synchronized (mReadyFence)
        {
            // Clearing both flags lets a later startRecording spawn a fresh thread.
            mReady = mRunning = false;
            synchronized (mHandlerFence){
                mHandler = null;
            }
        }

        // The listener runs on the encoder thread, after all resources have been released by
        // MSG_QUIT.
        if (null != mListener)
            mListener.onRecordingStopped();
    }

    public void startRecording(Config config)
    {
        synchronized (mReadyFence)
        {
            // A start while already running is ignored, and the new config is not applied.
            if (mRunning)
            {
                return;
            }

            // -1 marks the start time as unset, so the first accepted frame becomes time zero.
            mStartTimeNs = -1;
            mRunning = true;
            mConfig = config;
            new Thread(this, "MovieRecorder").start();
            // The loop re-checks mReady after each wakeup; an interrupt is swallowed and waiting
            // simply continues.
            while (!mReady)
            {
                try
                {
                    mReadyFence.wait();
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
        }

        // The start message is posted outside mReadyFence; the writer and GL state are actually
        // built later, in handleStartRecording on the encoder thread.
        synchronized (mHandlerFence){
            if(null != mHandler){
                mHandler.sendMessage(mHandler.obtainMessage(
                        MSG_START_RECORDING, config));
            }
        }
    }

    public void stopRecording()
    {
        synchronized (mHandlerFence){
            if(null != mHandler){
                // Stop is queued before quit, so the encoder drains and releases before release()
                // runs and the looper ends.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
                mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
            }
        }
    }

    public boolean isRecording()
    {
        synchronized (mReadyFence)
        {
            return mRunning;
        }
    }

    public void updateSharedContext(EGLContext sharedContext)
    {
        synchronized (mHandlerFence){
            if(null != mHandler){
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
            }
        }
    }

    public void frameAvailable(SurfaceTexture st)
    {
        synchronized (mReadyFence)
        {
            // Frames that arrive before the handler exists are dropped.
            if (!mReady)
            {
                return;
            }
        }

        st.getTransformMatrix(mFrameTransform);

        // 获取GL帧的时间戳，时间戳为0的帧被丢弃
        long timestamp = st.getTimestamp();


        // Frames with a zero timestamp are skipped and never set the start time.
        if (0 == timestamp)
        {
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        if (mStartTimeNs < 0)
        {
            mStartTimeNs = timestamp;
        }

        // Example: first frame at 5,000,000,000 ns and this one at 5,040,000,000 ns gives time =
        // 40,000,000 ns.
        long time = timestamp - mStartTimeNs;

        synchronized (mHandlerFence)
        {
            if (mHandler != null)
            {
                // Message args are ints, so the 64-bit time is split: high 32 bits in arg1, low 32
                // bits in arg2. Example: 0x1_00000002 gives arg1 = 1 and arg2 = 2.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                        (int) (time >> 32), (int) time, mFrameTransform.clone()));
            }
        }
    }

    public void setTextureId(int id)
    {
        synchronized (mReadyFence)
        {
            if (!mReady)
            {
                return;
            }
        }

        synchronized (mHandlerFence)
        {
            if (mHandler != null)
            {
                mHandler.sendMessage(mHandler.obtainMessage(
                        MSG_SET_TEXTURE_ID,id,0, null));
            }
        }
    }

    /** Sets the overlay bitmap to draw over the next recorded frame. */
    public void setOverlay(OverlayInfo overlay) {
        // Replacing an overlay that has not yet been drawn recycles the older bitmap. The bitmap
        // passed in is recycled by this class after upload or replacement, so the caller must not
        // reuse it.
        synchronized (mOverlayFence) {
            clearOverlayInfo();
            mOverlayInfo = overlay;
        }
    }

    private static class EncoderHandler extends Handler
    {
        /**
         * A weak reference keeps a queued message from holding the recorder alive; if it has been
         * collected, messages are logged and dropped.
         */
        private WeakReference<MovieRecorder> mWeakRecorder;

        public EncoderHandler(MovieRecorder recorder)
        {
            mWeakRecorder = new WeakReference<MovieRecorder>(recorder);
        }

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            Object obj = msg.obj;

            MovieRecorder recorder = mWeakRecorder.get();

            if (null == recorder)
            {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what)
            {
                case MSG_START_RECORDING:
                    recorder.handleStartRecording((Config) obj);
                    break;

                case MSG_STOP_RECORDING:
                    recorder.handleStopRecording();
                    break;

                case MSG_FRAME_AVAILABLE:
                    // The low word is masked because casting arg2 to long sign-extends it.
                    // Example: arg2 = -1 would otherwise set all high bits; masked, it contributes
                    // 0xffffffff.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    recorder.handleFrameAvailable((float[]) obj, timestamp);
                    break;

                case MSG_SET_TEXTURE_ID:
                    recorder.handleSetTexture(msg.arg1);
                    break;

                case MSG_UPDATE_SHARED_CONTEXT:
                    recorder.handleUpdateSharedContext((EGLContext) msg.obj);
                    break;

                case MSG_QUIT:
                    // release() runs before quit(), so the GL objects are freed on the thread
                    // whose context is current.
                    recorder.release();
                    Looper.myLooper().quit();
                    break;

                default:
                    // Any unknown message code throws on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * COLOR_FormatSurface makes the AVC encoder take frames from an input Surface instead of from
     * buffers; this is the surface that prepareVideo renders to.
     */
    public MediaFormat getVideoFormat(int width, int height, int bitRate)
    {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width,height);
        format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE,bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE,VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_IFRAME_INTERVAL);
        return format;
    }

    public MediaFormat getAudioFormat()
    {
        // AAC-LC, mono, 44100 Hz, built from the constants above.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME,AUDIO_MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, AUDIO_AAC_PROFILE);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, AUDIO_SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AUDIO_CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_MAX_INPUT_SIZE);
        return format;
    }

    private void prepareVideo(EGLContext eglContext, Surface surface)
    {
        // The EglCore shares the given context, so textures created there, such as mTextureId, can
        // be sampled here.
        mEglCore = new EglCore(eglContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface = new WindowSurface(mEglCore, surface, true);
        // The surface must be current before the programs are built, so that they belong to this
        // context.
        mInputWindowSurface.makeCurrent();
        // The external-texture program draws the SurfaceTexture frame, and the blended 2D program
        // draws the overlay on top of it.
        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        Texture2dProgram program2d =
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
        program2d.enableAlphaBlend(true);
        mOverlay = new FullFrameRect(program2d);
    }

    private void prepareAudio(){
        // Runs only while no audio task exists, so repeated calls do not open a second
        // AudioRecord.
        if(mAudioTask == null){
            int minBufferSize = AudioRecord.getMinBufferSize(
                    AUDIO_SAMPLE_RATE, AUDIO_CHANNEL_CONFIG, AUDIO_FORMAT);
            // The default is 10 frames of 1024, i.e. 10240. If the device minimum is larger, it is
            // rounded up to a multiple of 1024 and doubled. Example: a minimum of 15000 gives
            // (14+1)*1024*2 = 30720.
            int bufferSize = AUDIO_SAMPLES_PER_FRAME * 10;
            if (bufferSize < minBufferSize)
                bufferSize = ((minBufferSize / AUDIO_SAMPLES_PER_FRAME) + 1) * AUDIO_SAMPLES_PER_FRAME * 2;
            AudioRecord audioRecord = new AudioRecord(AUDIO_SOURCE, AUDIO_SAMPLE_RATE,
                    AUDIO_CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            mAudioTask = mMediaWriter.createAudioTask(audioRecord,AUDIO_SAMPLES_PER_FRAME);
            mAudioTask.start();
        }
    }

    private void release()
    {
        // Audio stops first; the GL objects are released before mEglCore because they were created
        // in its context.
        releaseAudioTask();
        if (null != mMediaWriter)
        {
            mMediaWriter=null;
        }

        if (null != mInputWindowSurface)
        {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }

        if (null != mFullScreen)
        {
            mFullScreen.release(false);
            mFullScreen = null;
        }
        if (null != mOverlay) {
            mOverlay.release(false);
            mOverlay = null;
        }
        if (null != mEglCore)
        {
            mEglCore.release();
            mEglCore = null;
        }
        synchronized (mOverlayFence) {
            clearOverlayInfo();
        }
        // Resetting to 0 makes the next upload generate a new texture.
        mOverlayTextureId = 0;
    }

    private void releaseAudioTask(){
        if (null != mAudioTask){
            mAudioTask.stop();
            mAudioTask = null;
        }
    }

    private OverlayInfo mOverlayInfo;

    /**
     * 0 means no overlay texture has been generated in the current context.
     */
    private int mOverlayTextureId = 0;

    /** Recycles the pending overlay bitmap and clears it. */
    private void clearOverlayInfo() {
        // The caller must hold mOverlayFence, as every caller does. After recycle() the bitmap
        // cannot be used again.
        if (mOverlayInfo != null) {
            // Safe only once the pixels have been uploaded or the overlay has been dropped; the GL
            // texture keeps its own copy.
            mOverlayInfo.mBitmap.recycle();

            mOverlayInfo = null;
        }
    }

    /** Overlay info. */
    public static class OverlayInfo {
        final Bitmap mBitmap;
        final float[] mTransform;
        /** Constructor. */
        public OverlayInfo(Bitmap bitmap, float[] transform) {
            mBitmap = bitmap;
            mTransform = transform;
        }
    }

    private long mStartTimeNs;

    private void handleStartRecording(Config config)
    {
        // A writer that already exists means a start has been handled, so a repeated start does
        // nothing.
        if (null != mMediaWriter){
            return;
        }

        mMediaWriter = new MediaWriter();
        MediaFormat videoFormat = getVideoFormat(config.mWidth, config.mHeight,config.mBitRate);
        MediaFormat audioFormat = getAudioFormat();
        // setup must precede getVideoInputSurface, since prepareVideo renders into that surface;
        // prepareAudio also needs mMediaWriter to create its task.
        mMediaWriter.setup(videoFormat,audioFormat,config.mOutputFile.toString());
        prepareVideo(config.mEglContext, mMediaWriter.getVideoInputSurface());
        prepareAudio();
    }

    private Object mOverlayFence = new Object();

    private void handleFrameAvailable(float[] transform, long timestampNanos)
    {
        MediaWriter.Encoder videoEncoder = mMediaWriter.getVideoEncoder();
        // drain(false) pulls out the encoded output that is ready before the new frame is
        // submitted, without signalling end of stream.
        videoEncoder.drain(false);
        //SurfaceView上覆蓋顯示Camera背景;
        mFullScreen.drawFrame(mTextureId, transform);
        //上層進行繪圖和渲染
        synchronized (mOverlayFence) {
            if (mOverlayInfo != null) {
                // The upload happens here because GL calls need the encoder's current context; the
                // bitmap is then recycled by clearOverlayInfo.
                setOverlayTexture(mOverlayInfo.mBitmap);
                mOverlayTransform = mOverlayInfo.mTransform;
                clearOverlayInfo();
            }
        }

        // Stays 0 until a bitmap has been uploaded (and again after the shared context changes).
        // After that, the last overlay is drawn on every frame until it is replaced.
        if (mOverlayTextureId > 0) {
            mOverlay.drawFrame(mOverlayTextureId, mOverlayTransform);
        }

        // The presentation time must be set before swapBuffers, which hands the frame to the
        // encoder.
        mInputWindowSurface.setPresentationTime(timestampNanos);
        mInputWindowSurface.swapBuffers();
    }

    private void handleStopRecording()
    {
        // Audio stops first. drain(true) then flushes the video encoder to end of stream before it
        // is released.
        releaseAudioTask();;
        final MediaWriter.Encoder videoEncoder = mMediaWriter.getVideoEncoder();
        videoEncoder.drain(true);
        videoEncoder.release();
    }

    private void handleSetTexture(int id)
    {
        mTextureId = id;
    }

    private void handleUpdateSharedContext(EGLContext newSharedContext)
    {
        // Only the EGL surface is released; the underlying Surface is kept, and recreate attaches
        // it to the new core.
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release(false);
        mOverlay.release(false);
        mEglCore.release();
        // The overlay texture belonged to the old context, so it is regenerated on the next
        // upload.
        mOverlayTextureId = 0;

        mEglCore = new EglCore(newSharedContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();

        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        Texture2dProgram program2d =
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
        program2d.enableAlphaBlend(true);
        mOverlay = new FullFrameRect(program2d);
    }

    /** Uploads the bitmap into the overlay texture, creating the texture on first use. */
    private void setOverlayTexture(Bitmap bitmap) {
        // The texture is generated once per context, with linear filtering.
        if (mOverlayTextureId == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mOverlayTextureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTextureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTextureId);
        // Each upload re-specifies the texture from the bitmap, so its size follows the latest
        // bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
