// Stand-in for youth Banner: a looping ViewPager of the images it is given, each shown through
// its ImageLoader, that turns the page every delay while autoplay runs and pauses while touched.
// The pager holds a copy of the last image before the first and of the first after the last,
// so pager positions 1..n are the images 0..n-1; the page listener gets pager positions.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private ViewPager.OnPageChangeListener pageListener;
    private int delayTime = 2000;
    private boolean playing;
    private int count;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!playing || count <= 1)
                return;
            int next = viewPager.getCurrentItem() % (count + 1) + 1;
            if (next == 1) {
                // From the copy of the first image, jump to the real first one without animation.
                viewPager.setCurrentItem(next, false);
                handler.post(this);
            } else {
                viewPager.setCurrentItem(next);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pager positions reach the page listener unchanged here, so image i arrives as i
                // + 1 and the end copies arrive as 0 and count + 1; youth Banner maps each
                // position back to the image index 0..n-1 before it calls the listener.
                if (pageListener != null)
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null)
                    pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a copy at either end is reached, move to the image it copies.
                if (count > 0 && state != ViewPager.SCROLL_STATE_SETTLING) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0)
                        viewPager.setCurrentItem(count, false);
                    else if (current == count + 1)
                        viewPager.setCurrentItem(1, false);
                }
                if (pageListener != null)
                    pageListener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** In milliseconds between two pages. */
    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    /** The list is kept, not copied; start() shows what it holds then. */
    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    /** An instance of the transformer class animates the page turns. */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // When the transformer class cannot be instantiated, this stub throws, unlike youth
            // Banner, which logs an error and returns the banner without a transformer.
            throw new IllegalArgumentException("Cannot create " + transformer, e);
        }
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /** Builds the pages from the images and starts autoplay (which turns pages only with more than one). */
    public Banner start() {
        // Only the image pages are built: there is no indicator and no title bar, unlike youth
        // Banner, which by default draws a circle indicator under the images.
        count = images.size();
        pages.clear();
        for (int i = 0; i <= count + 1; i++) {
            int index = count == 0 ? -1 : (i == 0 ? count - 1 : (i == count + 1 ? 0 : i - 1));
            View page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (index >= 0 && imageLoader != null && page instanceof ImageView)
                imageLoader.displayImage(getContext(), images.get(index), (ImageView) page);
            pages.add(page);
        }
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(count == 0 ? 0 : 1, false);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        playing = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    /** Autoplay pauses while a finger is down and goes on when it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (playing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(turnPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turnPage);
                handler.postDelayed(turnPage, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** With no images the pager stays empty. */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count == 0 ? 0 : count + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() != null)
                ((ViewGroup) page.getParent()).removeView(page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
