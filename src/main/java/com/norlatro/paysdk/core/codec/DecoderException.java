package com.norlatro.paysdk.core.codec;

/**
 * Thrown by the Decoder interfaces when decoding fails.
 */
public class DecoderException extends Exception {
}
