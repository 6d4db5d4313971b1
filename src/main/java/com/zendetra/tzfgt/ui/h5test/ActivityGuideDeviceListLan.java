/*
 * Searches the local network for the service types in SERVICE_TYPES through NsdManager, with one
 * DiscoveryListener per type, and lists each found service once its host and port are resolved.
 * Every NsdManager callback is posted to mainHandler, so mDevices, resolveQueue, resolving and
 * discoveryListeners are only touched on the main thread. Found services go into resolveQueue and
 * are resolved one at a time, guarded by the resolving flag. A non-empty discoveryListeners means
 * a search is running; stopSearch empties it, which stops further resolving, and refresh calls
 * stopSearch before startSearch.
 */
package com.zendetra.tzfgt.ui.h5test;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备管理：局域网设备列表
 * Opened from the "me" tab (MainPersonalActivity.handler_device_lan) without extras. Lists the
 * devices that announce themselves on the local network (DNS-SD / mDNS) as web or video-stream
 * services, with their address. The refresh button starts the search again.
 */
public class ActivityGuideDeviceListLan extends BaseActivity {

    /**
     * Web pages (device set-up pages of cameras, routers, ...) and RTSP video streams.
     */
    private static final String[] SERVICE_TYPES = {"_http._tcp.", "_rtsp._tcp."};

    private ActivityGuideDeviceListLan mContext = this;

    private TextView stateView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Backs mAdapter; each entry is "name\nhost:port", and onServiceLost finds entries by that
     * name prefix.
     */
    private List<String> mDevices = new ArrayList<>();

    private NsdManager nsdManager;
    /**
     * Holds only listeners whose discoverServices call did not throw, so stopSearch stops just
     * those.
     */
    private List<DiscoveryListener> discoveryListeners = new ArrayList<>();
    /**
     * Found services wait here to be resolved one at a time.
     */
    private LinkedList<NsdServiceInfo> resolveQueue = new LinkedList<>();
    /**
     * True while a resolveService call is waiting for its callback; cleared by either
     * ResolveListener callback or when the call throws.
     */
    private boolean resolving;

    /**
     * NsdManager calls back on its own thread; everything is handed to the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_device_list_lan);
        // Registered on the application stack so log-out and exit close this screen too.
        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.guide_device_list_lan_title);
        stateView = (TextView) findViewById(R.id.tv_device_lan_state);
        ListView listView = (ListView) findViewById(R.id.lv_device_lan);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mDevices);
        listView.setAdapter(mAdapter);
        // May be null; startSearch then shows the unavailable state and registers nothing.
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        startSearch();
    }

    /** 刷新 */
    public void onRefreshEvent(View v) {
        // Stopping first unregisters the old listeners and cancels the pending empty-state check
        // before new ones are made.
        stopSearch();
        startSearch();
    }

    @Override
    protected void onDestroy() {
        stopSearch();
        super.onDestroy();
    }

    private void startSearch() {
        mDevices.clear();
        mAdapter.notifyDataSetChanged();
        resolveQueue.clear();
        // The queue was cleared, so nothing from the previous search is left to resolve.
        resolving = false;
        if (nsdManager == null) {
            stateView.setText(R.string.guide_device_list_lan_unavailable);
            return;
        }
        stateView.setText(R.string.guide_device_list_lan_searching);
        for (String type : SERVICE_TYPES) {
            DiscoveryListener listener = new DiscoveryListener();
            try {
                nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
                // Added only on success; a type whose start throws is neither stopped later nor
                // counted as running.
                discoveryListeners.add(listener);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Empty only when every type failed to start.
        if (discoveryListeners.isEmpty()) {
            stateView.setText(R.string.guide_device_list_lan_unavailable);
        } else {
            // Devices answer within a few seconds; after that an empty list says so.
            mainHandler.postDelayed(showEmptyState, 5000);
        }
    }

    private void stopSearch() {
        mainHandler.removeCallbacks(showEmptyState);
        for (DiscoveryListener listener : discoveryListeners) {
            try {
                // Each call is wrapped so one failing stop does not keep the rest from being
                // stopped.
                nsdManager.stopServiceDiscovery(listener);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        discoveryListeners.clear();
    }

    /**
     * After the 5000 ms delay, if any device was found, the count text set by addDevice stays as
     * it is.
     */
    private Runnable showEmptyState = new Runnable() {
        @Override
        public void run() {
            if (mDevices.isEmpty()) {
                stateView.setText(R.string.guide_device_list_lan_empty);
            }
        }
    };

    /**
     * Main thread. Resolves the next found service, if none is being resolved.
     */
    private void resolveNext() {
        // Waits while another resolve is active, stops when nothing is queued, and stops once the
        // search was stopped.
        if (resolving || resolveQueue.isEmpty() || discoveryListeners.isEmpty()) {
            return;
        }
        resolving = true;
        try {
            // Services are taken in the order they were found.
            nsdManager.resolveService(resolveQueue.removeFirst(), new ResolveListener());
        } catch (RuntimeException e) {
            e.printStackTrace();
            // No callback will come for a call that threw, so the flag is cleared here to let a
            // later resolveNext try again.
            resolving = false;
        }
    }

    /**
     * Main thread. One line per device: its name, then host and port.
     */
    private void addDevice(NsdServiceInfo info) {
        String host = info.getHost() == null ? "" : info.getHost().getHostAddress();
        String line = info.getServiceName() + "\n" + host + ":" + info.getPort();
        // The same service resolved again yields the same line and is not added twice; a device
        // offering both types yields two lines with different ports.
        if (!mDevices.contains(line)) {
            mDevices.add(line);
            mAdapter.notifyDataSetChanged();
        }
        // The count is rewritten even when the line was a duplicate, which also replaces the
        // searching text.
        stateView.setText(getString(R.string.guide_device_list_lan_count, mDevices.size()));
    }

    private class DiscoveryListener implements NsdManager.DiscoveryListener {

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            // Kept in a local so the Runnable can remove this listener from the list.
            final DiscoveryListener listener = this;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    discoveryListeners.remove(listener);
                    // Shown only when every type failed and nothing was found; the empty-state
                    // check is cancelled so it cannot overwrite this text.
                    if (discoveryListeners.isEmpty() && mDevices.isEmpty()) {
                        mainHandler.removeCallbacks(showEmptyState);
                        stateView.setText(R.string.guide_device_list_lan_unavailable);
                    }
                }
            });
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onServiceFound(final NsdServiceInfo serviceInfo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resolveQueue.add(serviceInfo);
                    resolveNext();
                }
            });
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The "\n" keeps a service named "Cam" from removing "Camera"; every entry
                    // with that name is removed, whatever its type or port.
                    String prefix = serviceInfo.getServiceName() + "\n";
                    // Walks backwards so a removal does not shift entries that are still to be
                    // checked.
                    for (int i = mDevices.size() - 1; i >= 0; i--) {
                        if (mDevices.get(i).startsWith(prefix)) {
                            mDevices.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private class ResolveListener implements NsdManager.ResolveListener {

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed resolve is skipped; the next queued service is tried.
                    resolving = false;
                    resolveNext();
                }
            });
        }

        @Override
        public void onServiceResolved(final NsdServiceInfo serviceInfo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resolving = false;
                    // A search stopped meanwhile (refresh, leaving) drops the answer.
                    if (!discoveryListeners.isEmpty()) {
                        addDevice(serviceInfo);
                    }
                    resolveNext();
                }
            });
        }
    }
}
