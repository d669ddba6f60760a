// Stand-in for speech recognition (no served package recognises speech): hears the recorded audio but finds no words.
package unnamed;

public class Recognizer {
    public long bytesHeard;

    public void feed(byte[] audio, int length) {
        bytesHeard += length;
    }

    public String finish() {
        return "";
    }
}
