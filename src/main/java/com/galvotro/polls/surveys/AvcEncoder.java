/*
 * Feeds raw video frames into a MediaCodec MPEG-4 encoder and appends each compressed buffer
 * straight to a file, with no container around it. The constructor opens the file, then configures
 * and starts the encoder. offerEncoder is called once per frame and writes whatever output is
 * ready. close must come last: it sends end of stream, drains the encoder, releases it and closes
 * the file.
 */
package com.galvotro.polls.surveys;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcEncoder {

    private MediaCodec mediaCodec;
    private BufferedOutputStream outputStream;
    private File file;

    public AvcEncoder(int width, int height, String outputPath) {
        file = new File(outputPath);
        try {
            // If the file can't be opened, construction stops with an unchecked exception.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            // A failure here is only printed, which leaves mediaCodec null, so configure below
            // throws.
            mediaCodec = MediaCodec.createEncoderByType("video/mp4v-es");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/mp4v-es", width, height);
        // The bit rate is 8 bits per pixel per second: 640×480 gives 2,457,600 bits/s.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 8);
        // 25 frames per second, with a key frame every 5 seconds.
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Each frame passed to offerEncoder must be YUV420 semi-planar, width × height × 3/2
        // bytes; for 640×480 that is 460,800 bytes.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectMain);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    public void close() {
        try {
            // Signals the end of the stream, then writes the frames still inside the encoder.
            mediaCodec.queueInputBuffer(mediaCodec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Loops until the encoder returns a buffer flagged as end of stream; a timeout of -1
            // blocks until output arrives.
            while ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, -1);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mediaCodec.getOutputBuffers();
                } else if (outputBufferIndex >= 0) {
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffers[outputBufferIndex].get(outData);
                    outputStream.write(outData, 0, outData.length);
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                }
            }
            // The encoder is released before the stream is flushed and closed. Any exception in
            // close is only printed.
            mediaCodec.stop();
            mediaCodec.release();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void offerEncoder(byte[] input) {
        try {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // With timeout 0, a frame is dropped without notice when no input buffer is free.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                // Every frame is queued with presentation time 0.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Drains only output that is already available. Any negative index, including a
            // buffer-change notice, ends the loop until the next call.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                outputStream.write(outData, 0, outData.length);

                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

            }
        } catch (IOException e) {
            // A failed write reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }


    }
}
