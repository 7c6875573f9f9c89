/*
 * Holds one heartbeat record as ten package-private strings, which the full constructor sets all
 * at once and the empty one leaves null.
 */
package com.raltelin.numisma;

public class HeartbeatClass {
    String user_id;
    String process_id;
    String created_datetime;
    String mode;
    String source;
    String engine;
    String process;
    String location;
    String message;
    String details;

    /**
     * Parameters map one to one, in order, onto the fields; all are strings, so a swapped argument
     * still compiles.
     */
    public HeartbeatClass(String mUserId, String mProcessId, String mCreatedDatetime, String mMode,
                    String mSource, String mEngine, String mProcess, String mLocation,
                    String mMessage, String mDetails){
        user_id = mUserId;
        process_id = mProcessId;
        created_datetime = mCreatedDatetime;
        mode = mMode;
        source = mSource;
        engine = mEngine;
        process = mProcess;
        location = mLocation;
        message = mMessage;
        details = mDetails;
    }

    public HeartbeatClass(){

    }
}
