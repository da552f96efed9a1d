package com.norlatro.paysdk.core.codec;

/**
 * Thrown by the Encoder interfaces when encoding fails.
 */
public class EncoderException extends Exception {
}
