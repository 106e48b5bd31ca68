/*
 * Shows the finished image held in ImageHolder.finalBitmap and lets the user share it or save it.
 * Each share button first calls prepareShareUri, which inserts the bitmap into the media store and
 * keeps the returned content URI in imageUri. The click handler then builds an ACTION_SEND intent
 * around that URI. The gallery button instead goes through saveImageToGallery and
 * saveBitmapToFile, which write a JPEG into a folder named after the app on external storage.
 * Banner and native ads are requested only when a network is connected at creation.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.icu.text.SimpleDateFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.ImageHolder;

/**
 * Final screen of the editing flow. It shows ImageHolder.finalBitmap and offers sharing to a
 * chosen app, sharing through a chooser, or saving a JPEG copy. The interstitial is loaded once
 * here and shown only when isLoaded reports true.
 */
public class SaveShareActivity extends BaseActivity implements View.OnClickListener{

    ZoomableImageView saveImageView;
    ImageView moreButton;
    ImageView hikeButton;
    ImageView instagramButton;
    ImageView facebookButton;
    ImageView whatsappButton;
    ImageView galleryButton;
    ImageView backButton;
    TextView appNameText;
    /**
     * Set by saveImageToGallery on every save to a second-resolution stamp (eight digits, an
     * underscore, six digits), which becomes the file name.
     */
    String timestamp;
    AdView adView;
    /**
     * The catch blocks around isLoaded also cover the case where construction failed in onCreate
     * and this field stayed null.
     */
    InterstitialAd interstitialAd;
    NativeExpressAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);

        backButton = (ImageView) findViewById(R.id.iv_back);

        adView = (AdView) findViewById(R.id.adView);
        appNameText = (TextView) findViewById(R.id.tv_app_name);

        // Connectivity is checked only here at creation. Offline, the banner is hidden and the app
        // name text takes its place, and nothing switches back if the network returns later.
        if (isNetworkConnected()) {
            appNameText.setVisibility(View.GONE);
            try {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adView.setVisibility(View.GONE);
            appNameText.setVisibility(View.VISIBLE);
        }

        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adview);
        if (isNetworkConnected()) {
            nativeAdView.setVisibility(View.VISIBLE);
            try {
                // The request registers one test device identifier with the builder, unlike the
                // banner request above.
                AdRequest adRequest1 = new AdRequest.Builder()
                        .addTestDevice("98694B2BE4FF80B123AD85315818B7E8")
                        .build();
                nativeAdView.loadAd(adRequest1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                nativeAdView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The interstitial is loaded once per activity instance. The listener does nothing, so
        // handlers decide whether to show it by polling isLoaded at click time. The listener is
        // attached after loadAd has already started.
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
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        this.saveImageView = (ZoomableImageView) findViewById(R.id.iv_save_image);
        this.moreButton = (ImageView) findViewById(R.id.iv_more);
        this.hikeButton = (ImageView) findViewById(R.id.iv_hike);
        this.instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        this.facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        this.whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        this.galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        // Every button, including back, is routed to the single onClick below and told apart by
        // view id.
        this.moreButton.setOnClickListener(this);
        this.hikeButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Displays whatever the static ImageHolder.finalBitmap holds at creation. The share and
        // save actions read it again when clicked.
        this.saveImageView.setImageBitmap(ImageHolder.finalBitmap);
    }

    @Override
    public void onClick(View v) {
        // Every case ends in return, so no case falls through into the next.
        switch (v.getId()) {
            case R.id.iv_more:
                // The interstitial, if loaded, is shown first, and the share chooser is still
                // started in the same click, so both happen together.
                if (isNetworkConnected()) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each share click inserts a new media store entry, so sharing the same image
                // twice adds two entries.
                if (!prepareShareUri()) {
                    return;
                }
                Intent moreIntent = new Intent();
                moreIntent.setAction(Intent.ACTION_SEND);
                moreIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                moreIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " + getResources().getString(R.string.app_name) + ": \n\n");
                moreIntent.setType("image/jpeg");
                // The chooser lets the user pick any installed app that accepts image/jpeg.
                startActivity(Intent.createChooser(moreIntent, "Share image using"));
                return;
            case R.id.iv_hike:
                if (!prepareShareUri()) {
                    return;
                }
                // Targets one package directly. If no activity in that package accepts the intent,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                hikeIntent.setType("image/*");
                hikeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hikeIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                hikeIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " + getResources().getString(R.string.app_name) + ": \n\n");
                hikeIntent.setPackage("com.bsb.hike");
                try {
                    startActivity(hikeIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Hike", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_facebook:
                if (!prepareShareUri()) {
                    return;
                }
                // Same direct-package pattern as the case above; only the target package and the
                // toast text differ.
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("image/*");
                facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                facebookIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                facebookIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " + getResources().getString(R.string.app_name) + ": \n\n");
                facebookIntent.setPackage("com.facebook.katana");
                try {
                    startActivity(facebookIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instagram:
                if (!prepareShareUri()) {
                    return;
                }
                // Same direct-package pattern again, with its own package and toast text.
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                instagramIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                instagramIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " + getResources().getString(R.string.app_name) + ": \n\n");
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_whatsapp:
                if (!prepareShareUri()) {
                    return;
                }
                // Unlike the other direct cases, this intent carries no text extra and no NEW_TASK
                // flag, and it is wrapped in a chooser.
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                try {
                    startActivity(Intent.createChooser(whatsappIntent, "Share image using"));
                    return;
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_gallery:
                // The save runs whether or not the ad is shown.
                if (isNetworkConnected()) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                 saveImageToGallery();
               return;
            case R.id.iv_back:
                // Goes through onBackPressed so the interstitial check there applies to the
                // on-screen back button too.
                onBackPressed();
                return;
            default:
                return;
        }
    }

    /**
     * Written only by prepareShareUri on success and read straight afterwards by the share cases.
     * It keeps the last shared URI between clicks.
     */
    Uri imageUri;

    // Inserts the edited image into the media store so it can be shared by URI. Returns false,
    // after a toast, when the insert fails, so that no share starts without the image.
    private boolean prepareShareUri() {
        // insertImage returns null when the insert fails.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), ImageHolder.finalBitmap, "Title",  null);
        if (url == null) {
            Toast.makeText(this, "Sharing Failed", Toast.LENGTH_SHORT).show();
            return false;
        }
        this.imageUri = Uri.parse(url);
        return true;
    }

    public void saveImageToGallery() {
        // Two saves within the same second produce the same name. The later save then overwrites
        // the earlier file, because createNewFile's false result is ignored and FileOutputStream
        // truncates the existing file.
        this.timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        saveBitmapToFile(ImageHolder.finalBitmap, this.timestamp);
    }

    @SuppressLint({"ShowToast"})
    public void saveBitmapToFile(Bitmap bitmap, String timestamp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG, at quality 100, is encoded into memory before any file is touched, so an
        // encoding step never leaves a partial file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // The mkdirs result is ignored. If the directory is missing, the write fails with
        // IOException and a failure toast is shown.
        folder.mkdirs();
        File imageFile = new File(folder, timestamp + ".jpg");
        try {
            imageFile.createNewFile();
            FileOutputStream out = new FileOutputStream(imageFile);
            out.write(baos.toByteArray());
            out.close();
            Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Saving Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, is treated as back, and returning true marks
        // the event as handled.
        onBackPressed();
        finish();
        return true;
    }

    private boolean isNetworkConnected() {
        // No active network (null) counts as offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only when connected and loaded. super.onBackPressed then runs in every
        // case, so the screen closes either way.
        if (isNetworkConnected()) {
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
