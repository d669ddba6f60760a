package com.selsavan.scmp3;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * 将 PCM 数据编码为 MP3 数据
 * <p>
 * The encoding is done by the pure-Java LAME port jump3r (de.sciss:jump3r) instead of the native
 * libandroidlame, which cannot be loaded here. It needs javax.sound.sampled.AudioFormat, which the
 * JVM has and Android does not.
 */
public class Mp3Encoder {

    /**
     * The encoder is static, like the native one was, so separate Mp3Encoder objects share it.
     */
    private static LameEncoder encoder;
    private static int channels;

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
     * Input is signed 16-bit PCM. Mode 4 (not set) lets the encoder choose; a quality outside
     * 0..9 falls back to 5. Output sample rate, scale, VBR quality, bitrate bounds, high-pass
     * and ID3 fields are not passed on.
     */
    public static void initialize(int in_sample_rate, int num_channels, int out_sample_rate, int out_bit_rate, float scale, int newmode, int quality, int vbrmethod, int vbr_quality, int max_bitrate, int min_bitrate, int highpassfeq, String id3title, String id3artist, String id3album, String id3year, String id3comment) {
        channels = num_channels;
        AudioFormat source = new AudioFormat(in_sample_rate, 16, num_channels, true, false);
        int mode = newmode >= 0 && newmode <= 3 ? newmode : LameEncoder.CHANNEL_MODE_AUTO;
        int q = quality >= 0 && quality <= 9 ? quality : LameEncoder.QUALITY_MIDDLE;
        encoder = new LameEncoder(source, out_bit_rate, mode, q, vbrmethod != 0);
    }

    /**
     * Interleaves the channels into little-endian bytes and encodes them; returns the MP3 bytes
     * written to mp3buf.
     */
    public static int lameEncode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        int i = 0;
        for (int n = 0; n < samples; n++) {
            short l = buffer_l[n];
            pcm[i++] = (byte) l;
            pcm[i++] = (byte) (l >> 8);
            if (channels == 2) {
                short r = buffer_r[n];
                pcm[i++] = (byte) r;
                pcm[i++] = (byte) (r >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    public static int lameFlush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void lameClose() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
