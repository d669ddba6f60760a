package com.selsavan.scmp3;

/**
 * 将 PCM 数据编码为 MP3 数据
 */
public class Mp3Encoder {
    static {
        // Loaded once when the class is first used. Use fails with UnsatisfiedLinkError if the
        // library is absent.
        System.loadLibrary("androidlame");
    }

    public Mp3Encoder(LameBuilder builder) {
        // Enum ordinals map to native codes. Mode 0,1,2,3 becomes 0,1,3,4, and quality 0,1,2,3,4
        // becomes 0,2,4,3,6. Any later ordinal becomes -1, so reordering either enum changes the
        // codes sent.
        initialize(builder.inSampleRate, builder.numChannels, builder.outSampleRate, builder.outBitRate, builder.scale, builder.mode.ordinal() == 0 ? 0 : builder.mode.ordinal() == 1 ? 1 : builder.mode.ordinal() == 2 ? 3 : builder.mode.ordinal() == 3 ? 4 : -1, builder.quality.ordinal() == 0 ? 0 : builder.quality.ordinal() == 1 ? 2 : builder.quality.ordinal() == 2 ? 4 : builder.quality.ordinal() == 3 ? 3 : builder.quality.ordinal() == 4 ? 6 : -1, builder.vbrMethod, builder.vbrQuality, builder.maxBitrate, builder.minBitrate, builder.highpassFreq, builder.id3Title, builder.id3Artist, builder.id3Album, builder.id3Year, builder.id3Comment);
    }

    public int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        return lameEncode(buffer_l, buffer_r, samples, mp3buf);
    }

    public int flush(byte[] mp3buf) {
        return lameFlush(mp3buf);
    }

    public void close() {
        lameClose();
    }

    /**
     * The native calls take no instance handle, so separate Mp3Encoder objects are not told apart
     * on the native side.
     */
    public static native void initialize(int in_sample_rate, int num_channels, int out_sample_rate, int out_bit_rate, float scale, int newmode, int quality, int vbrmethod, int vbr_quality, int max_bitrate, int min_bitrate, int highpassfeq, String id3title, String id3artist, String id3album, String id3year, String id3comment);

    public static native int lameEncode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int lameFlush(byte[] mp3buf);

    public static native void lameClose();
}
