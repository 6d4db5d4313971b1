package com.alromex.bean;

/**
 * One log line waiting to be uploaded. HttpUpload sends each field, Base64-encoded, inside a
 * log element together with the session the server handed out at registration.
 */
public class LogBean {
    /**
     * Session returned by the server when the client registered (the reply text up to the first
     * space); sent as is with every upload.
     */
    public static String SESSION = "";

    /**
     * Seq of the last log the server accepted; -1 until an upload succeeds.
     */
    private static long sLastSentSeq = -1;

    /** Sequence number of this log */
    public long seq;
    /** Time of the log, in milliseconds since the epoch */
    public long time;
    /** Log tag */
    public String tag;
    /** Class that wrote the log */
    public String className;
    /** Method that wrote the log */
    public String func;
    /** Source line that wrote the log */
    public int line;
    /** Log text */
    public String msg;

    /**
     * Records the seq of the last log of a batch the server accepted, so the logs up to it are
     * known to be sent.
     */
    public static synchronized void SET_SEQ_SP(long seq) {
        sLastSentSeq = seq;
    }

    /**
     * Seq of the last log the server accepted, or -1 if none was accepted yet.
     */
    public static synchronized long getLastSentSeq() {
        return sLastSentSeq;
    }
}
