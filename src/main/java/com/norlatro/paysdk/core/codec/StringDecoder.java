package com.norlatro.paysdk.core.codec;

/**
 * Adds a String overload; a caller holding an Object still reaches decode(Object).
 */
public interface StringDecoder extends Decoder {

    /**
     * Decodes a String and returns a String.
     *
     * @param source
     *            the String to decode
     * @return the decoded String
     * @throws DecoderException
     *             thrown if there is an error condition during the decoding process.
     */
    String decode(String source) throws DecoderException;
}
