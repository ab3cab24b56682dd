/*
 * Runs the photo flow in two steps. First, takePicture or takeAlbum starts the camera or the
 * album. When the activity gets CODE_CAMERA or CODE_ALBUM back, it calls OnTakePictureResult or
 * OnAlbumResult (with the album uri from getImageUri). That call starts the crop, which writes its
 * file and returns with CODE_CROP. The steps share no fields and are linked only by file names in
 * the head directory, so the name given to takePicture(activity, fileName) has to be passed again
 * to OnTakePictureResult(activity, fileName, cropFileName). Every file uri goes through uriOf, and
 * every launch goes through start.
 */
package com.zentazo.fskzhb.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 拍照、相册选图和裁剪，都交给系统的相机、相册和裁剪应用（intent）。
 * Results come back to the activity's onActivityResult with the request codes 160 (album),
 * 161 (camera) and 162 (crop). Photos and crops are files in the head directory
 * (getMyHeadRootDirectory()); the forms without file names use photo.jpg for the camera and
 * crop.jpg for the crop. From Android 7 on, the files are handed to the other apps through the
 * FileProvider with authority "<package>.fileprovider" (res/xml/picture_file_paths.xml).
 */
public class PictureUtil {

    public static final int CODE_ALBUM = 160;
    public static final int CODE_CAMERA = 161;
    public static final int CODE_CROP = 162;

    private static final String PHOTO_FILE_NAME = "photo.jpg";
    private static final String CROP_FILE_NAME = "crop.jpg";

    /**
     * 照片存放目录
     */
    public static File getMyHeadRootDirectory() {
        // Built again on each call; nothing is created on disk until mkdirMyHeadRootDirectory
        // runs.
        return new File(Environment.getExternalStorageDirectory(), "fskzhb/head");
    }

    /**
     * 创建照片存放目录
     */
    public static void mkdirMyHeadRootDirectory() {
        File dir = getMyHeadRootDirectory();
        // mkdirs also creates missing parent folders; nothing happens if the folder already
        // exists.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 拍照，照片存为 photo.jpg
     */
    public static void takePicture(Activity activity) {
        takePicture(activity, PHOTO_FILE_NAME);
    }

    /**
     * 拍照，照片存为 fileName
     */
    public static void takePicture(Activity activity, String fileName) {
        mkdirMyHeadRootDirectory();
        Uri uri = uriOf(activity, new File(getMyHeadRootDirectory(), fileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file, which is why
        // OnTakePictureResult reads the file rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to the FileProvider uri on Android 7 and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, CODE_CAMERA, "未找到相机");
    }

    /**
     * 从相册选图
     */
    public static void takeAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, CODE_ALBUM, "未找到相册");
    }

    /**
     * 相册返回的图片地址
     */
    public static Uri getImageUri(Context context, Intent data) {
        // A null intent gives null, which crop turns into the 未获取到图片 toast.
        return data == null ? null : data.getData();
    }

    /**
     * 裁剪相册选中的图片（正方形，存为 crop.jpg）
     */
    public static void OnAlbumResult(Activity activity, Uri uri) {
        // The forms that take no file names crop to a square; the forms that take file names leave
        // the aspect free.
        crop(activity, uri, CROP_FILE_NAME, true);
    }

    /**
     * 裁剪相册选中的图片，存为 cropFileName
     */
    public static void OnAlbumResult(Activity activity, Uri uri, String cropFileName) {
        crop(activity, uri, cropFileName, false);
    }

    /**
     * 裁剪刚拍的 photo.jpg（正方形，存为 crop.jpg）
     */
    public static void OnTakePictureResult(Activity activity) {
        crop(activity, uriOf(activity, new File(getMyHeadRootDirectory(), PHOTO_FILE_NAME)), CROP_FILE_NAME, true);
    }

    /**
     * 裁剪刚拍的 fileName，存为 cropFileName
     */
    public static void OnTakePictureResult(Activity activity, String fileName, String cropFileName) {
        crop(activity, uriOf(activity, new File(getMyHeadRootDirectory(), fileName)), cropFileName, false);
    }

    private static void crop(Activity activity, Uri source, String cropFileName, boolean square) {
        // A null source stops here with a toast, and no crop is started.
        if (source == null) {
            Toast.makeText(activity, "未获取到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mkdirMyHeadRootDirectory();
        Uri output = uriOf(activity, new File(getMyHeadRootDirectory(), cropFileName));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Square crops are fixed at 1:1 and scaled to 300 × 300 px; otherwise no ratio or output
        // size is requested.
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("scale", true);
        // return-data false asks for the crop to be written to the output file instead of coming
        // back as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The clip carries the output uri, so the write grant reaches it as well as the source.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, CODE_CROP, "未找到裁剪应用");
    }

    private static Uri uriOf(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static void start(Activity activity, Intent intent, int requestCode, String missing) {
        try {
            // If no app can handle the intent, the user sees the missing toast and no result comes
            // back.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
        }
    }
}
