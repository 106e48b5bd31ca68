/*
 * Lists the images saved in the app-named folder on external storage and shows them as thumbnails
 * in a grid. loadSavedImages fills the parallel lists imagePaths and imageNames. Each loop step
 * adds to both lists or to neither, so index i refers to the same file in each. GridAdapter reads
 * imagePaths to draw thumbnails, while a tap reads imageNames at the same position and hands that
 * name to View_Image in the "name" extra.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import unnamed.BaseActivity;

/**
 * Gallery of saved images. Every image in the save directory appears in a grid, and tapping one
 * opens View_Image and finishes this screen.
 */
public class ViewCreationActivity extends BaseActivity {
    Bitmap backgroundBitmap;
    private GridAdapter adapter;
    GridView gridView;
    File[] files;
    ImageView backButton;
    TextView appNameText;
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();
    String selectedPath;
    File savedDirectory;
    RelativeLayout creationLayout;
    AdView topAdView, bottomAdView;
    InterstitialAd interstitialAd;

    /**
     * Caches the thumbnail view of each grid cell, so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView thumbImage;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_creation);
        backButton =  (ImageView) findViewById(R.id.iv_back);
        topAdView = (AdView) findViewById(R.id.adView);
        bottomAdView = (AdView) findViewById(R.id.adView_bottom);
        appNameText = (TextView) findViewById(R.id.tv_app_name);

        // Same pattern as the other screens: banner when connected, app name text when offline.
        if (isNetworkConnected()) {
            appNameText.setVisibility(View.GONE);
            try {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                topAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            topAdView.setVisibility(View.GONE);
            appNameText.setVisibility(View.VISIBLE);
        }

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

        // When connected, this sends a second load request to the same banner view after the one
        // above. When offline, it hides the banner again.
        try {
            if (isNetworkConnected()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                topAdView.loadAd(adRequest);
            } else {
                topAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
             e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView = (GridView) findViewById(R.id.grid);
        creationLayout = (RelativeLayout) findViewById(R.id.rel_creation);
        // This is the same app-named folder that SaveShareActivity writes to and View_Image builds
        // its path from.
        this.savedDirectory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // If the folder does not exist, both lists stay empty and the grid shows nothing.
        if (this.savedDirectory.exists()) {
            loadSavedImages();
        }
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        // The background drawable is set only when no image was found, so an empty gallery still
        // shows a backdrop.
        if (this.imagePaths.size() == 0) {
            this.creationLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.background)));
        }
        this.adapter = new GridAdapter();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the file name is passed. View_Image rebuilds the full path from the same
                // folder.
                selectedPath = imageNames.get(position);
                Intent intent = new Intent(ViewCreationActivity.this, View_Image.class);
                intent.putExtra("name", selectedPath);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_enter, R.anim.right_to_left_leave);
                // Finishing removes the gallery from the back stack. View_Image's delete action
                // starts a fresh gallery, which lists the folder again.
                finish();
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

    public void loadSavedImages() {

        try {
            if (savedDirectory.isDirectory()) {

                // listFiles returns null on an I/O error, and the exception this causes is caught,
                // so the lists stay empty. Only entries that decode as images are added, in
                // whatever order listFiles returns.
                files = savedDirectory.listFiles();
                // With inJustDecodeBounds set, only the image header is read and no pixels are
                // allocated. The one options object is reused for every file.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                for (int i = 0; i < files.length; i++) {
                    BitmapFactory.decodeFile(files[i].getPath(), bounds);
                    // A failed decode leaves outWidth at -1, so files that are not images are
                    // skipped.
                    if (bounds.outWidth <= 0) {
                        continue;
                    }

                    imagePaths.add(files[i].getAbsolutePath());
                    imageNames.add(files[i].getName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns a new bitmap that is borderWidth pixels larger on each side and framed in white. For
     * example, 300x200 with borderWidth 5 becomes 310x210. The pixel config is taken from the
     * source.
     */
    private Bitmap addBorder(Bitmap image, int borderWidth) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(image.getWidth() + (borderWidth * 2), image.getHeight() + (borderWidth * 2), image.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, borderWidth, borderWidth, null);
        return bmpWithBorder;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        if (isNetworkConnected()) {
           try  {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Calls finish instead of super.onBackPressed, after showing the interstitial when
        // connected and loaded.
        finish();
    }

    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater = ((LayoutInflater) ViewCreationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        @Override
        public int getCount() {
            // The grid size follows imagePaths, which is filled once in onCreate.
            return ViewCreationActivity.this.imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handler reads imageNames directly and never
            // calls this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.gelleryitem, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The full file is decoded on every getView call and scaled to a third, then framed.
            // For example, 1200x900 becomes 400x300, then 410x310 after addBorder with 5.
            Bitmap fullBitmap = BitmapFactory.decodeFile(ViewCreationActivity.this.imagePaths.get(position));
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, fullBitmap.getWidth() / 3, fullBitmap.getHeight() / 3, true);
            holder.thumbImage.setImageBitmap(ViewCreationActivity.this.addBorder(scaledBitmap, 5));
            return convertView;
        }
    }
}
