/*
 * Common supertype that lets DecoderFactory return every decoder as one type.
 */
package com.rallalix.detectivemaster.modules.decoder;

public class BaseDecoder {

    public BaseDecoder() {
    }

}
