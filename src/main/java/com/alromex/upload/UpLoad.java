/*
 * Provides the shared machinery for uploading logs: send fills a thread-safe queue, and a
 * background loop started by afterRegistSuccess drains it in batches of at most five. Each batch
 * goes to the subclass's doUpLoadLog until that reports success. Subclasses set the registration
 * flag and server addresses in protected fields. Threads coordinate through the static LOCK: lock
 * waits on it and unLock wakes every waiter, and since it is static, all instances share it.
 */
package com.alromex.upload;

import android.content.Context;

import com.alromex.bean.LogBean;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 数据上传的抽象类
 * 
 */
public abstract class UpLoad {
    /**
     * 注册的xml "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
     */
    protected final static String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    /**
     * 日志标签
     */
    protected static final String TAG = UpLoad.class.getName();
    /**
     * 流拷贝的缓冲区大小
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * 线程通信的锁对象
     */
    protected static final byte[] LOCK = new byte[] {};

    /**
     * 远程服务器注册成功的标识
     */
    protected boolean isRegist = false;

    /**
     * 远程服务器的注册地址
     */
    protected String registURL = "";

    /**
     * 上传LOG的服务器路径
     */
    protected String upLoadURL = "";

    /**
     * 要上传的日志集合 这个集合要保证线程安全
     */
    private BlockingQueue<LogBean> logQueue = new LinkedBlockingQueue<LogBean>();

    /**
     * 每次要上传的日志集合
     */
    private List<LogBean> sendLogList = new ArrayList<LogBean>();

    /**
     * 初始化服务器的信息(包括注册地址,上传地址)
     * 
     * @param context
     */
    public abstract void initServerInfo(final Context context);

    /**
     * 把log加入到上传集合中
     * 
     * @param logItem
     */
    public void send(LogBean logItem) {
	// The queue is unbounded, so add does not block; it throws on a null item.
	logQueue.add(logItem);
    }

    /**
     * 注册成功之后在处理
     */
    protected void afterRegistSuccess() {
	Executors.newCachedThreadPool().execute(new UpLoadLogThread());
    }

    /**
     * 去让线程等待
     * 
     * @param timeOut
     *            超时时间,小于等于0时一直等待
     */
    protected void lock(long timeOut) {
	if (timeOut <= 0) {
	    try {
		synchronized (LOCK) {
		    LOCK.wait();
		    return;
		}
	    } catch (final InterruptedException e) {
	    }
	}
	try {
	    synchronized (LOCK) {
		LOCK.wait(timeOut);
	    }
	} catch (final InterruptedException e) {
	}
    }

    /**
     * 通知等待线程唤醒
     */
    protected void unLock() {
	// notifyAll wakes every thread waiting on LOCK, both the registration back-off and any upload
	// loop paused in lock(0).
	synchronized (LOCK) {
	    LOCK.notifyAll();
	}
    }

    /**
     * 休眠指定时间,忽略中断
     * 
     * @param timeout
     */
    private void sleep(long timeout) {
	try {
	    Thread.sleep(timeout);
	} catch (InterruptedException e) {
	}
    }

    /**
     * log 上传线程
     * 
     * 
     */
    private class UpLoadLogThread implements Runnable {
	@Override
	public void run() {
	    for (;;) {
		if (!isRegist) {
		    lock(0);
		}
		if (upLoadURL == null || "".equals(upLoadURL)) {
		    lock(0);
		}
		// The batch size is the queue length at this moment, capped at five; with 12 records
		// queued, successive rounds take 5, 5, then 2.
		int size = logQueue.size();
		// 一次最多只能发送5条日志
		if (size > 5) {
		    size = 5;
		}
		// take would block on an empty queue, so the isEmpty check stops early when fewer items
		// remain than were counted.
		for (int i = 0; i < size && !logQueue.isEmpty(); i++) {
		    try {
			sendLogList.add(logQueue.take());
		    } catch (InterruptedException e) {
		    }
		}
		// 只有发送成功才跳出循环
		while (doUpLoadLog(sendLogList) != 0)
		    sleep(500);
		// 记录最后一条已发送日志的Seq
		if (sendLogList.size() > 0) {
		    LogBean.SET_SEQ_SP(sendLogList.get(sendLogList.size() - 1).seq);
		}
		// The list is reused each round, so it must be emptied before the next batch is collected.
		sendLogList.clear();
		// The short pause keeps the loop from spinning when the queue is empty, since an empty
		// batch returns at once.
		sleep(10);
	    }
	}
    }

    /**
     * 上传日志 return -1 发送失败 成功将返回0
     * 
     * @param list
     * @return
     */
    abstract int doUpLoadLog(List<LogBean> list);

    /**
     * 把输入流的数据拷贝到输出流
     * 
     * @param input
     * @param output
     * @return
     * @throws IOException
     */
    public long copy(InputStream input, OutputStream output)
	    throws IOException {
	byte[] buffer = new byte[BUFFER_SIZE];
	long count = 0;
	int n = 0;
	// Returns the total number of bytes copied; read returns -1 at end of stream, and the output
	// is neither flushed nor closed here.
	while ((n = input.read(buffer)) != -1) {
	    output.write(buffer, 0, n);
	    count += n;
	}
	return count;
    }

    /**
     * 远程服务器是否注册成功过
     * 
     * @return 成功true
     */
    public boolean isRegist() {
	return isRegist;
    }

    /**
     * 关闭流对象
     * 
     * @param stream
     */
    protected void closeStream(Closeable stream) {
	try {
	    if (stream != null) {
		stream.close();
	    }
	} catch (final IOException e) {
	}
    }

    private static final String BASE64_ENC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Turns each group of three bytes into four characters from BASE64_ENC, padding with '=' when
     * the last group has one or two bytes; a null input gives an empty string.
     */
    protected static String encodeBase64(String src) {
	if (src == null) {
	    return "";
	}
	// Base64 works on bytes: the text's UTF-8 bytes, one char each (ASCII text is unchanged).
	src = new String(src.getBytes(java.nio.charset.Charset.forName("UTF-8")), java.nio.charset.Charset.forName("ISO-8859-1"));
	StringBuilder sb = new StringBuilder();
	int index = 0;
	try {
	    while (index < (src.length() + 2) / 3) {
		// len is the size of the current group; a 4-byte input has groups of 3 and 1, and the last
		// group ends in two '=' pads.
		int len = Math.min(3, src.length() - index * 3);
		String str = src.substring(index * 3, index * 3 + len);
		// The first character comes from the top six bits of the first byte; 'M' (77) shifted
		// right by 2 is 19, the letter T, so "Man" encodes to "TWFu".
		sb.append(BASE64_ENC.charAt(str.charAt(0) >> 2));
		sb.append(BASE64_ENC.charAt(((str.charAt(0) & 3) << 4)
			| (len == 1 ? 0 : (str.charAt(1) & 0xf0) >> 4)));
		sb.append(len > 1 ? BASE64_ENC.charAt(((str.charAt(1) & 0xf) << 2)
			| (len == 2 ? 0 : (str.charAt(2) & 0xc0) >> 6))
			: '=');
		sb.append(len > 2 ? BASE64_ENC.charAt(str.charAt(2) & 0x3f)
			: '=');
		index++;
	    }
	} catch (Exception e) {
	}
	return sb.toString();
    }
}
