package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.utils.BitmapUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The grid of device pictures to pick from (ActivityAlbumSelect). A tap selects or unselects a
 * picture, up to maxTotal of them; the selection is kept by local path in a TreeMap (getMap).
 * Thumbnails are decoded off the main thread into the cache map the activity gives, keyed by the
 * picture's path, until stopTask.
 */
public class ImageGridViewAdapter extends BaseAdapter {

    /** Side of a decoded thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 240;

    private LayoutInflater mInflater;
    private List<FileDetail> mList;
    private Map<String, Bitmap> mBitmapCaches;
    private int maxTotal;
    private TreeMap<String, FileDetail> selectMap = new TreeMap<String, FileDetail>();
    private TextCallback textcallback;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    /** Paths being decoded, so a cell shown again does not decode the same picture twice. */
    private final Set<String> loading = new HashSet<String>();

    /**
     * Told the number of selected pictures after each tap, including a tap refused because
     * maxTotal pictures are already selected.
     */
    public interface TextCallback {
        void onListen(int count);
    }

    public ImageGridViewAdapter(Context context, List<FileDetail> list,
                                Map<String, Bitmap> bitmapCaches, int maxTotal) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mBitmapCaches = bitmapCaches;
        this.maxTotal = maxTotal;
    }

    public void setTextcallback(TextCallback textcallback) {
        this.textcallback = textcallback;
    }

    /**
     * The selected pictures by local path (a TreeMap, so in path order). It is the adapter's own
     * map, not a copy.
     */
    public Map<String, FileDetail> getMap() {
        return selectMap;
    }

    /**
     * Stops decoding thumbnails; pictures decoded after this are dropped, not cached.
     */
    public void stopTask() {
        stopped = true;
        executor.shutdownNow();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileDetail detail = mList.get(position);
        final String path = detail.getUrl();
        holder.checkBox.setChecked(selectMap.containsKey(path));
        showThumbnail(holder.imageView, path);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMap.containsKey(path)) {
                    selectMap.remove(path);
                } else if (selectMap.size() < maxTotal) {
                    selectMap.put(path, detail);
                }
                holder.checkBox.setChecked(selectMap.containsKey(path));
                if (textcallback != null) {
                    textcallback.onListen(selectMap.size());
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the cached thumbnail, or clears the cell and decodes one. The image view's tag holds
     * the path it is waiting for, so a recycled cell does not get an older picture.
     */
    private void showThumbnail(final ImageView imageView, final String path) {
        imageView.setTag(path);
        Bitmap cached = mBitmapCaches == null ? null : mBitmapCaches.get(path);
        if (cached != null && !cached.isRecycled()) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        if (stopped || path == null || !loading.add(path)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap source = BitmapUtils.getSmallBitmap(path);
                final Bitmap thumbnail = source == null ? null : ThumbnailUtils.extractThumbnail(
                        source, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                // The cache is only touched on the main thread, where the activity also reads it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.remove(path);
                        if (thumbnail == null) {
                            return;
                        }
                        if (stopped || mBitmapCaches == null) {
                            thumbnail.recycle();
                            return;
                        }
                        mBitmapCaches.put(path, thumbnail);
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(thumbnail);
                        }
                    }
                });
            }
        });
    }

    private static final class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
