/*
 * Shows a popup with a horizontal strip of photos from ImageUtils.getPhotos above a three-row
 * menu: take photo, album and cancel. The constructor inflates the layout, fills the menu at once
 * and starts a worker thread that loads the photos. The worker then sends message 100 to the
 * handler, which builds the photo strip on the handler's thread, or hides it when no photos came
 * back. Menu taps and photo taps all go to one OnPhotoChooseListener. setWindowAlpha is public,
 * and any dismiss resets the window alpha to 1.
 */
package com.melrelor.cloudpublishapp.views.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.media.PhotoSD;
import com.melrelor.cloudpublishapp.util.ImageUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.views.decoration.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 照片选择弹窗
 *
 */
public class PhotoChoosePopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    private RecyclerView photoRecyclerView;
    private MenuListAdapter menuAdapter;
    /**
     * Pixel sizes converted from 15, 180 and 3 dp and truncated to int; on a display with density
     * 2.0 they become 30, 360 and 6 px.
     */
    private int padding, imageHeight, spacing;
    /**
     * Written by the loader thread and read on the handler's thread once message 100 arrives; it
     * stays null until then, and getItemCount counts null as zero items.
     */
    private ArrayList<PhotoSD> photos;
    private List<String> menuItems;
    private OnPhotoChooseListener listener;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * popup, so handleMessage runs on that thread and can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // When there are no photos, the strip is hidden and no adapter is set.
                if (photos == null || photos.size() == 0) {
                    photoRecyclerView.setVisibility(View.GONE);
                    return;
                }
                initPhotoList();
            }
        }
    };

    OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    };

    /**
     * Positions follow the order in initMenuItems: 0 is take photo, 1 is album, 2 is cancel.
     * Reordering that list without changing this switch changes which callback fires. None of the
     * cases dismisses the popup.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                switch (position) {
                    case 0:
                        listener.onTakePhoto();
                        break;
                    case 1:
                        listener.onChooseAlbum();
                        break;
                    case 2:
                        listener.onCancel();
                        break;
                }
            }
        }
    };

    public void setOnPhotoChooseListener(OnPhotoChooseListener listener) {
        this.listener = listener;
    }

    public PhotoChoosePopup(Activity activity) {
        super(activity);
        this.activity = activity;

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());

        contentView = LayoutInflater.from(this.activity).inflate(R.layout.popview_choose_pic, null);

        photoRecyclerView = contentView.findViewById(R.id.recycler_popview);
        ListView list = contentView.findViewById(R.id.list_popview);

        initMenuItems();

        menuAdapter = new MenuListAdapter();
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(itemClickListener);

        // Loading runs off the calling thread. The result reaches the UI only through the handler
        // message, which carries no data and depends on the photos field having been set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This 100 goes straight to ImageUtils.getPhotos; the 100 in sendEmptyMessage is
                // the what code the handler checks for.
                photos = ImageUtils.getPhotos(PhotoChoosePopup.this.activity, 100);
                handler.sendEmptyMessage(100);
            }
        }).start();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(dismissListener);
        setAnimationStyle(R.style.anmi_bottom_in_out);
    }

    /**
     * The order here fixes the click positions used by itemClickListener and makes the last entry
     * the one drawn in grey.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add("拍照");
        menuItems.add("相册");
        menuItems.add("取消");
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup; 1.0f is fully opaque.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public class MenuListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView and ignores convertView.
            TextView textView = new TextView(activity);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(18);
            // The last row, cancel, is drawn grey with 0xffcccccc; the other rows use blue
            // 0xff198cff.
            if (position == menuItems.size() - 1) {
                textView.setTextColor(0xffcccccc);
            } else {
                textView.setTextColor(0xff198cff);
            }
            textView.setText(menuItems.get(position));
            return textView;
        }
    }

    /**
     * Lays the photos out left to right with spacing on every side of each item.
     */
    private void initPhotoList() {
        PhotoAdapter adapter = new PhotoAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(manager);
        photoRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, spacing, spacing, spacing));
        photoRecyclerView.setAdapter(adapter);
    }

    private class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(new SimpleDraweeView(activity));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            // The width comes from PhotoSD for the fixed imageHeight, so every tile has the same
            // height and its width varies by photo.
            int width = photos.get(position).getWidthByHeight(activity, imageHeight);

            Log.d("photograllery", "width===" + width + ", height===" + imageHeight
                    + ", prewidth=" + photos.get(position).getWidth() + ", path===" + photos.get(position).getPath());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, imageHeight);
            // Only the first tile gets an extra left margin of spacing.
            if (position == 0) {
                layoutParams.leftMargin = spacing;
            }
            viewHolder.itemView.setLayoutParams(layoutParams);
            // Passes the holder's current controller along with the tile width and height.
            viewHolder.draweeView.setController(FrescoImageLoader.loadImage( photos.get(position).getUri(), viewHolder.draweeView.getController(), width, imageHeight));
            viewHolder.draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads photos at click time, using the position captured when the row was
                        // bound.
                        listener.onPhotoSelected(photos.get(position).getUri());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos != null ? photos.size() : 0;
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView draweeView;
            public PhotoViewHolder(View itemView) {
                super(itemView);
                draweeView = (SimpleDraweeView) itemView;
            }
        }
    }

    /**
     * onPhotoSelected receives the tapped photo's Uri; the other three methods match the menu
     * rows.
     */
    public interface OnPhotoChooseListener {
        void onTakePhoto();
        void onChooseAlbum();
        void onCancel();
        void onPhotoSelected(Uri path);
    }
}
