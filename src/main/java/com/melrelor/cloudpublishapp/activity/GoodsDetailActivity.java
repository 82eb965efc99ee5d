/*
 * Shows one goods item: an auto-playing image banner with a blurred copy of the current image
 * behind it, plus the item's name, device count, address, ad slot count and description. The Goods
 * passed in the intent fills the banner and texts at once. A detail request by id then refreshes
 * the texts and rebuilds the image list from the detail's covers. When the item has user
 * materials, their thumbnails are appended and the banner restarts. coverImages is shared by the
 * banner setup, the page listener and both bind steps, and adStartIndex marks where material
 * images begin.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.goods.Goods;
import com.melrelor.cloudpublishapp.bean.goods.GoodsDetail;
import com.melrelor.cloudpublishapp.bean.goods.ThrowMaterial;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GoodsDetailActivity extends BaseActivity {
    @BindView(R.id.banner_goods_detail)
    Banner banner;
    @BindView(R.id.mrl_goods_detail_back)
    MaterialRippleLayout mrl_back;
    @BindView(R.id.tv_goods_detail_name)
    TextView tv_name;
    @BindView(R.id.tv_goods_detail_distance)
    TextView tv_distance;
    @BindView(R.id.tv_goods_detail_dnum)
    TextView tv_dnum;
    @BindView(R.id.tv_goods_detail_address)
    TextView tv_address;
    @BindView(R.id.tv_goods_detail_adnum_left)
    TextView tv_adnum_left;
    @BindView(R.id.tv_goods_detail_adnum_right)
    TextView tv_adnum_right;
    @BindView(R.id.tv_goods_detail_desc)
    TextView tv_desc;
    @BindView(R.id.sdv_goods_detail_bannerbg)
    SimpleDraweeView sdv_bannerbg;
    @BindView(R.id.tv_goods_detail_adflag)
    TextView tv_adflag;

    private Goods goods;
    private GoodsDetail goodsDetail;
    /**
     * This is the decode size for each banner image and for the blurred background. It is set in
     * onCreate before initBanner, so the loader sees real values.
     */
    private int screenWidth, bannerHeight;
    private List<String> coverImages;
    private List<Class<? extends ViewPager.PageTransformer>> pageTransformers;
    /**
     * adStartIndex is the list index of the first material thumbnail, and stays -1 while there are
     * none.
     */
    private int adStartIndex = -1, pageIndex;

    /**
     * This banner loader draws each image with Fresco at screen width by banner height,
     * fit-centred over a grey placeholder. The cast in displayImage relies on createImageView
     * returning a SimpleDraweeView.
     */
    public class FrescoImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            SimpleDraweeView img = (SimpleDraweeView) imageView;
            img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            img.getHierarchy().setPlaceholderImage(R.color.gray1);
            img.setController(com.gardetro.mylibrary.modules.image.FrescoImageLoader.loadImage(Uri.parse((String) path),
                    img.getController(),
                    screenWidth,
                    bannerHeight));
        }

        @Override
        public ImageView createImageView(Context context) {
            SimpleDraweeView im = new SimpleDraweeView(context);
            return im;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initStatusBar();

        goods = getIntent().getParcelableExtra("goods");
        screenWidth = DisplayUtils.getScreenWidth(this);
        bannerHeight = DisplayUtils.dp2px(this, 280);

        // initPageTransformers must run before initBanner, because initBanner picks a random entry
        // from that list.
        initPageTransformers();
        initBanner();
        bindGoodsInfo();
        loadGoodsDetail();
    }

    private void initStatusBar() {
        // From API 21 the content is laid out beneath a transparent status bar. Below 21 it is
        // not, so the back button's top margin is set to 0.
        if(Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((RelativeLayout.LayoutParams) mrl_back.getLayoutParams()).topMargin = 0;
        }
    }

    private void initPageTransformers() {
        pageTransformers = new ArrayList<>();
        pageTransformers.add(Transformer.Default);
        pageTransformers.add(Transformer.Accordion);
        pageTransformers.add(Transformer.BackgroundToForeground);
        pageTransformers.add(Transformer.ForegroundToBackground);
        pageTransformers.add(Transformer.CubeIn);
        pageTransformers.add(Transformer.CubeOut);
        pageTransformers.add(Transformer.DepthPage);
        pageTransformers.add(Transformer.FlipHorizontal);
        pageTransformers.add(Transformer.FlipVertical);
        pageTransformers.add(Transformer.RotateDown);
        pageTransformers.add(Transformer.RotateUp);
        pageTransformers.add(Transformer.ScaleInOut);
        pageTransformers.add(Transformer.Stack);
        pageTransformers.add(Transformer.Tablet);
        pageTransformers.add(Transformer.ZoomIn);
        pageTransformers.add(Transformer.ZoomOut);
        pageTransformers.add(Transformer.ZoomOutSlide);
    }

    private void initBanner() {
        // Covers arrive as one comma-separated string, so "a.jpg,b.jpg" gives two images. A string
        // without a comma gives one image, and an empty string gives a single empty entry.
        String[] split = goods.getCoverimg().split(",");
        coverImages = new ArrayList<>();
        for(int i=0; i< split.length; i++) {
            coverImages.add(split[i]);
        }
        banner.setImageLoader(new FrescoImageLoader());
        banner.setDelayTime(5000);                    // 设置图片轮播时间
        banner.setOnPageChangeListener(pageChangeListener);
        banner.setImages(coverImages);
        // One of the 17 listed transformers is picked at random, so the slide animation can differ
        // between visits.
        int index = new Random().nextInt(pageTransformers.size());
        banner.setBannerAnimation(pageTransformers.get(index));
        banner.start();                               // 开启轮播
    }

    private void bindGoodsInfo() {
        tv_name.setText(goods.getName());
        if (goods.getDevicecount() != null) {
            tv_dnum.setText(goods.getDevicecount() + "台");
        }
        if (goods.getAddress() != null) {
            tv_address.setText(goods.getAddress());
        }
        if (goods.getPictureCount() != null) {
            // There are 12 slots, and pictureCount is treated as the free ones. With 5 free, the
            // left label shows (7/12) and the right offers 5. With 0 free, the right shows the
            // fixed full label instead.
            tv_adnum_left.setText("广告数量" + "(" + (12 - goods.getPictureCount()) + "/12)");
            tv_adnum_right.setText(goods.getPictureCount() == 0 ? "已满幅" : "可投" + goods.getPictureCount() + "幅");
        }
    }

    /**
     * Re-applies the detail's values; null text fields leave the values bindGoodsInfo already set.
     */
    private void bindGoodsDetail() {
        if (goodsDetail.getAddress() != null) {
            tv_address.setText(goodsDetail.getAddress());
        }
        if (goodsDetail.getPictureCount() != null) {
            tv_adnum_left.setText("广告数量" + "(" + (12 - goodsDetail.getPictureCount()) + "/12)");
            tv_adnum_right.setText(goodsDetail.getPictureCount() == 0 ? "已满幅" : "可投" + goodsDetail.getPictureCount() + "幅");
        }
        if (goodsDetail.getDescription() != null) {
            tv_desc.setText(goodsDetail.getDescription());
        }

        // The list is cleared and refilled in place so the page listener, which reads this field,
        // indexes the new covers.
        coverImages.clear();
        String[] split = goodsDetail.getCoverimg().split(",");
        for (int i=0; i<split.length; i++) {
            coverImages.add(split[i]);
        }
        if(goodsDetail.getUserMaterials() != null && goodsDetail.getUserMaterials().size() != 0) {
            // Materials are appended after the covers. With 3 covers, adStartIndex becomes 3, and
            // the first thumbnail sits at index 3.
            adStartIndex = coverImages.size();
            for (ThrowMaterial mat : goodsDetail.getUserMaterials()) {
                coverImages.add(mat.getThumbnailurl());
            }
            // The banner is reloaded and restarted only in this branch. Without materials,
            // adStartIndex stays -1 and the ad flag never shows.
            banner.setImages(coverImages);
            banner.start();
        } else {
            return;
        }
    }

    private void loadGoodsDetail() {
        subscription = ApiClient.create(GoodsApi.class)
                .getGoodsInfo(goods.getId())
                .compose(RxTransformers.<GoodsDetail>applySchedulers())
                .subscribe(new BaseSubscriber<GoodsDetail>() {
                    @Override
                    public void onNext(GoodsDetail o) {
                        bindDetail(o);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    // The result is stored in goodsDetail first, because bindGoodsDetail reads
                    // that field rather than a parameter.
                    public void bindDetail(GoodsDetail detail) {
                        goodsDetail = detail;
                        bindGoodsDetail();
                    }
                });
    }

    @OnClick(R.id.mrl_goods_detail_back)
    public void back() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d("lwl", "banner, onPageSelected, position = " + position);
            // Banner positions are one ahead of list indices, so position p blurs coverImages[p -
            // 1]. With 3 images, positions 1 to 3 map to indices 0 to 2, and position 0 or
            // anything above 3 is skipped.
            if (position > 0 && position <= coverImages.size()) {
                sdv_bannerbg.setController(com.gardetro.mylibrary.modules.image.FrescoImageLoader.loadBlurredImage(
                        Uri.parse(coverImages.get(position - 1)),
                        sdv_bannerbg.getController(),
                        screenWidth,
                        bannerHeight,
                        GoodsDetailActivity.this,
                        40,
                        5));
            }
            // The ad flag marks material pages. With 3 covers and 2 materials, adStartIndex is 3,
            // so positions 4 and 5 (indices 3 and 4) show the flag and positions 1 to 3 hide it.
            if (adStartIndex > -1 && position > adStartIndex && position > 0 && position <= coverImages.size()) {
                tv_adflag.setVisibility(View.VISIBLE);
            } else {
                tv_adflag.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
