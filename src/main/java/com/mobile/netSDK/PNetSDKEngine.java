/*
 * Wraps the RtspClient library to run a live or playback RTSP stream and optionally record it to a
 * file, tracking one engine index at a time. Live start passes the URI straight to the library.
 * Playback start first splits a composite URI into the stream URL, start and end times and device
 * credentials, then asks for time-based playback. The engine registers itself as the library
 * callback, so data and messages arrive in onDataCallBack and onMessageCallBack, which forward
 * them to the listener and feed the recorder. Stop and control calls need mRtspEngineIndex other
 * than -1, and recording needs a started state plus a stream header that has already arrived.
 */
package com.mobile.netSDK;

import android.net.Uri;
import android.util.Log;

import com.hik.mcrsdk.rtsp.ABS_TIME;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.mobile.exception.PNetSDKException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PNetSDKEngine implements NetSDKEngine, RtspClientCallback
{
    private final static String TAG = "PNetSDKEngine";
    
    private final int ERROR_HANDLE = -1;
    
    /**
     * Query keys looked up by getValue inside a playback URI; the two time keys carry millisecond
     * values.
     */
    private final String STARTTIME = "starttime";
    
    private final String ENDTIME = "endtime";
    
    private final String DEVICE_NAME = "devicename";
    
    private final String DEVICE_PASSWORD = "devicepassword";

    /**
     * Values for mNetSDKState; only the two start states allow startRecord to begin writing a
     * file.
     */
    private final int NETSDK_LIVE_START_STATE = 1;
    
    private final int NETSDK_LIVE_STOP_STATE = 2;
    
    private final int NETSDK_PLAYBACK_START_STATE = 3;
    
    private final int NETSDK_PLAYBACK_STOP_STATE = 4;
    
    /**
     * Value that mPlaybackPos takes once the library reports that playback has finished;
     * getPlaybackPosition otherwise reports the initial position of 0.
     */
    private final int NETSDK_PLAYBACK_FINISH = 100;
    
    private final int NETSDK_PLAYBACK_INIT_POSITION = 0;
    
    private ABS_TIME mStartTime = null;
    
    private ABS_TIME mEndTime = null;
    
    private String mDeviceName = "";
    
    private String mDevicePassword = "";
    
    /**
     * Starts in the playback-stop state, so startRecord refuses until a live or playback start
     * succeeds.
     */
    private int mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;

    /**
     * Handle from createRtspClientEngine; -1 means no engine, and every stop, pause, resume, fast
     * and slow call throws code 1003 in that case.
     */
    private int mRtspEngineIndex = -1; // rtsp engine index id
    
    /**
     * Set only after the stream header is written, so type-2 data callbacks never write to a file
     * that lacks its header.
     */
    private boolean mRecordMark = false;
    
    private int mPlaybackPos = NETSDK_PLAYBACK_INIT_POSITION;
    
    /**
     * Stream URL part of the last parsed playback URI, that is, everything before the first "|&".
     */
    private String mUrl = "";
    
    private File mRecordFile = null;
    
    /**
     * Last stream header received in a type-1 data callback; startRecord writes it at the top of
     * each new record file.
     */
    private ByteBuffer mStreamHeadDataBuffer = null;
    
    private FileOutputStream mRecordFileOutputStream = null;
    
    private RtspClient mRtspClient = null;
    
    private DataAndMessageCallback mDataAndMessageListener = null;
    
    PNetSDKEngine()
    {
        
    }

    /**
     * Fetches the shared RtspClient instance; both live and playback start call this before
     * creating an engine, and a null instance surfaces as code 1000.
     */
    private void initialize() throws PNetSDKException
    {
        mRtspClient = RtspClient.getInstance();
        if (null == mRtspClient)
        {
            throw new PNetSDKException("initialize() RtspClinet is null!", 1000);
        }
    }

    @Override
    public void setDataAndMessageListener(DataAndMessageCallback listener)
    {
        mDataAndMessageListener = listener;
    }
    
    @Override
    public void liveStart(Uri uri) throws PNetSDKException
    {
        CLog.d(TAG, "liveStart(), uri:" + uri.toString());
        initialize();
        startRtspEngineForLive(uri);
    }

    private void startRtspEngineForLive(Uri uri) throws PNetSDKException
    {
        if (null == uri)
        {
            throw new PNetSDKException("PNetSDKEngine start failed!", 1001);
        }
        
        if (null == mRtspClient)
        {
            throw new PNetSDKException("startRtspEngine() RtspClient is null!", 1000);
        }

        // Registers this object as the callback, so the library delivers data and messages to
        // onDataCallBack and onMessageCallBack.
        mRtspEngineIndex = mRtspClient.createRtspClientEngine(this, 3);
        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("RtspClient createRtspClientEngine failed!", mRtspClient.getLastError());
        }
        
        if (!mRtspClient.startRtspProc(mRtspEngineIndex, uri.toString()))
        {
            // The error is read before the engine is released so that it reports the startRtspProc
            // failure and not the release.
            int error = mRtspClient.getLastError();
            mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
            
            throw new PNetSDKException("RtspClient startRtspProc failed!", error);
        }
        
        mNetSDKState = NETSDK_LIVE_START_STATE;
    }
    
    /**
     * Exceptions are printed and swallowed, so calling this with no running engine only logs a
     * stack trace.
     */
    @Override
    public void liveStop()
    {
        try {
            stopRtspEngine();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        }
    }

    private void stopRtspEngine() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("stopRtspEngine() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("stopRtspEngine() RtspClient is null!", 1003);
        }
        
       // The stream is stopped before its engine is released; the index is then reset to -1 so
       // later control calls are rejected.
       mRtspClient.stopRtspProc(mRtspEngineIndex); 
       mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
       
       mRtspEngineIndex = -1;
       
       mNetSDKState = NETSDK_LIVE_STOP_STATE;
        
       return;
    }

    /**
     * Recording begins only from a started state and only if a stream header has already arrived;
     * on a header write failure the new file is deleted. Synchronized together with stopRecord and
     * writeStreamData so the stream is not closed during a write.
     */
    @Override
    public synchronized boolean startRecord(String path, String fileName)
    {
        if (mNetSDKState != NETSDK_LIVE_START_STATE && mNetSDKState != NETSDK_PLAYBACK_START_STATE)
        {
            return false;
        }
          
        boolean value = createRecordFile(path, fileName);
        if (value == false)
        {
            return false;
        }
        
        if (writeStreamHead(mRecordFile) == false)
        {
            removeRecordFile();
            return false;
        }
         
        mRecordMark = true;
    
        return true;
    }

    @Override
    public synchronized void stopRecord()
    {
        if (mRecordMark == false)
        {
            return;
        }
        
        // The flag is cleared before the stream is closed, so no further data is written.
        mRecordMark = false;
    
        stopWriteStreamData();
        
        return;
    }

    /**
     * Flushes and closes the record stream, then clears both the stream and the file reference in
     * finally, so the next startRecord opens a fresh stream even if close failed.
     */
    private void stopWriteStreamData()
    {
        if (null == mRecordFileOutputStream)
        {
            return;
        }

        try
        {
            mRecordFileOutputStream.flush();
            mRecordFileOutputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mRecordFileOutputStream = null;
            mRecordFile = null;
        }
    }
    
    private boolean createRecordFile(String path, String fileName)
    {
        if (path == null || path.equals("") || fileName == null || fileName.equals(""))
        {
            return false;
        }
                
        try
        {
            // An existing file is not replaced here, but opening a FileOutputStream on it later
            // truncates it, so recording to an existing name overwrites its contents.
            mRecordFile = new File(path + File.separator + fileName);
            if (mRecordFile != null && mRecordFile.exists() == false)
            {
                mRecordFile.createNewFile();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            mRecordFile = null;
            return false;
        }
        
        return true;
    }
    
    /**
     * Writes the cached header through the record stream, opening it if needed. On an IO failure
     * the header cache is dropped, so recording cannot start again until a new type-1 callback
     * arrives.
     */
    private boolean writeStreamHead(File recordFile)
    {
        if (recordFile == null || mStreamHeadDataBuffer == null)
        {
            return false;
        }
        
        byte[] dataArray = mStreamHeadDataBuffer.array();
        if (dataArray == null)
        {
            mStreamHeadDataBuffer = null;
            return false;
        }
     
        try
        {
            if (mRecordFileOutputStream == null)
            {
                mRecordFileOutputStream = new FileOutputStream(recordFile);
            }            
            
            mRecordFileOutputStream.write(dataArray, 0, dataArray.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mRecordFileOutputStream = null;
            mStreamHeadDataBuffer = null;
            return false;
        }
 
        return true;
    }
    
    private void removeRecordFile()
    {
        try
        {
            if (null == mRecordFile)
            {
                return;
            }
            
            mRecordFile.delete();
            mRecordFile = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects a URI of the form
     * "base|&starttime=5000|&endtime=9000|&devicename=x|&devicepassword=y"; parsing fills mUrl,
     * the times and credentials, and startRtspEngineForPlayback rejects any missing piece with
     * code 1002.
     */
    @Override
    public void playbackStart(Uri uri) throws PNetSDKException
    {
        if (null == uri)
        {
            throw new PNetSDKException("PNetSDKEngine start failed!", 1001);
        }
        
        CLog.d(TAG, "playbackStart(), uri:" + uri.toString());
        
        initialize();
        if (!parsePlaybackUrl(uri.toString()))
        {
            throw new PNetSDKException("initialize(url) parse failed!", 1002);
        }
        startRtspEngineForPlayback(mStartTime, mEndTime);
    }

    private boolean parsePlaybackUrl(String url)
    {
        if (null == url || url.equals(""))
        {
            return false;
        }

        try
        {
            // Splits on the literal two-character "|&"; for "base|&starttime=5000" the first
            // element is "base", which becomes mUrl. The key values are then looked up in the
            // whole string.
            String[] urlSet = url.split("\\|&");
            if (null == urlSet || urlSet.length == 0 || urlSet[0].equals(""))
            {
                return false;
            }
            mUrl = urlSet[0];

            mStartTime = getTime(url, STARTTIME);
            mEndTime = getTime(url, ENDTIME);
            mDeviceName = getValue(url, DEVICE_NAME);
            mDevicePassword = getValue(url, DEVICE_PASSWORD);
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * A missing or empty key gives 0, which transformToAbs_TIME turns into null, so an absent
     * start or end time leads startRtspEngineForPlayback to throw.
     */
    private ABS_TIME getTime(String message, String name)
    {
        String value = getValue(message, name);
        
        return transformToAbs_TIME(value.equals("") ? 0 : Long.valueOf(value));
    }
    
    /**
     * Converts epoch milliseconds to ABS_TIME fields in the default time zone, dropping
     * milliseconds. Calendar months are zero-based, hence the +1. Zero or negative input gives
     * null.
     */
    private ABS_TIME transformToAbs_TIME(long millisecond)
    {
        if (millisecond <= 0)
        {
            return null;
        }
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millisecond);
        ABS_TIME rtspTime = new ABS_TIME();
        rtspTime.setYear(cal.get(Calendar.YEAR));
        rtspTime.setMonth(cal.get(Calendar.MONTH) + 1);
        rtspTime.setDay(cal.get(Calendar.DAY_OF_MONTH));
        rtspTime.setHour(cal.get(Calendar.HOUR_OF_DAY));
        rtspTime.setMinute(cal.get(Calendar.MINUTE));
        rtspTime.setSecond(cal.get(Calendar.SECOND));
        
        return rtspTime;
    }
    
    private String getValue(String message, String name)
    {
        String value = "";

        if (null == message || null == name || message.length() == 0 || name.length() == 0)
        {
            return value;
        }

        // Keys are matched without regard to case, and every returned value, the device password
        // included, keeps its original case.
        String compactMessage = message;
        // Whitespace is stripped and the string is cut on &, ;, / and |. For "a|&starttime=5000"
        // the records are "a", "", "starttime=5000".
        compactMessage = compactMessage.replaceAll("\\s+", "");

        String[] recordArray = compactMessage.split("[&;/|]");
        // Every record is checked, so when a key occurs more than once the last match wins.
        for (int i = 0; i < recordArray.length; i++)
        {
            String recordValue = recordArray[i];
            Pattern pattern = Pattern.compile("^" + name + "=.+", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(recordValue);
            if (matcher.find())
            {
                String g = matcher.group();
                // Drops the "name=" prefix; for "starttime=5000" this yields "5000". The pattern
                // requires at least one character after "=", so an empty value leaves the result
                // unchanged.
                value = matcher.group().substring(name.length() + 1, g.length());
            }
        }

        return value;
    }
    
    /**
     * Takes the times as parameters rather than from the fields so that playbackLocate can pass a
     * shifted start time while keeping mEndTime.
     */
    private void startRtspEngineForPlayback(
            ABS_TIME startTime, ABS_TIME endTime) throws PNetSDKException
    {
        if (mUrl == null || mUrl.equals("")
                || mDeviceName == null || mDeviceName.equals("")
                || mDevicePassword == null || mDevicePassword.equals("")
                || startTime == null || endTime == null)
        {
            throw new PNetSDKException("startNetSDKPlayback() failed!", 1002);
        }

        if (null == mRtspClient)
        {
            throw new PNetSDKException("startRtspEnginePlayback() RtspClient is null!", 1000);
        }
        
        // The number 3 is passed through unchanged from the live path; a failure here throws code
        // 1003 instead of the library error.
        mRtspEngineIndex = mRtspClient.createRtspClientEngine(this, 3);
        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("startRtspEnginePlayback() RtspClient is null!", 1003);
        }

        CLog.d(TAG, "startRtspEngineForPlayback(), mUrl:" + mUrl);
        CLog.d(TAG, "startRtspEngineForPlayback(), mDeviceName:" + mDeviceName);

        if (!mRtspClient.playbackByTime(mRtspEngineIndex, mUrl, mDeviceName, mDevicePassword, startTime, endTime))
        {
            int error = mRtspClient.getLastError();
            mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
            
            throw new PNetSDKException("RtspClient startRtspEnginePlayback failed!", error);
        }
        
        mNetSDKState = NETSDK_PLAYBACK_START_STATE;

        return;
    }
    
    @Override
    public void playbackStop()
    {
        try {
            stopRtspEngineForPlayback();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides releasing the engine, this resets the playback position to 0 so that a finished flag
     * from an earlier run does not carry over.
     */
    private void stopRtspEngineForPlayback() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("playbackStop() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("playbackStop() RtspClient is null!", 1003);
        }

        mRtspClient.stopRtspProc(mRtspEngineIndex);
        mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);

        mRtspEngineIndex = -1;
        mPlaybackPos = NETSDK_PLAYBACK_INIT_POSITION;

        mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
     }

    /**
     * Resume, pause, fast and slow share one precondition: a client exists and an engine index is
     * held. Otherwise they throw 1000 or 1003, and a library refusal throws its last error.
     */
    @Override
    public void playbackResume() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("playbackResume() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("playbackResume() RtspClient is null!", 1003);
        }
        
        if (!mRtspClient.resume(mRtspEngineIndex))
        {
            throw new PNetSDKException("RtspClient resume failed!", mRtspClient.getLastError());
        }

        return;
    }

    @Override
    public void playbackPause() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("playbackPause() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("playbackPause() RtspClient is null!", 1003);
        }
        
        if (!mRtspClient.pause(mRtspEngineIndex))
        {
            throw new PNetSDKException("RtspClient pause failed!", mRtspClient.getLastError());
        }
        
        return;
    }

    @Override
    public void playbackFast() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("playbackFast() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("playbackFast() RtspClient is null!", 1003);
        }
        
        if (!mRtspClient.playbackFast(mRtspEngineIndex))
        {
            throw new PNetSDKException("RtspClient playbackFast failed!", mRtspClient.getLastError());
        }

        return;
    }

    @Override
    public void playbackSlow() throws PNetSDKException
    {
        if (null == mRtspClient)
        {
            throw new PNetSDKException("playbackSlow() RtspClient is null!", 1000);
        }

        if (-1 == mRtspEngineIndex)
        {
            throw new PNetSDKException("playbackSlow() RtspClient is null!", 1003);
        }
        
        if (!mRtspClient.playbackSlow(mRtspEngineIndex))
        {
            throw new PNetSDKException("RtspClient playbackSlow failed!", mRtspClient.getLastError());
        }

        return;
    }

    /**
     * Seeks by restarting playback: a running session is stopped, then a new one starts ms after
     * the original start time. mStartTime itself is not changed, so each offset is measured from
     * the parsed start, not from the last seek.
     */
    @Override
    public void playbackLocate(long ms) throws PNetSDKException
    {
        CLog.d(TAG, "playbackLocate()");
        if (mNetSDKState == NETSDK_PLAYBACK_START_STATE)
        {
            CLog.d(TAG, "playbackLocate() mNetSDKState == NETSDK_PLAYBACK_START_STATE");
            stopRtspEngineForPlayback();
        }

        startRtspEngineForPlayback(getLocationTime(ms), mEndTime);
        mNetSDKState = NETSDK_PLAYBACK_START_STATE;
    }
    
    @Override
    public void playbackLocate(long ms, Uri uri) throws PNetSDKException
    {
        CLog.d(TAG, "playbackLocate()");
        if (mNetSDKState == NETSDK_PLAYBACK_START_STATE)
        {
            CLog.d(TAG, "playbackLocate() mNetSDKState == NETSDK_PLAYBACK_START_STATE");
            stopRtspEngineForPlayback();
        }

        // The URI is parsed again after the old session stops, so the new URL, credentials and
        // times replace the old ones before the offset is applied.
        if (!parsePlaybackUrl(uri.toString()))
        {
            throw new PNetSDKException("initialize(url) parse failed!", 1002);
        }
        startRtspEngineForPlayback(getLocationTime(ms), mEndTime);
        mNetSDKState = NETSDK_PLAYBACK_START_STATE;
    }

    /**
     * Rebuilds a Calendar from mStartTime, which therefore must come from a successful parse, and
     * adds the offset. For a start of 10:00:00 and msec 90000, the result is 10:01:30 on the same
     * day.
     */
    private ABS_TIME getLocationTime(long msec)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mStartTime.getYear());
        cal.set(Calendar.MONTH, mStartTime.getMonth() - 1);
        cal.set(Calendar.DATE, mStartTime.getDay());
        cal.set(Calendar.HOUR_OF_DAY, mStartTime.getHour());
        cal.set(Calendar.MINUTE, mStartTime.getMinute());
        cal.set(Calendar.SECOND, mStartTime.getSecond());
        
        Long millisecond = cal.getTimeInMillis();
        return transformToAbs_TIME(millisecond + msec);
    }
    
    @Override
    public int getPlaybackPosition() throws PNetSDKException
    {
        return mPlaybackPos;
    }

    /**
     * Each callback is forwarded to the listener first and then offered to the recorder;
     * pData_offset is used throughout as the byte count taken from index 0.
     */
    @Override
    public void onDataCallBack(int iRtspHandle, int iDataType, byte[] pData,
            int pData_offset, int iDataSize, int iIsKeyFram, int iTimeStamp)
    {
        if (mDataAndMessageListener != null)
        {
            mDataAndMessageListener.onDataCallback(iDataType, pData, pData_offset);
        }
        
        processRecordData(iDataType, pData, pData_offset);
    }
    
    private void processRecordData(final int iDataType, final byte[] pData, final int pData_offset)
    {
        // A zero count is treated as no data, so an empty header never replaces the cached one.
        if (pData == null || pData_offset == 0)
        {
            return;
        }

        if (iDataType == 1)// stream head data
        {
            // The buffer is allocated to the exact count, so its backing array holds only header
            // bytes when startRecord writes it out.
            mStreamHeadDataBuffer = ByteBuffer.allocate(pData_offset);
            for (int i = 0; i < pData_offset; i++)
            {
                mStreamHeadDataBuffer.put(pData[i]);
            }
        }
        else if (iDataType == 2)// stream data
        {
            if (mRecordMark)
            {
                writeStreamData(pData, pData_offset);
            }
        }
    }
    
    /**
     * Runs on the library callback thread; it opens the stream lazily if needed and writes the
     * first offLength bytes. Write errors are swallowed per packet, so recording continues with
     * the next packet.
     */
    private synchronized boolean writeStreamData(byte[] pdata, int offLength)
    {
        if (pdata == null || offLength <= 0)
        {
            return false;
        }

        if (mRecordFile == null)
        {
            return false;
        }
        
        try
        {
            if (mRecordFileOutputStream == null)
            {
                mRecordFileOutputStream = new FileOutputStream(mRecordFile);    
            }
            
            mRecordFileOutputStream.write(pdata, 0, offLength);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    @Override
    public void onMessageCallBack(int iRtspHandle, int iMsgType,
            int iParaType, int iPara1, int iPara2)
    {
        switch (iMsgType)
        {
            // Finish is recorded only in mPlaybackPos and is not forwarded to the listener;
            // callers see it through getPlaybackPosition returning 100.
            case 256: // playback finished
                mPlaybackPos = NETSDK_PLAYBACK_FINISH;
                Log.e(this.getClass().getSimpleName(), " PLAYBACK_FINISH! " + mPlaybackPos);
                break;
            case 258: // connection exception
                if (mDataAndMessageListener != null)
                {
                    mDataAndMessageListener.onMessageCallback(iMsgType, iParaType, null);
                }
                Log.e(this.getClass().getSimpleName(), " RTSPCLIENT_MSG_CONNECTION_EXCEPTION " + iMsgType);
                break;
            // Every other message type is forwarded to the listener with its parameter type and a
            // null payload.
            default:
                if (mDataAndMessageListener != null)
                {
                    mDataAndMessageListener.onMessageCallback(iMsgType, iParaType, null);
                }
                Log.e(this.getClass().getSimpleName(), " PLAYBACK_FINISH! " + mPlaybackPos);
                break;
       }
    }
}
