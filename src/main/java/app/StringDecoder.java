/*
 * Identity pass-through: decode returns the exact reference it receives, so a null argument comes
 * back as null.
 */
package app;

/**
 * The hook that the code's hidden strings pass through. It decodes nothing: every call gives back
 * its argument unchanged, so a hidden string stays as it is written (empty).
 */
public final class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
