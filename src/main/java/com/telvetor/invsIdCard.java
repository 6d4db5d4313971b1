package com.telvetor;

/**
 * One second-generation ID card as read by termb: the text fields decoded from the card's
 * UCS-2 text file, the compressed photo (WLT), the fingerprint data when it was read, and the
 * card's serial number.
 */
public class invsIdCard {
    /** Name */
    public String name = "";
    /** Sex code as stored on the card ("1" male, "2" female) */
    public String sex = "";
    /** Nation code as stored on the card (e.g. "01") */
    public String nation = "";
    /** Birth date, yyyyMMdd */
    public String birth = "";
    /** Address */
    public String address = "";
    /** ID number */
    public String idNo = "";
    /** Issuing authority */
    public String police = "";
    /** First day of validity, yyyyMMdd */
    public String start = "";
    /** Last day of validity, yyyyMMdd (or the text the card holds, e.g. for long-term cards) */
    public String end = "";
    /** Photo in the card's compressed WLT format, decoded with invswlt.Wlt2Bmp */
    public byte[] wlt = new byte[0];
    /** True when fingerprint data was read */
    public boolean bFinger = false;
    /** Fingerprint data (1024 bytes when bFinger) */
    public byte[] finger = new byte[0];
    /** Serial number of the card (8 bytes) */
    public byte[] id;
    /** Serial number as hex text */
    public String id1 = "";
}
