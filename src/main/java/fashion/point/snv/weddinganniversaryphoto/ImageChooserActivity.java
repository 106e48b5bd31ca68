/*
 * Lets the user pick a photo from the gallery or take one with the camera, crop it, and then open
 * it in the editor; a third choice opens the saved creations. A gallery pick is copied into
 * tempPhotoFile, while a capture is written to that file or to UriDefaults.fallbackUri. Either way
 * CropImage is then started on tempPhotoFile's path. Request codes tie the steps together in
 * onActivityResult: 1 for the gallery, 2 for the camera and 3 for the crop. The crop result is
 * decoded into a bitmap and handed to EditImageActivity through ImageHolder. A banner ad loads
 * only when a network is connected, and an interstitial is shown, if loaded, on back or before
 * opening the creations.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fashion.point.snv.weddinganniversaryphoto.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BaseActivity;
import unnamed.ImageHolder;
import unnamed.PermissionHelper;
import unnamed.UriDefaults;

public class ImageChooserActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout galleryLayout, cameraLayout, creationLayout;
    /**
     * Set once in onCreate and then read by the gallery copy, the capture, the crop launch and the
     * final decode, so it must be assigned before any of those run.
     */
    private File tempPhotoFile;
    AdView adView;
    /**
     * Filled only after a successful crop and passed on to the editor by openEditImage.
     */
    Bitmap selectedBitmap;
    TextView appNameText;
    /**
     * Stays null if its setup throws; each later call on it sits in a try that catches any
     * Exception, so a failed setup only means no interstitial is shown.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);

        adView = (AdView) findViewById(R.id.adView);

        appNameText = (TextView) findViewById(R.id.tv_app_name);

        // The banner is requested only while connected. Otherwise it is set to GONE, so it takes
        // no space in the layout.
        if (isNetworkAvailable()) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adView.setVisibility(View.GONE);
        }
        // The interstitial is loaded whether or not a network is up. Its listener callbacks are
        // empty, so readiness is checked only later through isLoaded.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same file path is shared by the gallery copy, the camera output and the crop input
        // and output. The storage state is checked here once, and the capture follows the file
        // chosen here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        creationLayout = (LinearLayout) findViewById(R.id.ll_creation);


        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        creationLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Each case runs one action. The iv_back case takes the same path as the back key,
        // interstitial included.
        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.ll_gallery:
                openGallery();
                break;

            case R.id.ll_camera:

                openCamera();
                break;

            case R.id.ll_creation:

                // The interstitial is shown only when connected and already loaded.
                // ViewCreationActivity starts in every case, right after the ad is asked to show.
                if (isNetworkAvailable()) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivity(new Intent(getApplicationContext(),ViewCreationActivity.class));
                break;
        }

    }

    public void openGallery() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without the permission, the picker starts from onRequestPermissionsResult once it is
            // granted. Request code 1 is also the gallery request code, but the permission result
            // arrives through a different callback.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ImageChooserActivity", "Permission is granted");

            } else {

                Log.v("ImageChooserActivity", "Permission is revoked");
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                // Returning here leaves the picker for onRequestPermissionsResult to start.
                return;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ImageChooserActivity", "Permission is granted");

        }
        startGalleryPick();
    }

    private void startGalleryPick() {

        // The picked item comes back as a content URI in data.getData() under request code 1.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    public void openCamera() {

        // As with the gallery, the capture intent waits for the CAMERA permission to be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ImageChooserActivity", "Permission is granted");

            } else {

                Log.v("ImageChooserActivity", "Permission is revoked");
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ImageChooserActivity", "Permission is granted");

        }
        startCameraCapture();
    }

    private void startCameraCapture() {

        // The captured image is read back from the output location, not from the returned Intent,
        // so a result with code 2 goes straight to the crop.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri output = null;
        try {
            // With tempPhotoFile on external storage, the camera writes into it. Otherwise the
            // output goes to UriDefaults.fallbackUri, which the app's provider maps to
            // getFilesDir()/temp_photo.jpg, the file that the crop step later reads.
            if (tempPhotoFile.getParentFile().equals(Environment.getExternalStorageDirectory())) {
                output = Uri.fromFile(tempPhotoFile);
            } else {
                output = UriDefaults.fallbackUri;
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            captureIntent.putExtra("return-data", true);
            startActivityForResult(captureIntent, 2);
        } catch (ActivityNotFoundException e) {
            Log.d("ImageChooserActivity", "cannot take picture", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pick or capture that waited for its permission starts once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                startGalleryPick();
            } else if (Manifest.permission.CAMERA.equals(permissions[0])) {
                startCameraCapture();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are dropped, and super.onActivityResult is reached only for
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:

                    try {
                        // The picked content is copied into tempPhotoFile so that the crop always
                        // works on a plain file path. If opening or copying throws, the error is
                        // logged and no crop starts.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                        copyStream(inputStream, fileOutputStream);
                        // Both streams are closed only after the copy succeeds; the catch below
                        // does not close them.
                        fileOutputStream.close();
                        inputStream.close();
                        startCrop();
                    } catch (Exception e) {
                        Log.e("ImageChooserActivity", "Error while creating temp file", e);
                    }

                    break;
                case 2:
                    startCrop();
                    break;

                case 3:
                    // A crop result without image-path ends handling here, before the super call.
                    // Decoding reads tempPhotoFile, the same path that was passed to the crop.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    selectedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                    checkReadPermissionAndEdit();
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openEditImage() {

        // The bitmap is handed over through the static ImageHolder field rather than the Intent.
        // This keeps large bitmaps out of the Intent extras, but the bitmap may be null if
        // decoding failed.
        ImageHolder.sourceBitmap = selectedBitmap;
        Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
        // The "crop" flag is passed as an extra for EditImageActivity to read.
        intent.putExtra("crop", true);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.right_to_left_leave);
        // Finishing takes the chooser off the back stack, so leaving the editor does not return
        // here.
        finish();
    }

    public void checkReadPermissionAndEdit() {

        // Unlike the pick and the capture, editing continues at once without waiting for the
        // permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ImageChooserActivity", "Permission is granted");

            } else {

                Log.v("ImageChooserActivity", "Permission is revoked");
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ImageChooserActivity", "Permission is granted");

        }
        openEditImage();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes each time
     * because the last chunk may be short. A 2500-byte input is written as 1024, 1024 and then 452
     * bytes. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is treated as back, so the interstitial check in onBackPressed runs as
        // well.
        onBackPressed();
        finish();
        return true;
    }

    private void startCrop() {
        // CropImage gets the path to tempPhotoFile, plus scale and aspect extras, and returns
        // under request code 3.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 3);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the result is true only when a network exists
        // and reports itself connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // The ad is asked to show before super.onBackPressed performs the normal back handling.
        if (isNetworkAvailable()) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }
}
