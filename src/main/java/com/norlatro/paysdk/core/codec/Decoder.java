package com.norlatro.paysdk.core.codec;

/**
 * Root of the decoder types; a call whose argument is statically typed Object always binds to this
 * overload, not to the typed ones.
 */
public interface Decoder {

    /**
     * Decodes an "encoded" Object and returns a "decoded" Object. Note that the implementation of this interface will try to cast the
     * Object parameter to the specific type expected by a particular Decoder implementation. If a {@link ClassCastException} occurs
     * this decode method will throw a DecoderException.
     *
     * @param source
     *            the object to decode
     * @return a 'decoded" object
     * @throws DecoderException
     *             a decoder exception can be thrown for any number of reasons. Some good candidates are that the parameter passed
     *             to this method is null, a param cannot be cast appropriately, a checksum failed or the byte array was not
     *             properly encoded.
     */
    Object decode(Object source) throws DecoderException;
}
