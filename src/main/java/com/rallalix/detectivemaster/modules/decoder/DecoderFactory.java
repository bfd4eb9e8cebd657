/*
 * Singleton that hands out decoders by type. Callers cast the result to the concrete class that
 * matches the type they asked for.
 */
package com.rallalix.detectivemaster.modules.decoder;

public class DecoderFactory {

    public enum DecoderType {
        CASES, RESPONSE, COMMENT
    }

    private static DecoderFactory instance;

    public static synchronized DecoderFactory getInstance() {
        if (instance == null) {
            synchronized (DecoderFactory.class) {
                if (instance == null) {
                    instance = new DecoderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new decoder on every call, so no decoder instance is shared between threads. For
     * example, RESPONSE gives a fresh ResponseDecoder each time.
     */
    public BaseDecoder getDecoder(DecoderType type) {
        BaseDecoder decoder = null;
        switch (type) {
            case CASES:
                decoder = new CasesDecoder();
                break;
            case RESPONSE:
                decoder = new ResponseDecoder();
                break;
            case COMMENT:
                decoder = new CommentDecoder();
                break;
        }

        return decoder;
    }
}
