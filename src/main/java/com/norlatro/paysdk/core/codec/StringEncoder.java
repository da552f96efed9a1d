package com.norlatro.paysdk.core.codec;

/**
 * Implementations must also supply encode(Object) from Encoder, whose cast failures the javadoc
 * below describes.
 */
public interface StringEncoder extends Encoder {

    /**
     * Encodes a string into its encoded form.
     *
     * @param source
     *            A String to encode
     * @return A String the contains the encoded form
     * @throws EncoderException
     *             Thrown if there is an error condition during the encoding process. This will be either a
     *             <code>ClassCastException</code> since we are casting all incoming Objects to String, or, the error condition
     *             associated with whatever Encoder we are wrapping.
     */
    String encode(String source) throws EncoderException;
}
