/*
 * Creates a RenderScript context and wraps the bitmap in an input Allocation, with an output
 * Allocation of the same type. It runs the intrinsic blur into the output and copies the result
 * back into the bitmap. The finally block destroys whatever was created, also when a step throws.
 */
package com.gardetro.mylibrary.modules.image.blur.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with RenderScript's intrinsic (API 17+). The radius is clamped to the intrinsic's
 * 1..25 range.
 */
public class RenderScriptBlur {

    /**
     * Blurs bitmap in place and returns it.
     *
     * @throws RSRuntimeException when RenderScript is not available
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 is the four-byte RGBA element, so the bitmap is expected to be ARGB_8888.
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // Example: a radius of 40 becomes 25, and a radius of 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.forEach(output);
            // Copies the result over the source pixels, which is why the returned bitmap is the
            // one passed in.
            output.copyTo(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
        }
        return bitmap;
    }
}
