/*
 * Encodes video from an input Surface and audio from an AudioRecord into one MP4 file. setup
 * creates the muxer, then one started encoder per non-null format, and tells the muxer how many
 * tracks to expect. Each encoder's drain pulls encoded output, registers its track when the output
 * format appears, and writes samples. The muxer blocks each addTrack caller until every expected
 * track is added, then starts. Audio is fed on its own thread by AudioTask. When an encoder is
 * released it clears its field, and the muxer is stopped and freed once both encoder fields are
 * null.
 */
package com.bravalin.insaitjoyball.modules.train.recorder;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public class MediaWriter {
    private static final String TAG = MediaWriter.class.getSimpleName();

    private Muxer mMuxer;
    private Encoder mVideoEncoder;
    private Encoder mAudioEncoder;

    public void setup(MediaFormat videoFormat, MediaFormat auedioFormat, String outPath){
        try {
            if (mMuxer == null){
                mMuxer = new Muxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                // Counts the formats given: 2 when both are present, 1 for either alone, 0 for
                // neither.
                int tracks = 0;
                if (videoFormat != null){
                    mVideoEncoder = new Encoder(videoFormat, mMuxer, true);
                    mVideoEncoder.getCodec().start();

                    tracks++;
                }
                if (auedioFormat != null){
                    mAudioEncoder = new Encoder(auedioFormat, mMuxer, false);
                    mAudioEncoder.getCodec().start();

                    tracks++;
                }

                // With zero tracks, hasStarted is already true, so addTrack refuses tracks and
                // release skips stop.
                mMuxer.setTotalTrackCount(tracks);
            }
        }catch (IOException e){
            // Releases whichever encoders were created before the failure, then the muxer.
            this.release();
            // Frees the muxer only if both encoder fields are null, which Encoder.release ensures
            // through onEncoderReleased.
            releaseMuxer();
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public Surface getVideoInputSurface(){
        // Returns null when setup had no video format or has not run.
        return mVideoEncoder != null ? mVideoEncoder.getInputSurface() : null;
    }

    public AudioTask createAudioTask(AudioRecord audioRecord, int samplesPerFrame) {
        return mAudioEncoder != null ? new AudioTask(audioRecord, mAudioEncoder, samplesPerFrame) : null;
    }

    public Encoder getVideoEncoder() {
        return mVideoEncoder;
    }

    public Encoder getAudioEncoder() {
        return mAudioEncoder;
    }

    /**
     * Each Encoder.release clears its own field through onEncoderReleased, and the muxer is freed
     * after the last one.
     */
    public void release() {
        if (mVideoEncoder != null)
            mVideoEncoder.release();
        if (mAudioEncoder != null)
            mAudioEncoder.release();
    }

    /**
     * Synchronized on the writer, as is onEncoderReleased, so the encoder fields and the muxer
     * change under one lock.
     */
    private synchronized void releaseMuxer() {
        if (mMuxer != null && mVideoEncoder == null && mAudioEncoder == null){
            mMuxer.release();
            mMuxer = null;
        }
    }

    private synchronized void onEncoderReleased(Encoder encoder){
        // Compares by identity to find which field the released encoder occupies.
        if (encoder == mVideoEncoder){
            mVideoEncoder = null;
        }else if (encoder == mAudioEncoder){
            mAudioEncoder = null;
        }
        releaseMuxer();
    }

    /**
     * Muxer
     */
    private class Muxer {
        private MediaMuxer mMuxer;
        private int mTotalTrackCount;
        private int mTrackCount;

        public Muxer(String path, int format) throws IOException {
            mMuxer = new MediaMuxer(path, format);
        }

        public synchronized void setTotalTrackCount(int trackCount) {
            mTotalTrackCount = trackCount;
        }

        public synchronized int addTrack(MediaFormat trackFormat) {
            // Returns -1 once the muxer has started or has been released.
            if (hasStarted() || mMuxer == null) return -1;

            int trackNumber = mMuxer.addTrack(trackFormat);
            // With two expected tracks, the first caller waits here until the second adds its
            // track, starts the muxer and wakes it. Interrupts are ignored and the wait loop goes
            // on.
            if (++mTrackCount == mTotalTrackCount){
                mMuxer.start();
                notifyAll();
            } else {
                while (!hasStarted()){
                    try {
                        wait();
                    } catch (InterruptedException e) {}
                }
            }
            return trackNumber;
        }

        public synchronized void writeData(int track, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            // Samples that arrive before every track is added are dropped, not buffered.
            if (hasStarted()){
                mMuxer.writeSampleData(track, byteBuffer, bufferInfo);
            }
        }

        public synchronized void release() {
            if (mMuxer != null){
                // stop is called only if the muxer actually started with at least one track;
                // release still runs either way.
                if (mTotalTrackCount > 0 && hasStarted()){
                    mMuxer.stop();
                }
                mMuxer.release();
                mMuxer = null;
                mTrackCount = 0;
            }
        }

        private boolean hasStarted() {
            // Tests equality: the muxer counts as started exactly when the added tracks reach the
            // expected total.
            return (mTrackCount == mTotalTrackCount);
        }
    }

    /**
     * Wrapped MediaCodec for video & audio
     */
    public class Encoder {
        private final Muxer mMuxer;
        private final MediaCodec mCodec;
        private final MediaCodec.BufferInfo mBufferInfo;
        private Surface mInputSurface;
        private int mIndex = -1;

        private Encoder(MediaFormat fmt, Muxer muxer, boolean hasInputSurface) throws IOException {
            mMuxer = muxer;
            // The format must carry a MIME type; requireNonNull throws if it does not.
            mCodec = MediaCodec.createEncoderByType(Objects.requireNonNull(fmt.getString(MediaFormat.KEY_MIME)));
            mCodec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mBufferInfo = new MediaCodec.BufferInfo();
            if (hasInputSurface){
                // Only the video encoder gets an input surface; audio is fed through the codec's
                // input buffers by AudioTask.
                mInputSurface = mCodec.createInputSurface();
            }
        }

        public synchronized MediaCodec getCodec() {
            return mCodec;
        }

        public synchronized Surface getInputSurface() {
            return mInputSurface;
        }

        public synchronized void drain(boolean endOfStream) {
            // Surface input signals end of stream here; audio marks its last queued buffer with
            // the end-of-stream flag instead.
            if (endOfStream && mInputSurface != null){
                mCodec.signalEndOfInputStream();
            }
            for (ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();;){
                // Waits up to 10000 microseconds (10 ms) for an output buffer.
                final int bufferIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 10000);

                if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
                    // In normal draining, 10 ms without output ends the call. At end of stream the
                    // loop keeps polling until the end-of-stream buffer appears.
                    if (!endOfStream) {
                        break;
                    }
                } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                    outputBuffers = mCodec.getOutputBuffers();
                }else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                    // Stores the track index for later writes. This call can block until the other
                    // encoder also reaches its format change.
                    mIndex = mMuxer.addTrack(mCodec.getOutputFormat());
                } else if (bufferIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[bufferIndex];
                    if (outputBuffer != null) {

                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // Codec config data is not written as a sample: a size of 0 skips the
                            // write, but the buffer is still released.
                            mBufferInfo.size = 0;
                        }

                        if (mBufferInfo.size != 0) {
                            ((Buffer) outputBuffer).position(mBufferInfo.offset);
                            ((Buffer) outputBuffer).limit(mBufferInfo.offset + mBufferInfo.size);

                            mMuxer.writeData(mIndex, outputBuffer, mBufferInfo);
                        }

                        // Every dequeued buffer is returned to the codec, whether it was written
                        // or not.
                        mCodec.releaseOutputBuffer(bufferIndex, false);
                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }

                    } else {
                        throw new RuntimeException("encoded data was null");
                    }
                }
            }
        }

        public synchronized void release(){
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
            }
            // Lets the writer clear this encoder's field and free the muxer if it was the last
            // one.
            onEncoderReleased(this);
        }
    }

    /**
     * AudioTask
     */
    public class AudioTask implements Runnable {
        private final AudioRecord mAudioRecord;
        private final Encoder mEncoder;
        private final int mSamplesPerFrame;

        /**
         * Read and written only while holding mRunningFence.
         */
        private boolean mRunning = true;
        private final Object mRunningFence = new Object();

        private AudioTask(AudioRecord audioRecord, Encoder encoder, int samplesPerFrame) {
            this.mAudioRecord = audioRecord;
            this.mEncoder = encoder;
            this.mSamplesPerFrame = samplesPerFrame;
        }

        @Override
        public void run() {
            try {
                final long startNano = System.nanoTime();
                mAudioRecord.getSampleRate();

                mAudioRecord.startRecording();

                // createAudioTask passes mAudioEncoder as mEncoder, so this codec belongs to the
                // encoder that drain and release use below.
                MediaCodec codec = mAudioEncoder.getCodec();

                while (true){
                    boolean end;
                    synchronized (mRunningFence){
                        // The flag is sampled once per pass, so the buffer read after stop() is
                        // queued with the end-of-stream flag.
                        end = !mRunning;
                    }

                    ByteBuffer[] inputBuffers = codec.getInputBuffers();
                    // A timeout of -1 blocks until an input buffer is free.
                    int inputBufferIndex = codec.dequeueInputBuffer(-1);

                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        // Reads up to samplesPerFrame * 2 bytes; 1024 samples per frame gives 2048
                        // bytes.
                        final int readNum = mAudioRecord.read(inputBuffer, this.mSamplesPerFrame * 2);
                        // Gives microseconds since the task started; 0.5 s elapsed yields 500000.
                        long timeStamp = (System.nanoTime() - startNano) / 1000L;

                        if (end) {
                            codec.queueInputBuffer(inputBufferIndex, 0, readNum, timeStamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // Draining with true loops until the encoder emits its end-of-stream
                            // buffer, then the task exits.
                            mEncoder.drain(end);
                            break;
                        }

                        codec.queueInputBuffer(inputBufferIndex, 0,  readNum, timeStamp, 0);
                        mEncoder.drain(end);
                    }
                }
            } finally {
                // The encoder is released even if recording or encoding throws, which also frees
                // the muxer once video is released.
                mEncoder.release();
            }
        }

        public void start() {
            // Each call starts another thread running this task.
            new Thread(this, "AudioTask").start();
        }

        public void stop() {
            synchronized (mRunningFence){
                // Only raises the flag; the loop ends after queuing one more buffer.
                mRunning = false;
            }
        }
    }
}
