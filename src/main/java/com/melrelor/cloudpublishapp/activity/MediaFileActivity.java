/*
 * Once read permission is granted, loads every image and video from the media store off the main
 * thread, groups them into albums and shows one album at a time in a four-column grid. Tapping a
 * grid square toggles its path in a shared selection set that survives album switches, so choices
 * made in different albums add up. The album list is a panel shown and hidden over the grid, and
 * picking an album refills the grid and closes the panel. Confirm gathers the chosen files and
 * waits for the preview screen's result before closing.
 */
package com.melrelor.cloudpublishapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.mylibrary.bean.MediaFile;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Picks local images and videos, album by album, from the phone's media store. Confirm previews
 * the chosen files in MediaPreviewActivity ("mediaFiles", "position", and the material category
 * "dirId" this screen was given), which uploads one; its RESULT_OK is passed back.
 */
public class MediaFileActivity extends BaseActivity {
    @BindView(R.id.rv_media_file)
    RecyclerView rv_media;
    @BindView(R.id.ll_media_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_media_dirname)
    TextView tv_dirname;
    @BindView(R.id.rl_media_photo_album)
    RelativeLayout rl_album;
    @BindView(R.id.rv_photo_album)
    RecyclerView rv_album;

    /**
     * Ties the preview's result back to this screen in onActivityResult.
     */
    private static final int requestPreviewCode = 1;
    /**
     * Key of the album that holds every file; queryMedia inserts it first, so it heads the album
     * list and is the album shown after loading.
     */
    private static final String ALL_MEDIA = "所有图片";

    /**
     * Null when the starter gave no "dirId", as the user center does; it is passed on to the
     * preview unchanged.
     */
    private String dirId;
    /** Album name -> its files, newest first; the first album holds every file. */
    private Map<String, List<MediaFile>> albums = new LinkedHashMap<>();
    /** Paths of the chosen files, in the order they were chosen. */
    private Set<String> selected = new LinkedHashSet<>();
    private MediaAdapter mediaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_file);
        setToolbarTitle("选择素材");
        dirId = getIntent().getStringExtra("dirId");
        mediaAdapter = new MediaAdapter(this);
        // Four columns, matching the quarter-screen size that MediaAdapter requests for each
        // picture.
        rv_media.setLayoutManager(new GridLayoutManager(this, 4));
        rv_media.setAdapter(mediaAdapter);
        rv_album.setLayoutManager(new LinearLayoutManager(this));
        // The media query starts only from onPermissionGranted; if permission is refused,
        // onPermissionDenied closes the screen.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // The query runs on an io thread and the result is applied on the main thread; the
        // subscription goes into the base class's field.
        subscription = Observable.create(new Observable.OnSubscribe<Map<String, List<MediaFile>>>() {
            @Override
            public void call(Subscriber<? super Map<String, List<MediaFile>>> subscriber) {
                subscriber.onNext(queryMedia());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, List<MediaFile>>>() {
                    @Override
                    public void call(Map<String, List<MediaFile>> loaded) {
                        // The loaded map replaces the empty one, so until this point confirm and
                        // showAlbum see no files.
                        albums = loaded;
                        // Album rows follow the map's insertion order: all files first, then the
                        // folders in the order their newest file was met.
                        rv_album.setAdapter(new AlbumAdapter(MediaFileActivity.this, new ArrayList<>(albums.keySet())));
                        showAlbum(ALL_MEDIA);
                    }
                });
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        ToastUtils.show("读取存储权限被拒绝");
        finish();
    }

    /** Images and videos of the media store, newest first, grouped by their folder. */
    private Map<String, List<MediaFile>> queryMedia() {
        Map<String, List<MediaFile>> grouped = new LinkedHashMap<>();
        List<MediaFile> all = new ArrayList<>();
        grouped.put(ALL_MEDIA, all);
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        // Sorted by DATE_MODIFIED descending, so every list is newest first, and so is the first
        // file used as an album cover.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, args,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        // A null cursor yields only the empty all-files album.
        if (cursor == null) {
            return grouped;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the columns array: 0 is the path, 1 the display name, 2
                // the MIME type and 3 the folder name.
                String path = cursor.getString(0);
                // Rows whose path is missing or is not a regular file are skipped, so the grid
                // never shows a path that cannot be read.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                String name = cursor.getString(1) != null ? cursor.getString(1) : new File(path).getName();
                // A missing type becomes "", which the grid and this check treat as an image, not
                // a video.
                String mimeType = cursor.getString(2) != null ? cursor.getString(2) : "";
                MediaFile file = new MediaFile(path, name, mimeType);
                if (!mimeType.startsWith("video")) {
                    // An image previews from its file; a video's thumbnail is made by the preview.
                    file.setUri(Uri.fromFile(new File(path)));
                }
                all.add(file);
                // Without a folder name, the parent directory's name is used, so files are still
                // grouped by where they live.
                String album = cursor.getString(3) != null ? cursor.getString(3) : new File(path).getParentFile().getName();
                if (!grouped.containsKey(album)) {
                    grouped.put(album, new ArrayList<MediaFile>());
                }
                // The same MediaFile object goes into both the all-files list and its folder's
                // list.
                grouped.get(album).add(file);
            }
        } finally {
            // Closed in finally, so an exception while reading still releases the cursor.
            cursor.close();
        }
        return grouped;
    }

    private void showAlbum(String album) {
        tv_dirname.setText(album);
        // An unknown album name shows an empty grid instead of failing.
        mediaAdapter.setData(albums.containsKey(album) ? albums.get(album) : new ArrayList<MediaFile>());
        rl_album.setVisibility(View.GONE);
    }

    /** The shade around the album list closes it. */
    @OnClick(R.id.rl_media_photo_album)
    void closeAlbumList() {
        rl_album.setVisibility(View.GONE);
    }

    @OnClick(R.id.mrl_media_dirname)
    void toggleAlbumList() {
        rl_album.setVisibility(rl_album.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.mrl_media_confirm)
    void confirm() {
        ArrayList<MediaFile> chosen = new ArrayList<>();
        // Walking the all-files list puts the chosen files in newest-first order, not the order
        // they were tapped; a missing list gives no files.
        for (MediaFile file : albums.get(ALL_MEDIA) != null ? albums.get(ALL_MEDIA) : new ArrayList<MediaFile>()) {
            if (selected.contains(file.getPath())) {
                chosen.add(file);
            }
        }
        if (chosen.isEmpty()) {
            ToastUtils.show("请选择图片或视频");
            return;
        }
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        intent.putParcelableArrayListExtra("mediaFiles", chosen);
        // The preview opens at the first chosen file.
        intent.putExtra("position", 0);
        intent.putExtra("dirId", dirId);
        startActivityForResult(intent, requestPreviewCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the preview, keeps this screen open with its
        // selection.
        if (requestCode == requestPreviewCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** A square of the grid: the picture, a play mark on videos and a check mark when chosen. */
    private class MediaAdapter extends BaseRecyclerAdapter<MediaFile> {
        /**
         * Pixel edge of one grid square, a quarter of the screen width: on a 1080-pixel-wide
         * screen each picture is requested at 270 by 270.
         */
        private final int size;

        MediaAdapter(Context context) {
            super(context, R.layout.adapter_media_file, new ArrayList<MediaFile>());
            size = DisplayUtils.getScreenWidth(context) / 4;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MediaFile item, int position) {
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.sdv_media_file);
            // Passing the old controller lets the image loader reuse it when a recycled square
            // gets a new file.
            image.setController(FrescoImageLoader.loadImage(Uri.fromFile(new File(item.getPath())), image.getController(), size, size));
            holder.getView(R.id.iv_media_file_video).setVisibility(item.getMimeType().startsWith("video") ? View.VISIBLE : View.GONE);
            // The check mark is drawn from the shared set, so a square recycled for another file
            // shows that file's state.
            holder.getView(R.id.iv_media_file_check).setVisibility(selected.contains(item.getPath()) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.fl_media_file).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the path was not chosen, and then it is added: the
                    // first tap selects and the second unselects.
                    if (!selected.remove(item.getPath())) {
                        selected.add(item.getPath());
                    }
                    // Only this square's mark is updated; the row is not rebound.
                    holder.getView(R.id.iv_media_file_check).setVisibility(selected.contains(item.getPath()) ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /** An album row: its newest picture, name and number of files. */
    private class AlbumAdapter extends BaseRecyclerAdapter<String> {
        AlbumAdapter(Context context, List<String> names) {
            super(context, R.layout.adapter_media_album, names);
        }

        @Override
        protected void convert(BaseViewHolder holder, final String album, int position) {
            // Album names come from the map's keys; an empty all-files album leaves the cover
            // unset and shows a count of 0.
            List<MediaFile> files = albums.get(album);
            SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.sdv_media_album);
            if (!files.isEmpty()) {
                cover.setImageURI(Uri.fromFile(new File(files.get(0).getPath())));
            }
            ((TextView) holder.getView(R.id.tv_media_album_name)).setText(album);
            ((TextView) holder.getView(R.id.tv_media_album_count)).setText(files.size() + "");
            holder.getView(R.id.ll_media_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlbum(album);
                }
            });
        }
    }
}
