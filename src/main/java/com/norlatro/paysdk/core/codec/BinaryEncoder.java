package com.norlatro.paysdk.core.codec;

/**
 * Implementations must supply both encode(byte[]) here and encode(Object) inherited from Encoder.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte array and return a byte array
     *
     * @param source
     *            The byte array to encode
     * @return A byte array containing the encoded data
     * @throws EncoderException
     *             thrown if the Encoder encounters a failure condition during the encoding process.
     */
    byte[] encode(byte[] source) throws EncoderException;
}
