package com.alromex.util;

/**
 * Settings of the log upload client: where it registers, where it sends the logs, and whether
 * sending is on at all. HttpUpload starts only when both addresses are set and debug is true.
 */
public class Config {
    /** Address the client registers with (HTTP POST of the registration XML) */
    public String registServer = "";
    /** Address the logs are posted to */
    public String upLoadlogServer = "";
    /** Sending is on only when true */
    public boolean debug = false;
}
