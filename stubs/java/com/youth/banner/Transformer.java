// Stand-in for youth Banner's Transformer: the page transformers that setBannerAnimation takes.
// Each animates the page as it scrolls; position is 0 for the page in place, -1 one page to the
// left, 1 one page to the right.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> BackgroundToForeground = BackgroundToForegroundTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ForegroundToBackground = ForegroundToBackgroundTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeIn = CubeInTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeOut = CubeOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipHorizontal = FlipHorizontalTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipVertical = FlipVerticalTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateDown = RotateDownTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateUp = RotateUpTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Stack = StackTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Tablet = TabletTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomIn = ZoomInTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOut = ZoomOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;

    /** Resets the page to rest, then lets the subclass move it; off-screen pages are hidden. */
    public abstract static class Base implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setRotation(0f);
            page.setRotationX(0f);
            page.setRotationY(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            // This stub calls onTransform only when -1 < position < 1 and resets the page first,
            // while the transformer base class the real ones extend calls onTransform for every
            // position.
            if (position > -1f && position < 1f)
                onTransform(page, position);
        }

        protected abstract void onTransform(View page, float position);

        static void scale(View page, float s) {
            page.setScaleX(s);
            page.setScaleY(s);
        }
    }

    public static class DefaultTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
        }
    }

    /** The page folds in from the edge it comes from. */
    public static class AccordionTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }

    /** The incoming page grows out of the background. */
    public static class BackgroundToForegroundTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            if (position > 0) {
                scale(page, Math.max(0.5f, 1f - position));
                page.setTranslationX(-page.getWidth() * position * 0.5f);
            }
        }
    }

    /** The outgoing page shrinks into the background. */
    public static class ForegroundToBackgroundTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            if (position < 0) {
                scale(page, Math.max(0.5f, 1f + position));
                page.setTranslationX(-page.getWidth() * position * 0.5f);
            }
        }
    }

    /** The pages are the inside faces of a turning cube. */
    public static class CubeInTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotX(position > 0 ? 0 : page.getWidth());
            page.setRotationY(-90f * position);
        }
    }

    /** The pages are the outside faces of a turning cube. */
    public static class CubeOutTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setRotationY(90f * position);
        }
    }

    /** The outgoing page stays put, fading and shrinking, while the next slides over it. */
    public static class DepthPageTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            if (position > 0) {
                page.setAlpha(1f - position);
                page.setTranslationX(-page.getWidth() * position);
                scale(page, 0.75f + 0.25f * (1f - position));
            }
        }
    }

    /** The page turns about its vertical axis like a card. */
    public static class FlipHorizontalTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setTranslationX(-page.getWidth() * position);
            page.setRotationY(180f * position);
            page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
        }
    }

    /** The page turns about its horizontal axis like a card. */
    public static class FlipVerticalTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setTranslationX(-page.getWidth() * position);
            page.setRotationX(-180f * position);
            page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
        }
    }

    /** The pages swing about a point below them. */
    public static class RotateDownTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotY(page.getHeight());
            page.setRotation(18.75f * position);
        }
    }

    /** The pages swing about a point above them. */
    public static class RotateUpTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotY(0);
            page.setRotation(-15f * position);
        }
    }

    /** The pages shrink as they leave and grow as they arrive. */
    public static class ScaleInOutTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            scale(page, position < 0 ? 1f + position : 1f - position);
        }
    }

    /** The next page slides over the current one, which stays put. */
    public static class StackTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
        }
    }

    /** The pages tilt away like a tablet's screen seen from the side. */
    public static class TabletTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            page.setRotationY(-30f * position);
            page.setTranslationX(page.getWidth() * 0.1f * position);
        }
    }

    /** The arriving page zooms in from small, the leaving one out to large. */
    public static class ZoomInTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            float s = position < 0 ? 1f + position : Math.abs(1f - position);
            scale(page, s);
            page.setAlpha(position < 0 ? 1f + position : 1f - position);
        }
    }

    /** The pages grow and fade as they move off centre. */
    public static class ZoomOutTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            scale(page, 1f + Math.abs(position));
            page.setAlpha(1f - Math.abs(position));
        }
    }

    /** The pages shrink a little and fade as they slide. */
    public static class ZoomOutSlideTransformer extends Base {
        @Override
        protected void onTransform(View page, float position) {
            float s = Math.max(0.85f, 1f - Math.abs(position));
            scale(page, s);
            float margin = page.getWidth() * (1f - s) / 2f;
            page.setTranslationX(position < 0 ? margin : -margin);
            page.setAlpha(0.5f + (s - 0.85f) / 0.15f * 0.5f);
        }
    }
}
