/*
 * Holds the platform's line separator, read once when the class loads.
 */
package unnamed;

/**
 * The line break put between the lines of multi-line texts.
 */
public class LineSeparator {
    public static final String SEPARATOR = System.lineSeparator();
}
