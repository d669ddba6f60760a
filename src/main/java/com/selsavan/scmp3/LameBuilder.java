/*
 * Public fields with defaults that the caller overwrites before passing the builder to the
 * encoder; the builder itself checks nothing.
 */
package com.selsavan.scmp3;

/**
 * Settings of an {@link Mp3Encoder}: input and output formats, bit rate, mode, quality, VBR and
 * ID3 fields.
 */
public class LameBuilder {

    public enum Mode {
        STEREO, JSTEREO, MONO, DEFAULT
    }

    /**
     * Encoder quality; Mp3Encoder passes the ordinals on as LAME quality 0, 2, 4, 3, 6 (lower is
     * better and slower).
     */
    public enum Quality {
        Q0, Q2, Q4, Q3, Q6
    }

    /**
     * The defaults describe 44.1 kHz stereo input at 128 kbit/s, so a caller recording other audio
     * must set inSampleRate and numChannels to match.
     */
    public int inSampleRate = 44100;
    public int numChannels = 2;
    public int outSampleRate = 0;
    public int outBitRate = 128;
    public float scale = 1;
    public Mode mode = Mode.DEFAULT;
    public Quality quality = Quality.Q4;
    public int vbrMethod = 0;
    public int vbrQuality = 5;
    public int maxBitrate = 0;
    public int minBitrate = 0;
    public int highpassFreq = 0;
    public String id3Title;
    public String id3Artist;
    public String id3Album;
    public String id3Year;
    public String id3Comment;
}
