/*
 * Base class for ListView adapters that keep their rows in a list and leave only the layout and
 * the binding to subclasses. getView inflates the layout from getItemResource when no recycled
 * view is given, wraps the row in a ViewHolder, and hands both to getItemView. The ViewHolder
 * caches child views by id in a SparseArray, so repeated lookups of one id inside a holder skip
 * findViewById. Each mutator changes the list and then calls notifyDataSetChanged.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的适配器,避免其他无须变动的操作
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount and the mutators never see null; a
        // non-null list is kept as given and shared with the caller.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still reach
        // List.get.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * 追加数据
     */
    public void addAll(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /* 移除被选中的项目 */
    public void remove(T t) {
        data.remove(t);
        notifyDataSetChanged();
    }

    /* 移除被选中的行下标的项目 */
    public void remove(int t) {
        data.remove(t);
        notifyDataSetChanged();
    }

    /**
     * 替换现有数据
     */
    public void replaceAll(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void add(T data) {
        this.data.add(data);
        notifyDataSetChanged();
    }

    /**
     * 替换最后N个数据（data.size）
     */
    public void replaceLast(List<T> data) {
        // Removes one item from the end per incoming item, then appends the new ones: with 5 items
        // and a list of 2, indices 4 and 3 go and the 2 new items take their place, leaving 5. The
        // adapter must hold at least data.size() items, or getCount() - 1 reaches -1.
        for (int i = 0; i < data.size(); i++) {
            this.data.remove(getCount() - 1);
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Item布局
     */
    public abstract int getItemResource();

    /**
     * 重置adapter绑定
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    /**
     * 一个内部辅助的ViewHolder类, 使用SparseArray避免View硬编码。
     */
    public class ViewHolder {

        private View convertView;
        private SparseArray<View> views;

        public ViewHolder(View itemView) {
            this.views = new SparseArray<>();
            this.convertView = itemView;
        }

        /**
         * The cast is unchecked, so asking for the wrong View type fails with ClassCastException
         * at the caller's assignment. An id that is not found is cached as null and looked up
         * again on the next call.
         */
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int resId, String value) {
            TextView textView = getView(resId);
            textView.setText(value);
            return this;
        }

        public ViewHolder setImageResource(int resId, int resImg) {
            ImageView imgView = getView(resId);
            imgView.setImageResource(resImg);
            return this;
        }

        public ViewHolder setImageBitmap(int resId, Bitmap bitmap) {
            ImageView imgView = getView(resId);
            imgView.setImageBitmap(bitmap);
            return this;
        }
    }
}
