/*
 * Shows one saved image picked in the gallery and lets the user delete or share it. onCreate joins
 * the file name from the "name" extra to the app-named folder on external storage. It loads that
 * file through a BitmapDrawable and drawableToBitmap into the zoomable view. Delete removes the
 * file, sets ActionFlags.lastAction to "delete" and reopens ViewCreationActivity so the list is
 * rebuilt. Share sends a file URI through the system chooser.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import unnamed.ActionFlags;
import unnamed.BaseActivity;

public class View_Image extends BaseActivity {
    ZoomableImageView savedImageView;
    LinearLayout deleteButton;
    LinearLayout shareButton;
    ImageView backButton;
    TextView appNameText;
    AdView adView;
    String imagePath;
    String imageName;
    private InterstitialAd interstitialAd;

    /**
     * A BitmapDrawable that holds a bitmap returns that bitmap directly. Any other drawable is
     * drawn onto a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = 1;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Falls back to a 1x1 bitmap when the drawable has no intrinsic size
        if ((drawable.getIntrinsicWidth() > 0) && drawable.getIntrinsicHeight() > 0) {
            width = drawable.getIntrinsicWidth();
        }
        // Height uses the same both-positive test as width, so the two fall back together. An
        // intrinsic size of 0x50, for example, gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the canvas size so the drawable fills the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_viewimage);

         backButton=  (ImageView) findViewById(R.id.iv_back);
        adView = (AdView) findViewById(R.id.adView);
        appNameText = (TextView) findViewById(R.id.tv_app_name);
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

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Unlike the other screens, the ad here is shown as soon as loading finishes,
                    // with no user action needed.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        this.savedImageView = (ZoomableImageView) findViewById(R.id.iv_saved_image);
        this.deleteButton = (LinearLayout) findViewById(R.id.btn_delete);
        this.shareButton = (LinearLayout) findViewById(R.id.btn_share);
        // getExtras() is null when the intent carries no extras, so every caller must put "name".
        // The path uses the same directory the gallery lists.
        this.imageName = getIntent().getExtras().getString("name");
        this.imagePath = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)) + "/" + this.imageName;
        // If the file does not decode, the drawable has no bitmap, so drawableToBitmap takes its
        // drawing path instead of returning the bitmap directly.
        this.savedImageView.setImageBitmap(drawableToBitmap(new BitmapDrawable(getResources(), new File(this.imagePath).getAbsolutePath())));
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result of delete is ignored, and the screen returns to the gallery whether
                // or not the file was removed.
                new File(View_Image.this.imagePath).delete();
                // Records the last action in the shared static flag before leaving.
                ActionFlags.lastAction = "delete";
                Intent intent = new Intent(View_Image.this, ViewCreationActivity.class);
                View_Image.this.startActivity(intent);
                View_Image.this.overridePendingTransition(R.anim.left_to_right_enter, R.anim.right_to_left_leave);
                View_Image.this.finish();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain file URI is built from the saved path. Nothing is inserted into the
                // media store, unlike the sharing in SaveShareActivity.
                Uri uri = Uri.fromFile(new File(View_Image.this.imagePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The text extra adds a store link built from the running package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, View_Image.this.getResources().getString(R.string.app_name) + "\n\n For More apps : http://play.google.com/store/apps/details?id=" + View_Image.this.getApplicationContext().getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                View_Image.this.startActivity(Intent.createChooser(shareIntent, "Share image via:"));
            }
        });
    }

    private boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, is treated as back, and returning true marks
        // the event as handled.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Only finishes. Unlike the other two screens, back shows no interstitial here.
        finish();
    }
}
