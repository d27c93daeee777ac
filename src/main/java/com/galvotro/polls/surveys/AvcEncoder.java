package com.galvotro.polls.surveys;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes raw frames as MPEG-4 video and writes the encoded bytes straight to the file with no
 * container around them.
 */
public class AvcEncoder {

    private MediaCodec mediaCodec;
    private BufferedOutputStream outputStream;
    private File file;

    public AvcEncoder(int width, int height, String outputPath) {
        file = new File(outputPath);
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaCodec = MediaCodec.createEncoderByType("video/mp4v-es");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/mp4v-es", width, height);
        // Bit rate is width*height*8, e.g. 2,457,600 bit/s for 640x480.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 8);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Input frames must be YUV420 semi-planar, width*height*3/2 bytes, e.g. 460,800 bytes for
        // 640x480.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // A key frame every 5 seconds, which is every 125 frames at 25 fps.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectMain);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    public void close() {
        try {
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
            // A timeout of 0 means no waiting: if no input buffer is free, this frame is dropped.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            // Drains every output buffer ready now; the rest are written on later calls.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                outputStream.write(outData, 0, outData.length);

                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

            }
        } catch (Throwable t) {
        }


    }
}
