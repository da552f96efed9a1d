package com.norlatro.paysdk.core.codec;

/**
 * Implementations must provide both this byte[] overload and decode(Object) inherited from
 * Decoder.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte array and return a byte array
     *
     * @param source
     *            the byte array to decode
     * @return A decoded byte array
     * @throws DecoderException
     *             A decoder exception can be thrown for any number of reasons. Some good candidates are that the parameter passed
     *             to this method is null, a param cannot be cast appropriately, a checksum failed or the byte array was not
     *             properly encoded.
     */
    byte[] decode(byte[] source) throws DecoderException;
}
