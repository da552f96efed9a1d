package com.norlatro.paysdk.core.codec;

/**
 * Root of the encoder types; an argument statically typed Object binds to this overload.
 */
public interface Encoder {

    /**
     * Encodes an "Object" and returns the encoded content as an Object. The Objects used here vary depending on the implementation.
     *
     * @param source
     *            An object to encode
     * @return An "encoded" Object
     * @throws EncoderException
     *             An encoder exception is thrown when the encoder has experienced a failure condition during the encoding process.
     */
    Object encode(Object source) throws EncoderException;
}
