package app.util;

/**
 * Small string helpers.
 */
public final class Strings {

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }
}
