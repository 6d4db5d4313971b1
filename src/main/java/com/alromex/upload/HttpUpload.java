/*
 * Registers the app and device with a remote server over HTTP POST, then uploads batches of log
 * records; both requests send XML bodies whose field values are Base64-encoded. initServerInfo
 * reads both server addresses from the LoadConfig singleton. Only when debug is on does it start a
 * background retry loop that calls registInPool until an attempt succeeds or it gives up. On
 * success it wakes waiting threads and starts the base class upload thread. The session token that
 * registration stores in LogBean.SESSION is put into every later upload body by getUpLoadLogXML.
 */
package com.alromex.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alromex.bean.AppBean;
import com.alromex.bean.LogBean;
import com.alromex.listener.ConfigListener;
import com.alromex.util.Config;
import com.alromex.util.LoadConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Supplies the HTTP transport for UpLoad's queue-and-retry loop, and listens for configuration
 * changes so it can register again.
 */
public class HttpUpload extends UpLoad implements ConfigListener {
    private static final String TAG = "HttpUpload";
    /**
     * 默认等待超时为1S
     */
    private static final int waitTime = 1000;
    /**
     * 最大尝试轮询注册次数
     */
    private static final int MAX_REGIST_COUNT = 20;

    /**
     * Saved by initServerInfo so configChange can run initialization again; while it is still
     * null, configChange does nothing.
     */
    private Context mContext;

    @Override
    public void initServerInfo(final Context context) {
	this.mContext = context;
	// Nothing happens unless all of these hold: a non-null context, non-empty registration and
	// upload addresses, and the debug flag set.
	if (context != null
		&& LoadConfig.getInstance().getConfig().registServer != null
		&& !"".equals(LoadConfig.getInstance().getConfig().registServer)
		&& LoadConfig.getInstance().getConfig().upLoadlogServer != null
		&& !"".equals(LoadConfig.getInstance().getConfig()
			.upLoadlogServer)
		&& LoadConfig.getInstance().getConfig().debug) {
	    this.registURL = LoadConfig.getInstance().getConfig().registServer;
	    this.upLoadURL = LoadConfig.getInstance().getConfig().upLoadlogServer;
	    if (isRegist) {
		// 已经注册成功,不需要再注册
		unLock();
	    } else {
		// Registration runs on a new single-thread executor so the caller is not blocked by
		// network calls.
		Executors.newSingleThreadExecutor().execute(new Runnable() {
		    @Override
		    public void run() {
			// The wait grows with each failure: 1 s after the first, 2 s after the second, and so
			// on. The check after the wait allows at most 21 attempts, the last wait being 21 s.
			// An unLock from another thread on the shared LOCK can end a wait early.
			int failureTime = 1;
			for (;;) {
			    isRegist = registInPool(registURL, context);
			    if (isRegist) {
				unLock();
				break;
			    }
			    lock(failureTime * waitTime);
			    if (failureTime > MAX_REGIST_COUNT || isRegist)
				break;
			    failureTime++;
			}
			// This is reached with isRegist true only when the loop ended on a successful attempt;
			// giving up after the last retry starts no upload thread.
			if (isRegist) {
			    afterRegistSuccess();
			}
		    }
		});
	    }
	}
    }

    /**
     * 尝试注册一次,成功返回true
     * 
     * @param url
     * @param context
     */
    private boolean registInPool(final String url, final Context context) {
	boolean flag = false;
	this.registURL = url;
	AppBean appInfo = getAppInfo(context);
	HttpClient httpClient = new DefaultHttpClient();
	HttpPost httpPost = new HttpPost(url);
	HttpEntity entity = null;
	BufferedOutputStream bos = null;
	InputStream content = null;
	ByteArrayOutputStream bo = null;
	try {
	    // The request body is the XML built by getRegistXML from the gathered app and device info.
	    httpPost.setEntity(new StringEntity(getRegistXML(appInfo)));
	    HttpResponse res = httpClient.execute(httpPost);
	    entity = res.getEntity();
	    // A response without a body counts as a failed attempt.
	    if (entity == null) {
		return false;
	    }
	    // 去取注册结果
	    content = entity.getContent();
	    bo = new ByteArrayOutputStream();
	    bos = new BufferedOutputStream(bo, BUFFER_SIZE);
	    copy(content, bos);
	    bos.flush();
	    // The session token is the response text before the first space; a reply "abc123 ok" gives
	    // "abc123". It is stored in a static field so every later upload body carries it.
	    LogBean.SESSION = bo.toString().split(" ")[0];
	    flag = true;
	} catch (final IOException e) {
	    // Any I/O error during the request or while reading the reply returns false, so the retry
	    // loop tries again.
	    return false;
	} finally {
	    // The finally block runs on every path, including the early returns, and closeStream skips
	    // nulls, so streams never opened are ignored.
	    closeStream(bo);
	    closeStream(bos);
	    closeStream(content);
	}
	return flag;
    }

    // ///******************************** xml格式 ****************************/////

    /**
     * 将注册信息完整格式化成xml格式字符串
     * 
     * @param info
     * @return
     */
    private String getRegistXML(AppBean info) {
	// Builds a body element holding an App section (build, id, displayName, version) and a Device
	// section (id, model, name, os_version), one element per line. Each value goes through
	// encodeBase64, so a null field becomes an empty element.
	StringBuffer buffer = new StringBuffer(XML_HEAD);
	buffer.append("\n").append("<body>");
	buffer.append("\n");

	buffer.append("<App>");
	buffer.append("\n");

	buffer.append("<build>").append(encodeBase64(info.appBuild))
		.append("</build>");
	buffer.append("\n");

	buffer.append("<id>").append(encodeBase64(info.appId)).append("</id>");
	buffer.append("\n");

	buffer.append("<displayName>").append(encodeBase64(info.appDisplayName))
		.append("</displayName>");
	buffer.append("\n");

	buffer.append("<version>").append(encodeBase64(info.appVersion))
		.append("</version>");
	buffer.append("\n");

	buffer.append("</App>");
	buffer.append("\n");

	buffer.append("<Device>");
	buffer.append("\n");

	buffer.append("<id>").append(encodeBase64(info.deviceId)).append("</id>");
	buffer.append("\n");

	buffer.append("<model>").append(encodeBase64(info.deviceModel))
		.append("</model>");
	buffer.append("\n");

	buffer.append("<name>").append(encodeBase64(info.deviceName))
		.append("</name>");
	buffer.append("\n");

	buffer.append("<os_version>").append(encodeBase64(info.os_version))
		.append("</os_version>");
	buffer.append("\n");

	buffer.append("</Device>");
	buffer.append("\n");

	buffer.append("</body>");
	buffer.append("\n");
	return buffer.toString();
    }

    /**
     * 将要上传的log格式化成xml字符串
     * 
     * @param list
     * @return
     */
    private String getUpLoadLogXML(List<LogBean> list) {
	// A null or empty list yields an empty string rather than an empty body.
	if (list == null || list.isEmpty())
	    return "";
	StringBuffer buffer = new StringBuffer(XML_HEAD);
	buffer.append("\n");

	buffer.append("<body>");
	buffer.append("\n");

	// The session is inserted as plain text, unlike the Base64-encoded log fields below.
	buffer.append("<session>").append(LogBean.SESSION).append("</session>");
	buffer.append("\n");

	buffer.append("<content>");
	buffer.append("\n");

	for (LogBean item : list) {
	    buffer.append("<log>");
	    buffer.append("\n");

	    // Numeric fields are turned into decimal text before encoding; seq 42 becomes the Base64
	    // of "42", which is "NDI=".
	    buffer.append("<seq>")
		    .append(encodeBase64(new StringBuilder().append(item.seq)
			    .toString())).append("</seq>");
	    buffer.append("\n");

	    buffer.append("<time>")
		    .append(encodeBase64(new StringBuilder().append(item.time)
			    .toString())).append("</time>");
	    buffer.append("\n");

	    buffer.append("<text>").append(encodeBase64(item.msg))
		    .append("</text>");
	    buffer.append("\n");

	    buffer.append("<file>").append(encodeBase64(item.className))
		    .append("</file>");
	    buffer.append("\n");

	    buffer.append("<line>")
		    .append(encodeBase64(new StringBuilder().append(item.line)
			    .toString())).append("</line>");
	    buffer.append("\n");

	    buffer.append("<tag>").append(encodeBase64(item.tag))
		    .append("</tag>");
	    buffer.append("\n");

	    buffer.append("<func>").append(encodeBase64(item.func))
		    .append("</func>");
	    buffer.append("\n");

	    buffer.append("</log>");
	    buffer.append("\n");
	}

	buffer.append("</content>");
	buffer.append("\n");

	buffer.append("</body>");
	buffer.append("\n");

	return buffer.toString();
    }

    // /**************************** 获取要注册信息 **************************/////
    /**
     * 获取要注册客户端的信息
     * 
     * @param context
     * @return
     */
    private AppBean getAppInfo(Context context) {
	// Fills an AppBean from Build constants and the app's own PackageInfo; appBuild is given the
	// same string as appVersion.
	PackageManager packageManager = context.getPackageManager();
	AppBean bean = new AppBean();
	try {
	    bean.deviceModel = Build.MODEL;
	    bean.deviceId = Build.ID;
	    bean.os_version = Build.VERSION.SDK;
	    bean.deviceName = Build.DEVICE;

	    PackageInfo packageInfo = packageManager.getPackageInfo(
		    context.getPackageName(), 0);
	    bean.appVersion = packageInfo.versionName;
	    bean.appDisplayName = packageInfo.applicationInfo
		    .loadLabel(packageManager).toString();
	    bean.appBuild = bean.appVersion;
	    bean.appId = context.getPackageName();
	    // WIFI 地址
	    WifiManager wifiMng = (WifiManager) context
		    .getSystemService(Context.WIFI_SERVICE);
	    // Each lookup accepts a null result, so a missing Wi-Fi service or connection leads to the
	    // empty-address branch instead of an exception.
	    WifiInfo wifiInfo = wifiMng == null ? null : wifiMng
		    .getConnectionInfo();
	    String macAddress = wifiInfo == null ? null : wifiInfo
		    .getMacAddress();
	    if (macAddress == null || "".equals(macAddress)) {
		getUUID(context);
	    }
	} catch (PackageManager.NameNotFoundException e) {
	}
	// If the package lookup throws, the bean still has its device fields set, while its app fields
	// stay unset.
	return bean;
    }

    /**
     * 获取设备的标示ID
     * 
     * @param context
     * @return
     */
    public String getUUID(Context context) {
	// Takes a name-based UUID from the ANDROID_ID setting unless it equals the fixed value checked
	// below. Otherwise it uses the telephony device ID, and if that is null, a random UUID that
	// differs on each call. Locking the class object serializes concurrent callers.
	synchronized (HttpUpload.class) {
	    String szAndroidID = Settings.Secure.getString(
		    context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    try {
		if (!"9774d56d682e549c".equals(szAndroidID)) {
		    // nameUUIDFromBytes is deterministic, so the same ID always maps to the same UUID.
		    UUID uuid = UUID.nameUUIDFromBytes(szAndroidID
			    .getBytes("utf8"));
		    return uuid.toString();
		} else {
		    final String deviceId = ((TelephonyManager) context
			    .getSystemService(Context.TELEPHONY_SERVICE))
			    .getDeviceId();
		    if (deviceId != null) {
			return UUID
				.nameUUIDFromBytes(deviceId.getBytes("utf8"))
				.toString();
		    } else {
			return UUID.randomUUID().toString();
		    }
		}
	    } catch (final UnsupportedEncodingException ex) {
		// Turns the checked encoding exception into an unchecked one so callers need not handle
		// it.
		throw new RuntimeException(ex);
	    }
	}
    }

    @Override
    int doUpLoadLog(List<LogBean> list) {
	// Returns 0 without sending when there is no upload address or nothing to send; the upload
	// loop treats 0 as success, so an empty batch never stalls it.
	if ("".equals(upLoadURL) || list == null || list.isEmpty())
	    return 0;
	HttpClient httpClient = new DefaultHttpClient();
	HttpPost httpPost = new HttpPost(upLoadURL);
	try {
	    httpPost.setEntity(new StringEntity(getUpLoadLogXML(list)));
	    HttpResponse httpResponse = httpClient.execute(httpPost);
	    // Only HTTP 200 counts as success; any other status or an I/O error returns -1, and the
	    // upload thread then sleeps 500 ms and resends the same batch.
	    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		return 0;
	    } else
		return -1;
	} catch (IOException e) {
	    return -1;
	}
    }

    @Override
    public void configChange(Config config) {
	// Clearing isRegist first makes initServerInfo register again against the new addresses
	// instead of only waking waiters.
	if (mContext != null) {
	    isRegist = false;
	    initServerInfo(mContext);
	}
    }
}
