/*
 * Thin wrappers over Glide 3 that load a URL or file path into an ImageView in one of several
 * ways: as is, cropped to fill, as a circle, or with a placeholder. Each method first calls
 * canLoad, so a load for a finishing or destroyed activity is skipped instead of reaching Glide.
 * Every loader except LoadImage crops to fill the view.
 */
package com.zentazo.fskzhb.utils.imageLoad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * 图片加载（Glide 3）
 */
public class ImageLoadUtils {

    /**
     * 加载网络图片
     */
    public static void LoadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载图片并裁剪填满：url 可以是网络地址，也可以是本地文件路径
     */
    public static void LoadImg(Context context, String path, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // A path beginning with / is treated as a local file and wrapped in a File. Anything else,
        // including an empty or null path, goes to Glide as a plain string, such as an http URL.
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }

    /**
     * 加载圆形图片（头像）
     */
    public static void LoadCircleImage(final Context context, String url, final ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // asBitmap makes Glide deliver a Bitmap to the target instead of a drawable, which
        // RoundedBitmapDrawableFactory needs.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource replaces the default bitmap assignment, so the view shows
                // the circular drawable instead of the plain bitmap.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }

    /**
     * 加载视频封面，加载中和失败时显示 placeholder
     */
    public static void LoadVedioImg(Context context, String url, ImageView imageView, int placeholder) {
        if (!canLoad(context)) {
            return;
        }
        // The same resource is used while loading and on failure, so a broken URL still leaves a
        // cover in place.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    /**
     * Glide refuses to start a load for a destroyed activity (a late network answer can arrive
     * after the screen closed).
     */
    private static boolean canLoad(Context context) {
        // Non-activity contexts skip these checks and only need to be non-null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists from API 17; on older releases only isFinishing guards the load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return context != null;
    }
}
