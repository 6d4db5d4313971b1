/*
 * Reads a card through two transports, a USB reader driven by HID control transfers and an NFC-B
 * tag driven by Android's NfcB, and sends the card data to a remote server over invssock to get
 * the decoded record. On the USB side, InitComm opens and claims the device, and SendCmd frames a
 * command with a length and XOR checksum and sends it. RecvCmdResult then collects the reply into
 * the shared mData buffer, and callers copy fields out of it at fixed offsets. The server-assisted
 * reads exchange messages d1, d2 and d3, stream four card files as d4 chunks, and receive the
 * record with d7. The result is kept in mCard and keyed by the serial in mCardId. Because mData,
 * filedata, CardSn and mCardId are shared instance state, calls on one instance must not overlap.
 */
package com.telvetor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;

public class termb {
    /**
     * Broadcast action placed in the PendingIntent passed to UsbManager.requestPermission; this
     * class registers no receiver for it.
     */
    private  static final  String ACTION_USB_PERMISSION = "com.guoteng.USB_PERMISSION";
   private NfcAdapter mNfcAdapter;
    private IntentFilter[] mTagFilters;
    private PendingIntent mPendingIntent;
    private String[][] mTechLists;
    private NfcB mNfcb;
   /**
    * Last decoded card record. It is replaced by every successful read; NfcReadCard and
    * NfcReadCard1 return it unchanged when the card serial matches mCardId, and GetFingerData
    * reads from it.
    */
   public   invsIdCard  mCard=null;
    /**
     * Null while closed; SendData and RecvData catch the resulting exception and report failure
     * instead of throwing.
     */
    private UsbDeviceConnection myDeviceConnection=null;
    /**
     * Holds exactly one 64-byte input report; RecvData always requests 64 bytes into it.
     */
    private byte[] mTmp=new byte[64];
    private String mSamId="";

    /**
     * Milliseconds RecvCmdResult keeps polling for a reply to the longer commands.
     */
    private final long  TIMEOUT=1100;
    private byte[] mSamCheckData=new byte[55];
    /**
     * Receive buffer reused by every USB command: frame header at 0-4, length field at 5-6, status
     * byte at 9, payload from 10. Callers must copy out what they need before the next SendCmd
     * clears it.
     */
    private byte[] mData=new byte[2500];
    /**
     * Length field of the last reply, as set by RecvCmdResult; stays 0 until a header and length
     * have arrived.
     */
    int m_iDataLen=0;
    byte [] TransData=new byte[ 3000];
    /**
     * Serial of the card that produced mCard. CloseComm and NfcCloseComm zero it, and the read
     * methods write it again after a successful read.
     */
    byte[ ] mCardId =new byte[8];
    /**
     * Assembled in steps: ExtFindCardCmd fills 0-11, ExtSelCardCmd fills 12, and ExtReadCardIDCmd
     * fills 13-52. Those three must therefore run in that order.
     */
    private byte[] mCardData=new byte[53];
    /**
     * Server address and port for invssock.connect; ExtSetSvr must set them before any
     * server-assisted read.
     */
    private String mSvrIp="";
    private int mSvrPort=3333;
    /**
     * Two-byte payload sent with the d3 and bb server messages.
     */
    private byte[] OkByte=new byte[]{(byte)0x90,0};
    /**
     * Chunk frame for d4 messages: file id at 0-1, sequence at 2, length at 3, data from 4, then a
     * two-byte trailer. Its 1024-byte size caps cmdMax at 1018.
     */
    byte [] filedata=new byte[1024];
    /**
     * Returns 1 once a matching reader is open, claimed and has answered the SAM id request. It
     * returns -3 if that request fails, and -1 for every other failure.
     */
    public  int InitComm(Context context){
        try {
            // Drops any connection left open by an earlier call; this also zeroes mCardId.
            CloseComm();
            UsbManager mUsbManager;
            UsbDevice device = null;
            UsbInterface usbIf;
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList.size() == 0) {
                return -1;
            }
            // Only the two vendor/product pairs are accepted; if several such devices are
            // attached, the last one iterated is used.
            for (UsbDevice dev : deviceList.values()) {
                if ((dev.getVendorId() == 4292 && dev.getProductId() == 33896) ||
                        (dev.getVendorId() == 4292 && dev.getProductId() == 46110))
                    device = dev;
            }
            if (device == null) {
                return -1;
            }

            // requestPermission only shows the system prompt and returns at once. If access was
            // not already granted, the following check returns -1, and a later InitComm call
            // succeeds after the user has allowed it.
            if (!mUsbManager.hasPermission(device)) {
                mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
            }
            if (!mUsbManager.hasPermission(device)) {
                return -1;
            }
            myDeviceConnection = mUsbManager.openDevice(device);
            if (myDeviceConnection == null) {
                return -1;
            }
            usbIf = device.getInterface(0);
            if (usbIf == null) {
                return -1;
            }

            // force=true makes Android detach any kernel driver bound to the interface so that
            // control transfers reach the reader.
            if (!myDeviceConnection.claimInterface(usbIf, true)) {
                return -1;
            }

            // The SAM id is the first command exchanged on a new connection; ReadCard(Context,
            // boolean) later checks its prefix.
            mSamId = ReadSamidCmd();
            if (mSamId == "")
                return -3;
            return 1;
        }catch (Exception e){
            SystemClock.sleep(10);
            return -1;
        }
    }

    /**
     * HID SET_REPORT to an output report with a 100 ms timeout. It returns true only when the
     * transfer reports exactly len bytes, so a short write counts as failure.
     */
    private  boolean  SendData(byte []  data,int len)
    {
        int iRet=0;
        try {
             iRet = myDeviceConnection.controlTransfer(0x21, 0x09, 0x0200, 0, data, len, 100);
        }catch (Exception e){
            return  false;
        }
        if (iRet == len)
            return true;
        else
            return false;
    }

    /**
     * HID GET_REPORT of one input report into mTmp, copied to data at start. It returns the byte
     * count, or 0 if nothing arrived. A negative transfer result makes arraycopy throw, so that
     * result and a null connection both return -2.
     */
    private int  RecvData(byte [] data,int start ,int MaxLen)
    {
        try {
            int iRet=0;
            iRet = myDeviceConnection.controlTransfer(0xa1, 0x01, 0x0100, 0, mTmp, 64, 100);
            System.arraycopy(mTmp, 0, data, start, iRet);
            return iRet;
        }catch (Exception e) {
            return -2;
        }
    }

   /**
    * XOR of iLen bytes starting at iOff. For example, bytes 00 04 A0 03 give 0x00^0x04^0xA0^0x03 =
    * 0xA7.
    */
   private byte ChkSum(byte []pData,int  iOff,int  iLen)
    {
        int  i;
        byte byLrc = 0;
        if (iLen == 0)
            return 0;
        for(i=0;i<iLen;i++)
            byLrc ^= pData[i+iOff];
        return byLrc;
    }

    /**
     * Builds header AA AA AA 96 69, a 2-byte big-endian length, the payload and one checksum byte,
     * then sends it as one report. For byLen=2 the frame is 10 bytes: length 00 03 at 5-6, payload
     * at 7-8, checksum at 9.
     */
    private boolean  SendCmdData(byte[] pSendData,int byLen)
    {
        byte []pData=new byte[50];
        pData[0]=(byte)0xAA;
        pData[1]=(byte)0xAA;
        pData[2]=(byte)0xAA;
        pData[3]=(byte)0x96;
        pData[4]=(byte)0x69;
        int iDataLen=7+byLen+1;
        // The 50-byte frame limits the payload to 42 bytes; a longer one returns false without
        // sending.
        if(iDataLen>50)
            return false;
        // The length counts the payload plus the checksum byte, which is the same rule
        // RecvCmdResult uses when it decodes replies.
        pData[5]=(byte)(((byLen+1)>>8)&0xff);
        pData[6]=(byte)((byLen+1)&0xff);
        System.arraycopy(pSendData,0,pData,7,byLen);
        // The checksum covers the length field and the payload (bytes 5 through 6+byLen) but not
        // the header.
        pData[iDataLen-1]=ChkSum(pData, 5, byLen+2);
        return SendData(pData,iDataLen);
    }
    /**
     * Uses uptime, so timeouts are not disturbed by wall-clock changes.
     */
    long GetTickCount(){
       return SystemClock.uptimeMillis();
    }
    /**
     * Polls RecvData until a whole frame arrives or dwTimeout ms pass. It returns the status byte
     * at mData[9] for a frame whose checksum matches. It returns 0 on timeout or checksum
     * mismatch, and because 0 never equals 0x90, callers see that as failure.
     */
    private int  RecvCmdResult(long  dwTimeout)
    {
        // Clearing first keeps bytes from a previous reply from being taken as part of this one.
        Arrays.fill(mData, (byte)0);
        int i,ret=0,len;
        byte []pSamData={(byte)0xAA,(byte)0xAA,(byte)0xAA,(byte)0x96,(byte)0x69};
        m_iDataLen=0;
        int iSamHead=5,iIndex=0,iGetHead=0;
        long t1=GetTickCount();
        while((GetTickCount()-t1)<dwTimeout)
        {
            len=RecvData(mData, iIndex,mData.length- iIndex);
            // Empty or failed reads are retried at once until the timeout expires.
            if(len==0) continue;
            if(len<0) continue;
            iIndex+=len;
            // Nothing can be checked until all five header bytes are present.
            if(iIndex<iSamHead)continue;

            // The header is verified once per frame; iGetHead stays set while the rest of the
            // frame accumulates.
            if(iGetHead==0)
            {
                for(i=0;i<iSamHead;i++)
                {
                    if(mData[i]!= pSamData[i])
                        break;
                }
                // On a bad header everything gathered so far is discarded, and the method waits 50
                // ms before starting over at index 0.
                if(i!=iSamHead)
                {
                    SystemClock.sleep( 50);
                    iIndex = 0;
                    continue;
                }
                iGetHead=1;
            }
            // The length is read once at least 8 bytes (header, two length bytes and one more) are
            // present.
            if((ret==0)&&(iIndex>(iSamHead+2)))
            {
                ret= ((mData[iSamHead]&0xff)<<8)+(0x00ff&mData[iSamHead+1]);
                m_iDataLen=ret;
            }
            // The frame is complete when the bytes after the length field reach ret; for ret=4
            // that means iIndex of at least 11.
            if((iIndex-(iSamHead+2)) >= ret)
            {
                // For ret=4, the XOR of mData[5..9] must equal mData[10], and mData[9] is then
                // returned as the status.
                byte byCHKSRC = ChkSum(mData, iSamHead, ret+2-1);
                if (byCHKSRC != mData[iSamHead+ret+1])
                    return 0x00;
                else
                    return (mData[iSamHead+4])&(0xff);
            }
        }
        return 0;
    }

    /**
     * Sends, sleeps iDly ms to give the reader time to work, then waits up to dwTimeout ms. It
     * returns 0 if the send fails, otherwise RecvCmdResult's status.
     */
    private int  SendCmd( byte [] pSend,int   iSendLen,int iDly,long  dwTimeout){
        if(SendCmdData( pSend,iSendLen)== false)
            return 0;
        if(iDly>0)
            SystemClock.sleep( iDly);
        return RecvCmdResult(dwTimeout);
    }

   /**
    * Formats 16 bytes as five little-endian unsigned groups of 2, 2, 4, 4 and 4 bytes joined by
    * '-'. For example, 05 00 | 01 00 | 10 27 00 00 | ... starts "5-1-10000-".
    */
   private String SamID_Caculate(byte [] pData,int iOff){
        String  strSamID="";
        long     Id1;

        Id1 = (((long)(pData[iOff+0])&0xff)<<0) + (((long)(pData[iOff+1])&0xff)<<8);
        strSamID += Long.toString(Id1);
        strSamID += "-";
        Id1 = ( ((long)(pData[iOff+2])&0xff)<<0) + ( ((long)(pData[iOff+3])&0xff)<<8);
        strSamID += Long.toString(Id1);
        strSamID += "-";
        Id1 = ( ((long)(pData[iOff+4])&0xff)<<0) + ( ((long)(pData[iOff+5])&0xff)<<8)+( ((long)(pData[iOff+6])&0xff)<<16)+( ((long)(pData[iOff+7])&0xff)<<24);
        strSamID += Long.toString(Id1);
        strSamID += "-";
        Id1 = ( ((long)(pData[iOff+8])&0xff)<<0) + ( ((long)(pData[iOff+9])&0xff)<<8)+( ((long)(pData[iOff+10])&0xff)<<16)+( ((long)(pData[iOff+11])&0xff)<<24);
        strSamID += Long.toString(Id1);
        strSamID += "-";
        Id1 = ( ((long)(pData[iOff+12])&0xff)<<0) + ( ((long)(pData[iOff+13])&0xff)<<8)+( ((long)(pData[iOff+14])&0xff)<<16)+( ((long)(pData[iOff+15])&0xff)<<24);
        strSamID += Long.toString(Id1);
        return strSamID;
    }

   /**
    * On status 0x90, copies 16 payload bytes (mData[10..25]) into pSamData; otherwise returns the
    * status and leaves pSamData untouched.
    */
   int ExtGetDevIdCmd( byte [] pSamData){
        byte[] pSend={};
        int  iRet= SendCmd( pSend,2,0x96,TIMEOUT); 
        if (iRet != 0x90)
            return iRet;
        System.arraycopy(mData, 10, pSamData, 0, 16);
        return iRet;
    }
    /**
     * Also stores the result in mSamId; returns "" for any status other than 0x90.
     */
    public   String  ReadSamidCmd(){
        byte []pSend={};
        int  iRet= SendCmd( pSend,2,0x96,TIMEOUT); 
        if (iRet != 0x90)
            return "";
        mSamId= SamID_Caculate(mData,10);
       return mSamId;
    }
   public  int FindCardCmd(){
        byte []pSend={};
        return SendCmd( pSend,2,0x64,TIMEOUT);
    }
    public int  SelCardCmd(){
         byte []pSend={};
         return SendCmd( pSend,2,0x64,TIMEOUT);
     }
     /**
      * Runs find then select and ignores both statuses; callers rely on the status of the command
      * that follows.
      */
     public  void   Authenticate(){
         FindCardCmd(); 
         SelCardCmd();
     }

    /**
     * Zeroes mCardId first, so a cached card no longer matches. Close errors are ignored, and the
     * field is nulled so repeated calls do nothing further.
     */
    public  void  CloseComm(){
        BytesFill(mCardId,0);
        if(myDeviceConnection!=null) {
            try {
                myDeviceConnection.close();
            }catch (Exception e){

            }
        }
        myDeviceConnection=null;
    }

    /**
     * Returns the SAM id string encoded in the platform default charset, or null when the id could
     * not be read.
     */
    public byte[] ReadSamId(){
        String  samid=  ReadSamidCmd();
        if(samid==""){
            return  null;
        }
        return samid.getBytes();
    }

    /**
     * Sends cla, ins and pInData as one command payload. pInData may hold at most 40 bytes,
     * because 40+2 is the 42-byte frame limit; past that the send fails and 0 is returned.
     */
    public  int   ExtTransCmd(final int cla, int ins, final byte[]  pInData, final  byte[]  pOutData){
        TransData[0]=(byte)cla;
        TransData[1]=(byte)ins;
        if(pInData!=null)
            System.arraycopy(pInData,0,TransData,2,pInData.length);
        int iRet= SendCmd( TransData,(pInData==null?0:pInData.length)+2,0,TIMEOUT); 
        if(pOutData==null)
            return iRet;
        // On 0x90, copies m_iDataLen bytes from mData[10]; otherwise copies the two bytes at
        // mData[7..8]. pOutData must be large enough for either case.
        if(iRet==0x90)
            System.arraycopy(mData, 10, pOutData, 0, m_iDataLen);
        else
            System.arraycopy(mData, 7, pOutData, 0, 2);
        return  iRet;
    }

   /**
    * Waits 5 ms and 100 ms for the reply. On 0x90, stores 12 payload bytes in mCardData[0..11].
    */
   private int ExtFindCardCmd(){
        byte []pSend={};
        int iRet=0;
        iRet = SendCmd( pSend,2,0x05,100); 
        if (iRet != 0x90)
            return iRet;
        System.arraycopy(mData, 10, mCardData, 0, 12);
        return iRet;
    }
   /**
    * On 0x90, stores one payload byte in mCardData[12].
    */
   private  int  ExtSelCardCmd(){
        byte []pSend={};
        int iRet=0;
        iRet = SendCmd( pSend,2,0x05,100);
        if (iRet != 0x90)	
            return iRet;
        System.arraycopy(mData, 10, mCardData, 12, 1);
        return  iRet;
    }
   /**
    * On 0x90, fills mCardData[13..44] from mData[18..49] and mCardData[45..52] from mData[10..17].
    * It then writes into pCardData a 2-byte header (0x30, then 0x10 if bCard1 is true, else 1)
    * followed by all 53 bytes, 55 in total.
    */
   private  int ExtReadCardIDCmd(final  byte[] pCardData,boolean bCard1){
        byte []pSend={};
        int iRet=0;
        iRet = SendCmd( pSend,2,0x0f,100); 
        if(iRet!=0x90)	
            return iRet;
        System.arraycopy(mData, 18, mCardData, 13, 32);
        System.arraycopy(mData, 10, mCardData, 45, 8);
        pCardData[0]=0x30;
        pCardData[1]=1;
        if(bCard1)
                pCardData[1]=0x10;
        System.arraycopy(mCardData, 0, pCardData, 2, 53);
        return iRet;
    }

   /**
    * Sends c7 01 followed by the first 10 bytes of pInData. On 0x90, copies 16 payload bytes into
    * pOutData, which therefore needs room for 16.
    */
   private int  ExtValidKeyACmd(final byte[] pInData, final byte[] pOutData){
        byte []pSend=new byte[12];
        pSend[0]=(byte)0xc7;
        pSend[1]=1;
        System.arraycopy(pInData, 0, pSend, 2, 10);
        int iRet=0;
        iRet = SendCmd( pSend,12,0x19,100); 
        if(iRet!=0x90)	
            return iRet;
        System.arraycopy(mData, 10, pOutData, 0, 16);
        return iRet;
    }
  /**
   * Sends c8 01 plus the first 10 bytes of pInData and returns only the status.
   */
  private int   ExtValidKeyBCmd(final byte [] pInData){
        byte []pSend=new byte[12];
        pSend[0]=(byte)0xc8;
        pSend[1]=1;
        System.arraycopy(pInData, 0, pSend, 2, 10);
        return SendCmd( pSend,12,0x0f,100);
    }

    private int  ExtSelFileCmd(int   iType,int   fileId){
        byte []pSend={};
        return SendCmd( pSend,4,0x0f,100);
    }

   /**
    * On 0x90, copies dataLen payload bytes to pData starting at index 4, the data slot of the
    * filedata chunk layout.
    */
   private  int  ExtReadFileCmd(int   iType,int   offset,int   dataLen,final  byte[] pData){
        byte []pSend={};
        int iRet=0;
        iRet = SendCmd( pSend,5,0x0f,100); 
        if(iRet!=0x90)	
            return iRet;
        System.arraycopy(mData, 10, pData, 4, dataLen);
        return  iRet;
    }
    /**
     * Only stores the values; the connection is opened later by each server-assisted read.
     */
    public void   ExtSetSvr(String svrip,int svrPort){
         mSvrIp=svrip;
         mSvrPort=svrPort;
    }
    /**
     * Little-endian from the first two bytes: {0x34, 0x12} gives 0x1234.
     */
    public int	byte2int4(byte []pData)
    {
        int	ret=((pData[1]<<8)&0xff00)+(pData[0]&0xff);
        return ret;
    }
    public int	byte2int2(byte []pData)
    {
        int	ret=((pData[1]<<24)&0xff000000)+((pData[1]<<16)&0xff0000)+((pData[1]<<8)&0xff00)+(pData[0]&0xff);
        return ret;
    }

    /**
     * Sends bb with OkByte to the server before closing the socket, then closes USB, which also
     * zeroes mCardId.
     */
    private  void   ClearComm(int sockId){
    invssock.sendSockCmd(sockId,0xbb,OkByte,2,10); 
        invssock.closeCmd(sockId);
        CloseComm(); 
    }
    // Returns 0 on success, otherwise -((fileId-0x6000)*10+step) with step 1=select, 2=read, 3=send
    private  int   ReadCardFile(int sockId,int fileId,int fileLen,int cmdMax){
        int  dlen=0;
        int len=0;
        int len1=0;
        byte xh=0;
        int  iRet=1;	
        // A failed select gives step 1; a cmdMax of 0 or above 1018 gives step 2 before anything
        // is read.
        if(0x90!=ExtSelFileCmd(1,fileId)){
            iRet=1;
        }else if(cmdMax<=0||cmdMax+6>filedata.length){
            iRet=2;
        }else {
            // The file id goes in big-endian, e.g. 0x6012 as 60 12.
            filedata[0] = (byte)((fileId>>8)&0xff);
            filedata[1] = (byte)(fileId & 0xff);
            filedata[2] = 0;
            while (true) {
                // Each chunk holds at most cmdMax bytes. For fileLen 214 and cmdMax 100 the chunks
                // are 100, 100 and 14, sent with sequence numbers 0, 1 and 2.
                len1 = fileLen - dlen;
                if (len1 > cmdMax)
                    len1 = cmdMax;
                iRet = ExtReadFileCmd(1, dlen, len1, filedata);
                if(iRet!=0x90)	{
                    iRet=2; break;
                }
                filedata[2] = xh++;
                filedata[3] = (byte)len1;
                // After the data comes the 0x90 0x00 trailer, so each message is len1+6 bytes.
                filedata[4 + len1] = (byte)0x90;
                filedata[5 + len1] = 0;
                // The send counts as successful only when sendSockCmd returns 1.
                len = invssock.sendSockCmd(sockId, 0xd4, filedata, len1 + 6, 20);
                if (1 != len) {
                    iRet = 3;
                    break;
                }
                dlen += len1;
                if (dlen >= fileLen) {
                    return 0;
                }
            }
        }
        // For example, a read failure on 0x6012 gives 0x12*10+2 = 182 and returns -182.
        iRet=(fileId-0x6000)*10+iRet;
        return -1*iRet;
    }
    /**
     * Reads the card over USB and relays it to the server. It returns 0 on success, -1 if InitComm
     * fails, -11 to -13 for reader steps, -14 to -25 for server steps, or ReadCardFile's code.
     */
    public int   ExtReadCard( Context context, boolean bCard1){
        byte  []pCardData=new byte[53+2];
        byte []pCardBuf=new byte[16];
        byte [] pRandAuthA=null;
        byte  []pCardRandAuthB={};
        int  iRet=0;
        byte [] mExtId =new byte[16];
        byte[] RCV={};
        // InitComm closes any earlier connection first, so mCardId is zero from here on.
        if(1!=InitComm( context)){
            return -1;
        }
        iRet=ExtGetDevIdCmd(mExtId);
        if (iRet != 0x90) {
            CloseComm();
            return -11;
        }
        // Device id and find failures both return -11.
        iRet=ExtFindCardCmd();
        if (iRet != 0x90) {
            CloseComm();
            return -11;
        }
        iRet=ExtSelCardCmd();
        if (iRet != 0x90) {
            CloseComm();
            return -12;
        }
        iRet=ExtReadCardIDCmd(pCardData ,bCard1);
        if (iRet != 0x90) {
            CloseComm();
            return -13;
        }
        if(BytesEqual(CardSn,mCardId)&&mCard!=null){
            CloseComm();
            System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
            return 0;
        }
        // CardSn takes pCardData[47..54], i.e. mData[10..17] of the read-ID reply.
        System.arraycopy(pCardData,47,CardSn,0,8);
        int sockId=-1;

        // 4000 ms connect timeout; a negative id means no connection.
        sockId=invssock.connect(mSvrIp,mSvrPort,4000);
        if(sockId<0) {
            CloseComm();
            return -14;
        }

        // Only the first 47 bytes are sent, which leaves out the 8 serial bytes. Only this failure
        // adds a 1000 ms pause.
        if(1!=invssock.sendSockCmd(sockId,0xd1,pCardData,47,20)){
            ClearComm(sockId);
            SystemClock.sleep(1000);
            return -17;
        }

         // The d1 reply must have at least 16 bytes. copyOfRange then takes bytes 16-25 and pads
         // with zeros when the reply is shorter than 26.
         RCV=invssock.recvSockCmd(sockId,0xd1,2000);
        if(RCV==null||RCV.length<16){
            ClearComm(sockId);
            return -18;
        }
        pRandAuthA=Arrays.copyOfRange(RCV, 16, 16+10);
        // The 16 bytes the reader returns go to the server as d2.
        if(0x90!=ExtValidKeyACmd(pRandAuthA,pCardBuf)){
            ClearComm(sockId);
            return -19;
        }
        if(1!=invssock.sendSockCmd(sockId,0xd2,pCardBuf,16,20)){
            ClearComm(sockId);
            return -20;
        }
        RCV=invssock.recvSockCmd(sockId,0xd2,2000);
        // The d2 reply is passed to ExtValidKeyBCmd, which reads 10 bytes of it, hence the length
        // check.
        if(RCV==null||RCV.length<10){
            ClearComm(sockId);
            return -21;
        }
        pCardRandAuthB=RCV;
        iRet=ExtValidKeyBCmd(pCardRandAuthB);
        if(0x90!=iRet){
            ClearComm(sockId);
            return -22;
        }
        if(1!=invssock.sendSockCmd(sockId,0xd3,OkByte,2,20)){
            ClearComm(sockId);
            return -23;
        }
        RCV=invssock.recvSockCmd(sockId,0xd3,2000);
        if(RCV==null||RCV.length<1){
            ClearComm(sockId);
            return -24;
        }
        // The first byte of the d3 reply sets the chunk size, 0 to 255. A 0 makes the first file
        // fail with step 2: 0x11*10+2 = 172, returned as -172.
        int cmdMax=((int)RCV[0])&0xff;

        // The four files are read in fixed order, and the first failure aborts with its code.
        iRet=ReadCardFile(sockId,0x6011,214,cmdMax);
        if(iRet!=0){
            ClearComm(sockId);
            return iRet;
        }
        iRet=ReadCardFile(sockId,0x6012,256,cmdMax);
        if(iRet!=0){
            ClearComm(sockId);
            return iRet;
        }
        iRet=ReadCardFile(sockId,0x6013,1024,cmdMax);
        if(iRet!=0){
            ClearComm(sockId);
            return iRet;
        }
        iRet=ReadCardFile(sockId,0x6021,1024,cmdMax);
        if(iRet!=0){
            ClearComm(sockId);
            return iRet;
        }
        // d7 carries the record that is decoded below.
        RCV=invssock.recvSockCmd(sockId,0xd7,2000);
        if(RCV==null){
            ClearComm(sockId);
            return -25;
        }
        // ClearComm zeroes mCardId, so it is written again below only after decoding.
        ClearComm(sockId);
        // The record starts at offset 16 when bCard1 is true and at 14 otherwise.
        if(bCard1)
            mCard=   invsUtil.IdCardByte2String(RCV,16,bCard1);	
        else
            mCard=   invsUtil.IdCardByte2String(RCV,14,bCard1);	

        System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
        mCard.id= mCardId;
        // id1 is the hex string of the 8 serial bytes.
        mCard.id1=  invsUtil.bytesToHexString( mCardId,0,8);
        return 0;
    }

    /**
     * A connect failure also closes the tag and nulls mNfcb.
     */
    private boolean   NfcConnect(){
        try {
            mNfcb.connect();
        }catch (Exception e){
            NfcCloseComm();
            return false;
        }
        return true;
    }
    /**
     * Returns null when no tag is open or transceive throws; callers treat null as failure.
     */
    private byte[] NfcSend(byte [] send){
        if(mNfcb==null)
            return null;
        byte[] res;
        try {
            res= mNfcb.transceive(send);
        }catch (Exception e){
            res=null;
        }
             return  res;
    }

    /**
     * Success means only that some reply arrived; its content is not checked.
     */
    private int   NfcFindCardCmd(){
        byte[] send =new byte[3];
        send[0]=5;
        byte[] res=NfcSend(send);
        if(res==null)
            return  -1;
        return 0x90;
    }
    /**
     * As with the find command, only a non-null reply is required.
     */
    private  int   NfcSelCardCmd(){
        byte[] send =new byte[9];
        send[0]=29;
        send[6]=8;
        send[7]=1;
        send[8]=8;
        byte[] res=NfcSend(send);
        if(res==null)
            return  -1;

        return 0x90;
    }
    /**
     * Sends 00 36 00 00 08. The reply needs at least 9 bytes with 0x90 at index 8, and its first 8
     * bytes become the serial.
     */
    private int   NfcReadCardSnCmd(byte[] cardSn) {
        byte[] send =new byte[5];
        send[1]=0x36;
        send[4]=8;
        byte[] res=NfcSend(send);
        if(res==null||res.length<9)
            return  -1;
        if(res[8]!=(byte)0x90)
            return  -1;
        System.arraycopy(res,0,cardSn,0,8);

        return 0x90;
    }

    /**
     * Selects file 0x6002, accepting a reply whose first byte is 0x90, then reads 32 bytes, which
     * must be followed by 0x90. The 32 bytes go to pCardData[15..46] behind the header; bytes 2-14
     * keep the zeros of a new array.
     */
    private  int   NfcReadCardIdCmd(  final byte[] pCardData,boolean bCard1){
        byte[] send =new byte[7];
        send[1]=(byte)0xA4;
        send[4]=2;
        send[5]=0x60;
        send[6]=0x02;
        byte[] res=NfcSend(send);
        if(res==null||res[0]!=(byte)0x90)
            return  -1;

        send =new byte[5];
        send[0]=(byte)0x80;
        send[1]=(byte)0xb0;
        send[4]=32;
        res=NfcSend(send);
        if(res==null||res.length<33)
            return  -1;
        if(res[32]!=(byte)0x90)
            return  -1;
        pCardData[0]=0x30;
        pCardData[1]=1;
        if(bCard1)
            pCardData[1]=0x10;
        System.arraycopy(res,0,pCardData,15,32);
        return 0x90;
    }

    /**
     * Same exchange as NfcReadCardIdCmd, but with header a0 followed by 5 if bCard1 is true, else
     * 3.
     */
    private  int   NfcReadCardId1Cmd(  final byte[] pCardData,boolean bCard1){
        byte[] send =new byte[7];
        send[1]=(byte)0xA4;
        send[4]=2;
        send[5]=0x60;
        send[6]=0x02;
        byte[] res=NfcSend(send);
        if(res==null||res[0]!=(byte)0x90)
            return  -1;

        send =new byte[5];
        send[0]=(byte)0x80;
        send[1]=(byte)0xb0;
        send[4]=32;
        res=NfcSend(send);
        if(res==null||res.length<33)
            return  -1;
        if(res[32]!=(byte)0x90)
            return  -1;
        pCardData[0]=(byte)0xa0;
        pCardData[1]=3;
        if(bCard1)
            pCardData[1]=5;
        System.arraycopy(res,0,pCardData,15,32);
        return 0x90;
    }
    /**
     * Concatenates bt1 then bt2 into a new array; neither may be null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
    /**
     * Sends 00 88 00 52 0A plus pInData and keeps the first 8 reply bytes. It then sends 00 84 00
     * 00 08 and keeps 8 more. Both replies need 0x90 at index 8, and pOutData needs room for 16.
     */
    private int   NfcValidKeyACmd(byte[] pInData, byte[] pOutData){
        byte[] send =new byte[5];
        send[1]=(byte)0x88;
        send[3]=0x52;
        send[4]=8+2;

        byte[] res=NfcSend(byteMerger( send,  pInData));
        if(res==null||res.length<9)
            return  -1;
        if(res[8]!=(byte)0x90)
            return  -1;
        System.arraycopy( res,0,pOutData, 0, 8);
        send =new byte[5];
        send[1]=(byte)0x84;
        send[4]=8;
        res=NfcSend(send);
        if(res==null||res.length<9||res[8]!=(byte)0x90)
            return  -1;
        System.arraycopy( res,0,pOutData, 8, 8);
        return 0x90;
    }
    /**
     * Sends 00 82 00 52 0A followed by all of pKeyData. Success requires the first reply byte to
     * be 0x90.
     */
    int  NfcValidKeyBCmd(byte[] pKeyData){
        byte[] send =new byte[5];
        send[1]=(byte)0x82;
        send[3]=0x52;
        send[4]=8+2;
        byte[] res=NfcSend(byteMerger( send,  pKeyData));
        if(res==null||res[0]!=(byte)0x90)
            return  -1;

        return 0x90;
    }
    /**
     * Selects fileId as two big-endian bytes; e.g. 0x6013 is sent as 60 13.
     */
    int   NfcSelFileCmd(int fileId){
        byte[] send =new byte[7];
        send[1]=(byte)0xA4;
        send[4]=2;
        send[5]=(byte)(0xff&(fileId>>8));
        send[6]=(byte)(0xff&(fileId));
        byte[] res=NfcSend(send);
        if(res==null||res[0]!=(byte)0x90)
            return  -1;

        return 0x90;
    }

   /**
    * Sends 00 B0 with a big-endian offset and length. The reply must hold len bytes followed by
    * 0x90, and the data go to pData[4...].
    */
   int   NfcReadFileCmd(int offset,int len,byte []pData){
        byte[] send =new byte[5];
        send[1]=(byte)0xB0;
        send[2]=(byte)(0xff&(offset>>8));
        send[3]=(byte)(0xff&(offset));
        send[4]=(byte)len;
        byte[] res=NfcSend(send);
        if(res==null||res.length<=len)
            return  -1;
        if(res[len]!=(byte)0x90)
            return  -1;

        System.arraycopy(res,0,pData, 4, len);

        return  0x90;
    }
    // Returns 0 on success, otherwise -((fileId-0x6000)*10+step) with step 1=select, 2=read, 3=send
    private  int   NfcReadCardFile(int sockId,int fileId,int fileLen,int cmdMax){
        int  dlen=0;
        int len=0;
        int len1=0;
        byte xh=0;
        int  iRet=1;
        // Same chunking and error codes as ReadCardFile, but through the NFC select and read
        // commands.
        if(0x90!=NfcSelFileCmd(fileId)){
            iRet=1;
        }else if(cmdMax<=0||cmdMax+6>filedata.length){
            iRet=2;
        }else {
            filedata[0] = (byte)((fileId>>8)&0xff);
            filedata[1] = (byte)(fileId & 0xff);
            filedata[2] = 0;
            while (true) {
                len1 = fileLen - dlen;
                if (len1 > cmdMax)
                    len1 = cmdMax;
                iRet = NfcReadFileCmd(dlen, len1, filedata);
                if(iRet!=0x90)	{
                    iRet=2; break;
                }
                filedata[2] = xh++;
                filedata[3] = (byte)len1;
                filedata[4 + len1] = (byte)0x90;
                filedata[5 + len1] = 0;
                len = invssock.sendSockCmd(sockId, 0xd4, filedata, len1 + 6, 20);
                if (1 != len) {
                    iRet = 3;
                    break;
                }
                dlen += len1;
                if (dlen >= fileLen) {
                    return 0;
                }
            }
        }
        iRet=(fileId-0x6000)*10+iRet;
        return -1*iRet;
    }
    /**
     * Zeroes mCardId even when no tag is open; close errors are ignored.
     */
    private  void NfcCloseComm(){
        BytesFill( mCardId,0);
        if(mNfcb==null)
            return ;
        try {
            mNfcb.close();
        }catch (Exception e)
        {

        }
        mNfcb=null;

    }
    /**
     * Same order as ClearComm: tell the server, close the socket, then close the tag.
     */
    private  void  NfcClearComm(int sockId){
        invssock.sendSockCmd(sockId,0xbb,OkByte,2,10);
        invssock.closeCmd(sockId);
        NfcCloseComm();
    }
    /**
     * False when either array is null or the lengths differ; two equal empty arrays compare true.
     */
    boolean  BytesEqual(byte[] data1,byte[] data2){
        if(data1==null||data2==null)
            return false;
        if(data1.length!=data2.length)
            return false;
        for(int i=0;i<data1.length;i++){
            if(data1[i]!=data2[i])
                return false;
        }
        return  true;
    }
    /**
     * Ignores null; the value is truncated to a byte.
     */
    void   BytesFill(byte[] data1,int value){
        if(data1==null)
            return  ;
        for(int i=0;i<data1.length;i++){
            data1[i]=(byte)value;
        }
    }
    /**
     * Handles only ACTION_TECH_DISCOVERED intents and runs the same server exchange as ExtReadCard
     * over NfcB. It returns 0 on success and -1 for adapter, intent or action problems; the other
     * codes follow ExtReadCard.
     */
    public  int NfcReadCard(Context context, Intent intent , boolean bCard1){
        byte  []pCardData=new byte[53+2];
        byte []pCardBuf=new byte[16];
        byte [] pRandAuthA=null;
        byte  []pCardRandAuthB={};
        int  autoType=0;
        int  iRet=0;
        byte[] RCV={};
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if(mNfcAdapter==null){
            return  -1;
        }
        if(mNfcAdapter.isEnabled()==false){
         return  -1;
        }
        if(intent==null)
               return -1;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            Tag    mTag=(Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ;
            if(mTag==null)
               return -11;

            mNfcb= NfcB.get(mTag);
            if(mNfcb==null)
                return -11;
            if(NfcConnect()==false)
                return -11;
            // If the serial command fails, the tag id is copied into mCardId and the read
            // continues. If it succeeds and matches the cached serial, the cached card is
            // returned.
            iRet=NfcReadCardSnCmd(CardSn);
            if(iRet!=0x90){
                if(mTag.getId()!=null){
                    BytesFill(mCardId,0);
                    System.arraycopy(mTag.getId(),0,mCardId,0,mTag.getId().length);
                }
            }else {
                // A hit returns 0 with mCard unchanged and sends nothing to the server.
                if(BytesEqual(CardSn,mCardId)&&mCard!=null){
                    NfcCloseComm();
                    System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
                    return 0;
                }
             }

            autoType=NfcFindCardCmd();
            if(autoType!=0x90){
                NfcCloseComm();
                return -11;
            }
            autoType=NfcSelCardCmd();
            if(autoType!=0x90){
                NfcCloseComm();
                return -12;
            }
            autoType=NfcReadCardIdCmd(pCardData ,bCard1);
            if (autoType != 0x90) {
                NfcCloseComm();
                return -13;
            }
            int sockId=-1;

            sockId=invssock.connect(mSvrIp,mSvrPort,4000);
            if(sockId<0) {
                NfcCloseComm();
                return -14;
            }

            // From here the message order, timeouts and return codes match ExtReadCard.
            if(1!=invssock.sendSockCmd(sockId,0xd1,pCardData,47,20)){
                NfcClearComm(sockId);
                SystemClock.sleep(1000);
                return -17;
            }

            RCV=invssock.recvSockCmd(sockId,0xd1,2000);
            if(RCV==null||RCV.length<16){
                NfcClearComm(sockId);
                return -18;
            }
            pRandAuthA=Arrays.copyOfRange(RCV, 16, 16+10);
            if(0x90!=NfcValidKeyACmd(pRandAuthA,pCardBuf)){
                NfcClearComm(sockId);
                return -19;
            }
            if(1!=invssock.sendSockCmd(sockId,0xd2,pCardBuf,16,20)){
                NfcClearComm(sockId);
                return -20;
            }
            RCV=invssock.recvSockCmd(sockId,0xd2,2000);
            // Unlike the USB path, the d2 reply is accepted at any length.
            if(RCV==null){
                NfcClearComm(sockId);
                return -21;
            }
            pCardRandAuthB=RCV;
            iRet=NfcValidKeyBCmd(pCardRandAuthB);
            if(0x90!=iRet){
                NfcClearComm(sockId);
                return -22;
            }
            if(1!=invssock.sendSockCmd(sockId,0xd3,OkByte,2,20)){
                NfcClearComm(sockId);
                return -23;
            }
            RCV=invssock.recvSockCmd(sockId,0xd3,2000);
            if(RCV==null||RCV.length<1){
                NfcClearComm(sockId);
                return -24;
            }
            int cmdMax=((int)RCV[0])&0xff;

            iRet=NfcReadCardFile(sockId,0x6011,214,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6012,256,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6013,1024,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6021,1024,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            RCV=invssock.recvSockCmd(sockId,0xd7,2000);
            if(RCV==null){
                NfcClearComm(sockId);
                return -25;
            }
            NfcClearComm(sockId);
            if(bCard1)
                mCard=   invsUtil.IdCardByte2String(RCV,16,bCard1);
            else
                mCard=   invsUtil.IdCardByte2String(RCV,14,bCard1);

            // mCardId is refilled here because NfcClearComm has just zeroed it.
            System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
            mCard.id= mCardId;
            mCard.id1=  invsUtil.bytesToHexString( mCardId,0,8);
            if(mCard.id1.equalsIgnoreCase("0000000000000000"))
                mCard.id1="";
            return 0;
        }


        return -1;
    }

    /**
     * Differs from NfcReadCard in three ways. A null intent or another action returns -11. A
     * failed serial read aborts with -11. The d1 message uses the a0 header from
     * NfcReadCardId1Cmd.
     */
    public  int NfcReadCard1(Context context, Intent intent , boolean bCard1){
        byte  []pCardData=new byte[53+2];
        byte []pCardBuf=new byte[16];
        byte [] pRandAuthA=null;
        byte  []pCardRandAuthB={};
        int  autoType=0;
        int  iRet=0;
        byte[] RCV={};
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if(mNfcAdapter==null){
            return  -1;
        }
        if(mNfcAdapter.isEnabled()==false){
            return  -1;
        }
        if(intent==null)
            return -11;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag    mTag=(Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ;
            if(mTag==null)
                return -11;

            mNfcb= NfcB.get(mTag);
            if(mNfcb==null)
                return -11;
            if(NfcConnect()==false)
                return -11;
            iRet=NfcReadCardSnCmd(CardSn);
            if(iRet!=0x90){
                NfcCloseComm();
                return -11;
            }
            // A serial that matches a cached card returns 0 without contacting the server.
            if(BytesEqual(CardSn,mCardId)&&mCard!=null){
                NfcCloseComm();
                System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
                return 0;
            }


            autoType=NfcFindCardCmd();
            if(autoType!=0x90){
                NfcCloseComm();
                return -11;
            }
            autoType=NfcSelCardCmd();
            if(autoType!=0x90){
                NfcCloseComm();
                return -12;
            }
            autoType=NfcReadCardId1Cmd(pCardData ,bCard1);
            if (autoType != 0x90) {
                NfcCloseComm();
                return -13;
            }
            int sockId=-1;

            sockId=invssock.connect(mSvrIp,mSvrPort,4000);
            if(sockId<0) {
                NfcCloseComm();
                return -14;
            }

            if(1!=invssock.sendSockCmd(sockId,0xd1,pCardData,47,20)){
                NfcClearComm(sockId);
                SystemClock.sleep(1000);
                return -17;
            }

            RCV=invssock.recvSockCmd(sockId,0xd1,2000);
            if(RCV==null||RCV.length<16){
                NfcClearComm(sockId);
                return -18;
            }
            pRandAuthA=Arrays.copyOfRange(RCV, 16, 16+10);
            if(0x90!=NfcValidKeyACmd(pRandAuthA,pCardBuf)){
                NfcClearComm(sockId);
                return -19;
            }
            if(1!=invssock.sendSockCmd(sockId,0xd2,pCardBuf,16,20)){
                NfcClearComm(sockId);
                return -20;
            }
            RCV=invssock.recvSockCmd(sockId,0xd2,2000);
            if(RCV==null){
                NfcClearComm(sockId);
                return -21;
            }
            pCardRandAuthB=RCV;
            iRet=NfcValidKeyBCmd(pCardRandAuthB);
            if(0x90!=iRet){
                NfcClearComm(sockId);
                return -22;
            }
            if(1!=invssock.sendSockCmd(sockId,0xd3,OkByte,2,20)){
                NfcClearComm(sockId);
                return -23;
            }
            RCV=invssock.recvSockCmd(sockId,0xd3,2000);
            if(RCV==null||RCV.length<1){
                NfcClearComm(sockId);
                return -24;
            }
            int cmdMax=((int)RCV[0])&0xff;

            iRet=NfcReadCardFile(sockId,0x6011,214,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6012,256,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6013,1024,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            iRet=NfcReadCardFile(sockId,0x6021,1024,cmdMax);
            if(iRet!=0){
                NfcClearComm(sockId);
                return iRet;
            }
            RCV=invssock.recvSockCmd(sockId,0xd7,2000);
            if(RCV==null){
                NfcClearComm(sockId);
                return -25;
            }
            NfcClearComm(sockId);
            if(bCard1)
                mCard=   invsUtil.IdCardByte2String(RCV,16,bCard1);
            else
                mCard=   invsUtil.IdCardByte2String(RCV,14,bCard1);

            System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
            mCard.id= mCardId;
            mCard.id1=  invsUtil.bytesToHexString( mCardId,0,8);
            return 0;
        }


        return -11;
    }
    /**
     * On 0x90, copies 8 payload bytes into pCardId; otherwise returns the status.
     */
    public int  ReadCardId(final byte[] pCardId){
        byte []pSend={};
        int  iRet= SendCmd( pSend,2,0x64,TIMEOUT);
        if (iRet != 0x90)
            return iRet;
        System.arraycopy(mData, 10, pCardId, 0, 8);
        return iRet;
    }
    /**
     * Clears all three buffers, decodes the reply record from offset 14, and writes the text
     * fields joined by '|' (dates joined by '-') into pCardData. It returns 1 on success, the
     * reader status if the command fails, and 0x41 if conversion fails.
     */
    public int  ReadCard(final byte[] pCardData, final  byte[] pWltData,final  byte[] pCardBmp) {
        Arrays.fill(pCardData, (byte) 0);
        Arrays.fill(pWltData, (byte) 0);
        Arrays.fill(pCardBmp, (byte) 0);
        byte[] pSend = {};
        int iRet = 0;
        iRet = SendCmd(pSend, 2, 0x64, TIMEOUT);
        if (iRet != 0x90)
            return iRet;
        mCard = invsUtil.IdCardByte2String(mData, 10 + 4, false);
        String strData = invsUtil.Ucs22Gbk(mCard.name + "|" + mCard.sex + "|" + mCard.nation + "|" + mCard.birth + "|" + mCard.address + "|" + mCard.idNo + "|" + mCard.police + "|" + mCard.start + "-" + mCard.end);

        try {
            System.arraycopy(strData.getBytes(""), 0, pCardData, 0, strData.getBytes("").length);
        } catch (UnsupportedEncodingException e) {
            return 0x41;
        }
        // The photo is converted with invswlt and accepted only when it is exactly 38862 bytes
        // long.
        byte[] bmpImage = invswlt.Wlt2Bmp(mCard.wlt);
        if (bmpImage == null)
            return 0x41;
        if (bmpImage.length != 38862)
            return 0x41;
        System.arraycopy(bmpImage, 0, pCardBmp, 0, bmpImage.length);
        return 1;
    }
    /**
     * Same as ReadCard with buffers, except that the record is decoded from offset 16 with the
     * flag set to true.
     */
    public int  ReadCardExt(final byte[] pCardData, final  byte[] pWltData,final  byte[] pCardBmp){
        Arrays.fill(pCardData, (byte) 0);
        Arrays.fill(pWltData, (byte) 0);
        Arrays.fill(pCardBmp, (byte) 0);
        byte []pSend={};
        int  iRet= SendCmd( pSend,2,0x64,TIMEOUT);
        if (iRet != 0x90)
            return iRet;
        mCard=   invsUtil.IdCardByte2String(mData,10+6,true);
        String  strData=invsUtil.Ucs22Gbk(mCard.name     +"|"+	mCard.sex    	+"|"+	mCard.nation 	+"|"+	mCard.birth  	+"|"
                +	mCard.address	+"|"+	mCard.idNo   	+"|"+	mCard.police 	+"|"+	mCard.start  	+"-"+	mCard.end		);

        try {
            System.arraycopy(strData.getBytes(""),0,pCardData,0,strData.getBytes("").length);
        } catch (UnsupportedEncodingException e) {
            return 0x41;
        }
        byte[] bmpImage= invswlt.Wlt2Bmp( mCard.wlt);
        if(bmpImage==null)
            return 0x41;
        if(bmpImage.length!=38862)
            return 0x41;
        System.arraycopy(bmpImage,0,pCardBmp,0,bmpImage.length);
        return 1;
    }
    /**
     * Serial of the card being read, filled by ReadCardId, ExtReadCard or NfcReadCardSnCmd.
     */
    byte [] CardSn=new byte[8];
    /**
     * Direct USB read without the server. It returns 0 on success, -1 if the reader or SAM check
     * fails, -11 for an unexpected serial status, and -13 if the read command fails.
     */
    public int  ReadCard( Context context, boolean  bCard1){

        if(1!=InitComm( context)) {
            return -1;
        }
        // The first SAM id group must be exactly 5. For example, "5-1-..." passes and "15-..."
        // fails.
        String  samServ=mSamId.substring(0,2);
        if(!samServ.equals("5-")){
            CloseComm();
            return -1;
        }
        int  iRet=ReadCardId( CardSn);
        int  returnlen=14;
        // Statuses 0, 0x21 and 0x90 let the read go on; any other status closes the connection and
        // returns -11.
        if((iRet==0)||(iRet==0x21)||(iRet==-1)||(iRet==0x90)){
            if(iRet==0x90){
                if(BytesEqual( CardSn, mCardId)){
                    if(mCard != null){
                        CloseComm();
                        System.arraycopy(CardSn,0,mCardId,0,CardSn.length);
                        return 0;
                    }
                }
            }
            Authenticate();
            // Sends a0 followed by 3, or 5 when bCard1 is true, and then decodes from offset 14 or
            // 16 to match.
            byte  cmdData[]={(byte)0xa0,3};
            if(bCard1) {
                cmdData[1] = 5;
                returnlen=16;
            }
            iRet = SendCmd(cmdData, 2, 0x64, TIMEOUT);
            if (iRet != 0x90){
                CloseComm();
                return -13;
            }
        }else {
            CloseComm();
            return -11;
        }
        // On success the USB connection stays open; the next InitComm closes it.
        System.arraycopy( CardSn,0, mCardId,0, CardSn.length);
        mCard=  invsUtil.IdCardByte2String( mData,returnlen  ,  bCard1);
        mCard.id= mCardId;
        mCard.id1= invsUtil.bytesToHexString( mCardId,0,8);
        return 0;
    }
    /**
     * Requires a decoded card in mCard. It copies the first 1024 finger bytes into pfinger and
     * returns 1024, or returns 0 when the card reports none.
     */
    public int   GetFingerData(byte[]  pfinger){
        if(mCard.bFinger)
        {
            System.arraycopy(mCard.finger,0,pfinger,0, 1024);
            return 1024;
        }
        else
            return 0;
    }
    /**
     * Returns only the command status; pCardData is not written.
     */
    public int	 ReadApp(byte[]  pCardData){
        byte []pSend={};
        return SendCmd( pSend,2,100,TIMEOUT);
    }
    /**
     * Big-endian low 16 bits: 0x1234 gives {0x12, 0x34}.
     */
    public byte[]  int2byte2(int value){
        byte []data=new byte [2];
        data[0]=(byte)((value>>8)&0xff);
        data[1]=(byte)((value>>0)&0xff);
        return  data;
    }
    public byte[]  int2byte4(int value){
        byte []data=new byte [4];
        return  data;
    }

}
