/*
 * Shows a swipeable preview of local media files passed in the launching intent, and uploads the
 * file currently on screen. Pages are drawn by a small fixed pool of ImagePreview views reused by
 * position. A file with no URI gets a video thumbnail or a fallback image. Upload runs in two
 * stages: FileUploadService sends the file, then its size and checksum note are posted to the
 * material API. The shared progress dialog reports both stages, and its back key can cancel them.
 * On success the activity returns RESULT_OK and finishes.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.material.Material;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MaterialApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.upgrade.FileUploadService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.imageview.ImagePreview;
import com.melrelor.cloudpublishapp.views.viewpager.ViewPagerFixed;
import com.gardetro.mylibrary.bean.MediaFile;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MediaPreviewActivity extends BaseActivity {

	@BindView(R.id.vp_picture_preview)
	ViewPagerFixed viewPager;

	private PreviewPagerAdapter pagerAdapter;
	private List<MediaFile> mediaFiles;
	/**
	 * This is a pool of four page views. Page position p always uses entry p % 4, so pages four
	 * apart share one view.
	 */
	private List<ImagePreview> previewViews;
	private int currentPosition;
	private String dirId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		// dirId may be absent, since it only adds a categoryId when saving. mediaFiles is read
		// without a null check, so the intent must carry it.
		dirId = getIntent().getStringExtra("dirId");
		mediaFiles = getIntent().getParcelableArrayListExtra("mediaFiles");
		currentPosition = getIntent().getIntExtra("position", 0);

		// A single file shows its name as the title. Otherwise the title is a one-based counter,
		// e.g. position 2 of 5 gives 3/5.
		if (mediaFiles.size() == 1) {
			setToolbarTitle(mediaFiles.get(0).getName());
		} else {
			setToolbarTitle((currentPosition + 1) + "/" + mediaFiles.size());
		}

		initViewPager();
	}

	private void initViewPager() {
		initPreviewViews();
		pagerAdapter = new PreviewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The listener is added after the initial page is set, so that selection does not fire
		// onPageSelected.
		viewPager.setCurrentItem(currentPosition);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	private void initPreviewViews() {
		previewViews = new ArrayList<>();
		for (int i = 0; i < 4; ++i) {
			previewViews.add(new ImagePreview(this));
		}
	}

	public class PreviewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mediaFiles.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("lwl", "PagerAdapter, destroyItem, position = " + position);
			// Removes the pooled view for this page, e.g. position 6 detaches pool entry 2.
			int realPosition = position % 4;
			ImagePreview previewView = previewViews.get(realPosition);
			container.removeView(previewView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("lwl", "PagerAdapter, instantiateItem, position = " + position);
			int realPosition = position % 4;
			ImagePreview imgPreview = previewViews.get(realPosition);
			MediaFile mediaFile = mediaFiles.get(position);

			// For a video whose thumbnail is still loading, uri is null, and the view is filled
			// later by the async callback.
			Uri uri = resolveUri(mediaFile, realPosition);
			if (uri != null) {
				imgPreview.setVideo(MediaPreviewActivity.this, uri, isVideo(mediaFile), mediaFile.getPath());
			}

			container.addView(imgPreview);
			return imgPreview;
		}

		private boolean isVideo(MediaFile mediaFile) {
			if (mediaFile.getMimeType().startsWith("video")) {
				return true;
			}

			return false;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed and rebuild it whenever
			// the adapter is notified.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Pages are the pooled views themselves, so an identity comparison is enough.
			return view == o;
		}
	}

	private Uri resolveUri(final MediaFile mediaFile, final int realPosition) {
		Uri uri = mediaFile.getUri();

		//这里获取uri的时候，如果没找到就用默认图作为显示
		if (uri == null) {
			if (mediaFile.getMimeType().startsWith("video")) {
				// The thumbnail is produced on the io scheduler and delivered on the main thread,
				// where the view can be updated.
				com.gardetro.mylibrary.media.VideoThumbnailLoader.getInstance().loadThumbnail(mediaFile.getPath())
						.subscribeOn(rx.schedulers.Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<String>() {
							@Override
							public void call(String s) {
								setVideoUri(s);
							}

							public void setVideoUri(String s) {
								// Stores the resolved URI on the MediaFile so later instantiations
								// of this page use it directly without reloading. A null result
								// falls back to the same fixed resource URI used for images.
								mediaFile.setUri(Uri.parse(s == null ? "res://com.melrelor.cloudpublishapp/2131099685" : s));
								previewViews.get(realPosition).setVideo(MediaPreviewActivity.this, mediaFile.getUri(), true, mediaFile.getPath());
							}
						});
			} else {
				uri = Uri.parse("res://com.melrelor.cloudpublishapp/2131099685");
			}
		}
		return uri;
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.d("lwl", "viewPager, onPageSelected");
			setToolbarTitle((position + 1) + "/" + mediaFiles.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_text, menu);
		MenuItem item = menu.findItem(R.id.action_text);
		// Reuses the generic text menu item, relabelled as the upload action.
		item.setTitle("立即上传");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_text) {
			startUpload();
		}
		return super.onOptionsItemSelected(item);
	}

	private void startUpload() {
		// Uploads only the page that is showing when the action is tapped.
		final MediaFile selectFile = mediaFiles.get(viewPager.getCurrentItem());
		showProgressDialog("正在上传素材", false);
		// Returning true consumes every key on the dialog, so back never dismisses it directly.
		// Back only opens the cancel prompt, and only when no prompt is already shown.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null && progressDialog.isShowing()) {
						if (alertDialog == null || !alertDialog.isShowing()) {
							Log.d("lwl", "showCancleDialog");
							showConfirmDialog("取消上传", "确定取消上传吗", "确定", "取消", new TextCallback() {
								@Override
								public void onResult(String text) {
									// Cancels pending OkGo requests tagged upload, then
									// unsubscribes the save call if it is still running.
									OkGo.getInstance().cancelTag((Object) "upload");
									if (subscription != null && !subscription.isUnsubscribed()) {
										subscription.unsubscribe();
									}
									progressDialog.dismiss();
								}
							});
						}
					}
				}
				return true;
			}
		});


		final File localFile = new File(selectFile.getPath());
		FileUploadService.getInstance().uploadFile(new File(selectFile.getPath()), new FileUploadService.UploadListener() {
			@Override
			public void onSuccess(String s, String fileName, TransferTask task) {
				// Closes any cancel prompt left open when the transfer completed, before moving on
				// to the save stage.
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
					alertDialog = null;
				}

				saveMaterial(task, localFile);
			}

			@Override
			public void onProgress(final TransferTask task) {
				// Progress updates are posted to the UI thread before they touch the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressMessage("正在上传素材(" + task.getPercent() + "%)");
					}
				});
			}

			@Override
			public void onFail(String e) {
				dismissProgressDialog();
				ToastUtils.show("上传出错," + e);
			}
		});
	}

	private void saveMaterial(final TransferTask task, final File localFile) {
		showProgressMessage("正在保存素材");
		Map<String, String> params = new HashMap<>();
		// The task supplies the byte size and its note, which is sent as md5; the name comes from
		// the local file.
		params.put("size", String.valueOf(task.getTotalSize()));
		params.put("md5", task.getNote());
		params.put("fileName", localFile.getName());
		if (dirId != null) {
			params.put("categoryId", dirId);
		}

		// Kept in the subscription field so the back-key cancel handler can unsubscribe it.
		subscription = ApiClient.create(MaterialApi.class).uploadMaterial(params)
				.compose(RxTransformers.applySchedulers())
				.subscribe(new BaseSubscriber<Material>() {
					@Override
					public void onNext(Material material) {
						handleSuccess(material);
					}

					@Override
					public void onError(Throwable throwable) {
						dismissProgressDialog();
						ToastUtils.show("素材保存失败");
					}

					private void handleSuccess(Material material) {
						dismissProgressDialog();
						ToastUtils.show("上传成功");
						// RESULT_OK tells the calling activity the material was saved before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
					}
				});

	}
}
