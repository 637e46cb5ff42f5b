/*
 * Static helpers for Android media work: capturing or picking photos and video, finding a file
 * path from a URI, downscaling images into JPEG temp files, and runtime storage permission checks.
 * A photo capture goes through createPhotoIntent, which inserts an empty MediaStore image row,
 * keeps its URI in the static pendingUri and passes that URI to the camera as the output target;
 * the result handler then reads it with obtainPendingUri. Because pendingUri is one shared field,
 * each new photo intent overwrites the last, so it must be read before the next capture starts.
 * The int constants are the request codes that callers match in their activity-result and
 * permission-result callbacks.
 */
package com.beltavex.sc.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.beltavex.sc.Fragments.CompititorDetailFrag;

import java.io.File;
import java.io.FileOutputStream;

public class MediaHelper {

    public static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * MediaStore row created by the most recent createPhotoIntent call; null until a photo intent
     * has been built, and never cleared afterwards.
     */
    private static Uri pendingUri;
    /**
     * Request code for cameraVideoRecorder, distinct from MEDIA_TYPE_VIDEO (4), which
     * uploadMediaVideo uses, so the result handler can tell a recorded video from a picked one.
     */
    public static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 3;
    public static final int MEDIA_TYPE_VIDEO = 4;

    /**
     * Request codes given to ActivityCompat.requestPermissions; the requestCode in
     * onRequestPermissionsResult is matched against these.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITEEXTERNAL_STORAGE = 124;

    /**
     * Private so the class is used only through its static methods.
     */
    private MediaHelper() {
    }

    /**
     * Get absolute file path from a "file" or "content" uri
     */
    public static String getAbsolutePathFromURI(Activity activity, Uri contentUri) {

        if (contentUri.getScheme().equals("file")){
            return contentUri.getPath();
        }

        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
        // loadInBackground runs the query directly on the calling thread, so this call blocks
        // until the content provider answers.
        Cursor cursor = loader.loadInBackground();
        // Throws IllegalArgumentException if the provider's result has no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        // The row count decides the result: with no rows the column is not read and an empty
        // string is returned.
        if (cursor.getCount() > 0){
            return cursor.getString(column_index);
        }
        return "";

    }

    /**
     * Scales the image at the given path down to at most 1500px per side and saves it to a temp file.
     * Returns null if the image needed no resizing.
     */
    public static File getResizedBitmap(Context context, String path) {

        // The limit applies to the longer side; an image with both sides at or under 1500 px is
        // not rewritten.
        int maxSize = 1500;

        // The whole image is decoded at full resolution before its size is checked.
        Bitmap source = BitmapFactory.decodeFile(path);

        int w = source.getWidth();
        int h = source.getHeight();
        if (w > maxSize || h > maxSize) {

            Log.e("RESIZE : ", "image to big : W = " + source.getWidth() + " H = " + source.getHeight());

            // The larger ratio is used so the longer side lands on 1500: for 3000x2000 the ratios
            // are 2.0 and 1.33, scale is 2.0, and the result is 1500x1000.
            float scale = Math.max((float) w / (float) maxSize, (float) h / (float) maxSize);
            // The int casts truncate, so a side can fall a pixel short: 4000x3001 gives scale
            // 2.667 and a height of 1125.4, stored as 1125; the true flag filters while scaling.
            Bitmap d = Bitmap.createScaledBitmap(source, (int) (w / scale), (int) (h / scale), true);

            try{

                // createTempFile inserts a unique part between "temp" and ".jpg"; if
                // getExternalCacheDir returns null, the file goes to the default temp directory
                // instead.
                File photoFile = File.createTempFile("temp", ".jpg", context.getExternalCacheDir());
                String resizedBitmapPath = photoFile.getAbsolutePath();

                FileOutputStream out = new FileOutputStream(resizedBitmapPath);
                // JPEG at quality 80; the caller receives the file on disk, not the scaled bitmap.
                d.compress(Bitmap.CompressFormat.JPEG, 80 , out);

                return photoFile;
            } catch(Exception e){
                // A failure creating or writing the file also yields null, the same value as the
                // no-resize case, so a null return alone does not say which happened.
                Log.e("Image", e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike getResizedBitmap, this always writes a temp JPEG: the bitmap is downscaled only when
     * a side exceeds 1500 px, and null comes back only when writing fails.
     */
    public static File getResizedFileFromBitmap(Context context, Bitmap source) {

        int maxSize = 1500;

        int w = source.getWidth();
        int h = source.getHeight();
        if (w > maxSize || h > maxSize) {
            Log.e("RESIZE : ", "image to big : W = " + source.getWidth() + " H = " + source.getHeight());

            float scale = Math.max((float) w / (float) maxSize, (float) h / (float) maxSize);
            // Reassigning the local source leaves the caller's bitmap as it was; the scaled copy
            // is the one compressed below.
            source = Bitmap.createScaledBitmap(source, (int) (w / scale), (int) (h / scale), true);
        }
        try{

            File photoFile = File.createTempFile("temp", ".jpg", context.getExternalCacheDir());
            String resizedBitmapPath = photoFile.getAbsolutePath();

            FileOutputStream out = new FileOutputStream(resizedBitmapPath);
            source.compress(Bitmap.CompressFormat.JPEG, 80 , out);

            return photoFile;
        } catch(Exception e){
            Log.e("Image", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sends a media-scanner broadcast for the file at path so that MediaStore indexes it.
     */
    private static void galleryAddPic(Context context,String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * Launches the native camera to record a video of at most 10MB
     *
     * @param activity The activity that receives the result
     */
    public static void cameraVideoRecorder(Activity activity) {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        int maxVideoSizeBytes = 10 * 1024 * 1024; // 10MB

        // EXTRA_SIZE_LIMIT is read as a long, hence the cast; the limit is 10 * 1024 * 1024 =
        // 10485760 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) maxVideoSizeBytes);
        // Asks the camera app to return as soon as one recording ends instead of staying open.
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

        // The recording comes back in the activity's onActivityResult with request code 3.
        activity.startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
    }

    public static void uploadMediaVideo(Activity activity){
        Intent pictureActionIntent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pictureActionIntent.setType("video/*");
        activity.startActivityForResult(
                pictureActionIntent,
                MEDIA_TYPE_VIDEO);
    }

    /**
     * Launches the native camera to take a photo that is stored at the pending uri
     *
     * @param fragment The fragment that receives the result
     * @param requestCode The request code
     */
    public static void capturePhoto(CompititorDetailFrag fragment, int requestCode) throws IllegalStateException{
        // The Activity overload builds the intent; it returns null after showing a toast when
        // external storage is not mounted, and then nothing is launched.
        Intent intent = createPhotoIntent(fragment.getActivity());
        if (intent != null) {
            try {
                fragment.startActivityForResult(intent, requestCode);
            } catch(ActivityNotFoundException e) {
                showErrorWarning(fragment.getActivity());
            }
        }
    }

    public static void capturePhoto(Activity activity,int requestCode) throws IllegalStateException{

        Intent intent = createPhotoIntent(activity);

        // Here a camera app is looked up with resolveActivity before launching; if none resolves,
        // nothing is started and no message is shown.
        if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void pickPhoto(android.support.v4.app.Fragment fragment) {
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
    }

    /**
     * Same steps as the Activity overload, reaching the content resolver and the toast through
     * fragment.getActivity().
     */
    private static Intent createPhotoIntent(Fragment fragment) {
        Intent intent = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "New Photo");

        // The MediaStore insert and the camera output both depend on mounted external storage;
        // otherwise a toast is shown and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            pendingUri = fragment.getActivity().getContentResolver().insert(IMAGE_URI, values);

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);

        } else {
            Toast.makeText(fragment.getActivity(), "error media capture storage", Toast.LENGTH_LONG).show();
        }

        return intent;
    }

    private static Intent createPhotoIntent(Activity activity) {
        Intent intent = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "New Photo");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Inserting first creates an empty image row and its content URI; the camera writes
            // the photo to that URI through EXTRA_OUTPUT, and the URI stays in pendingUri for the
            // result handler.
            pendingUri = activity.getContentResolver().insert(IMAGE_URI, values);

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);

        } else {
            Toast.makeText(activity, "error media capture storage", Toast.LENGTH_LONG).show();
        }

        return intent;
    }

    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23 (M) permissions are granted at install time, so true is returned without
        // any check.
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // The casts require context to be an Activity; a plain Context throws
                // ClassCastException. Rationale is true after an earlier denial, so the user first
                // sees showDialog, whose button issues the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission
                                            .READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False means the permission is not granted yet; the user's answer arrives later
                // in onRequestPermissionsResult with code 123, and callers continue from there.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same flow as the read check but without the explicit API-level branch; a direct request here
     * uses code 124.
     */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(
            final Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDialog("External storage", context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

            } else {
                ActivityCompat
                        .requestPermissions(
                                (Activity) context,
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITEEXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The body reads msg followed by " permission is necessary"; tapping yes requests the given
     * permission, while cancelling the dialog requests nothing.
     */
    public static void showDialog(final String msg, final Context context,
                                  final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Returns the URI from the latest createPhotoIntent call, or null if none has run; reading it
     * does not reset it.
     */
    public static Uri obtainPendingUri() {
        return pendingUri;
    }

    private static void showErrorWarning(Context context) {
        Toast.makeText(context, "error media capture", Toast.LENGTH_LONG).show();
    }

}
