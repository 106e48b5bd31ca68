/*
 * Runs the photo editing screen, starting from the bitmap found in ImageHolder.sourceBitmap and
 * showing it in a container beneath a selectable frame image. The user switches between frame,
 * effect and overlay panels, applies pixel effects on a background thread, blends an overlay over
 * the current result, and adds text stickers built from typed text, a font from assets and chosen
 * colours. State moves through static fields: ImageHolder.editedBitmap holds the latest effect
 * result that overlays blend onto, and TextSettings carries text and colour into the sticker
 * builder. The currentMode value "111" marks the open text panel so Back closes it first. Next
 * draws the saving container into ImageHolder.finalBitmap, opens SaveShareActivity and finishes
 * this screen.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fashion.point.snv.weddinganniversaryphoto.sticker.StickerView;

import unnamed.BaseActivity;
import unnamed.ColorChooser;
import unnamed.ColorDialog;
import unnamed.EffectProcessor;
import unnamed.FontStyleAdapter;
import unnamed.ImageCanvasView;
import unnamed.ImageHolder;
import unnamed.StickerItem;
import unnamed.TextSettings;
import unnamed.TextStickerBuilder;

/**
 * Implementing ColorChooser.Listener sends every colour pick back through onColorChosen, where the
 * tag given to ColorChooser.open tells the callers apart.
 */
public class EditImageActivity extends BaseActivity implements ColorChooser.Listener {

    /**
     * The banner is shown only if a network was connected when onCreate ran; otherwise it is
     * hidden and appNameText takes its place.
     */
    AdView adView;
    TextView appNameText;

    ImageView backButton;

    /**
     * This is the same object as ImageHolder.sourceBitmap. Every effect case reads from it, so a
     * new effect replaces the previous one instead of stacking on it. buttonClicked refuses to run
     * effects while it is null.
     */
    private Bitmap takenBitmap = null; //image on which all modification will be added

    /**
     * effectBitmap is written on the EffectTask worker thread and read back in onPostExecute.
     * overlayBitmap only holds the last blend for display and is never written into ImageHolder.
     */
    Bitmap originalBitmap, effectBitmap = null, overlayBitmap = null;
    /**
     * A single processor instance serves every EffectTask this activity starts.
     */
    EffectProcessor imageProcessor = new EffectProcessor();

    /**
     * Created once in onCreate and reused by every EffectTask. It is not cancelable, so it blocks
     * the screen until onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Replaced by a new ImageCanvasView each time the displayed bitmap changes. The old one is
     * dropped by removeAllViews on imageContainer.
     */
    ImageCanvasView photoView;

    /**
     * Shows the frame drawable; frame1 at start, then whichever frame setFrames last picked.
     */
    ImageView frameView;

    /**
     * imageContainer only ever holds the current photoView. savingLayout is what captureFrame
     * draws. SetOnClick keeps exactly one of the frame, effects and overlay panels visible.
     */
    RelativeLayout imageContainer, savingLayout, bokehLayout, effectsLayout, frameLayout;

    /**
     * Holds the text stickers. It is locked before captureFrame draws the screen for the next
     * activity.
     */
    private StickerView stickerView;
    Button doneButton;
    ImageView textColorButton;
    /**
     * Static, so the last chosen font stays set for later instances in the same process. It stays
     * null until a grid item is tapped and is passed to TextStickerBuilder as it is.
     */
    public static Typeface currentTypeface = null;
    EditText textInput;
    TextView displayText;
    GridView fontGrid;
    FontStyleAdapter fontAdapter;
    /**
     * Asset file names loaded by exact string. The grid adapter and the click handler both index
     * this same array, so a grid position maps straight to an entry here. For example, position 0
     * loads "2PROT___.TTF".
     */
    String[] fontNames = new String[]{
            "2PROT___.TTF",
            "AbandoN.ttf",
            "Adine Kirnberg.ttf",
            "AlexBrush-Regular.ttf",
            "AllCrackedOut.ttf",
            "Alpenkreuzer.ttf",
            "amydor.ttf",
            "ANTFGC__.TTF",
            "Arabella.ttf",
            "Arizonia-Regular.ttf",
            "Badinerie-LoveDemo.otf",
            "barbatrick.ttf",
            "BARBJSH_.TTF",
            "Beyond Wonderland.ttf",
            "Big Lou.ttf",
            "BoringLesson.ttf",
            "Brushstrike trial.ttf",
            "burnstown dam.ttf",
            "Carybe.otf",
            "casa sans.ttf",
            "cenobyte.ttf",
            "CHLORINR.TTF",
            "Chocolate Bar Demo.otf",
            "DeadBitch-Regular.otf",
            "Distant_Stroke.otf",
            "DoubleFeature20.ttf",
            "edosz.ttf",
            "ElectionTime.ttf",
            "ENDEAVOURFOREVER.TTF",
            "Eutemia.ttf",
            "fighting spirit TBS.ttf",
            "Firecat-Medium.ttf",
            "fofbb_reg.otf",
            "gnyrwn971.ttf",
            "good times rg.ttf",
            "Hapshash.otf",
            "JUNEBUG.TTF",
            "kilsonburg.ttf",
            "KRAZYNIGHTS.TTF",
            "LeviReBrushed.ttf",
            "Love Letters.ttf",
            "LowerEastSideRegular.ttf",
            "mathilde.otf",
            "MrDafoe-Regular.ttf",
            "NEILN___.TTF",
            "new brilliant.ttf",
            "Overdrive Sunset.otf",
            "plasdrpe.ttf",
            "Prida65.otf",
            "PW Curvy regular script.ttf",
            "rabiohead.ttf",
            "ReasontoseeEvil.ttf",
            "ReliefGrotesk.ttf",
            "Rockmaker.ttf",
            "Ruthie-Regular.ttf",
            "SansPlateCaps.ttf",
            "SCRATCHMYBACK.TTF",
            "SCRIPTIN.ttf",
            "SFGushingMeadowSC.ttf",
            "sofachrome rg it.ttf",
            "TOY SOLDIERS.ttf",
            "vaporizedbb_ital.ttf",
            "Wedgie Regular.ttf",
            "youmurdererbb_reg.ttf",
            "Fontdinerdotcom.ttf",
            "FancySignature.ttf",
            "blackjack.otf",
            "AlexBrush-Regular.ttf",
            "Milton_One_Bold.otf",
            "KRHeartBalloons.ttf",
            "KRBirthdayLetters.ttf",
            "Kingthings Annexx.ttf",
            "KaushanScript-Regular.otf",
            "h20.ttf",
            "bunga melati putih.ttf",
            "font9.ttf",
            "LobsterTwo-Italic.otf",
            "croissant sandwich.ttf",
            "DancingScript-Regular.otf",
            "Lydia Puente).ttf",
            "StephenType.otf",
            "saman.ttf",
            "Allura-Regular.otf",
            "beyondwonderland.ttf",
            "arabellademo.ttf",
            "PrologueScriptLite-Regular.otf",
            "Roselina Script.ttf",
            "font24.ttf",
            "font20.ttf",
            "font13.ttf",
            "h2.ttf",
            "h3.ttf",
            "m.TTF",
            "youmurdererbb_reg.ttf",
            "h8.ttf",
            "h9.ttf",
            "h12.ttf",
            "h13.ttf",
            "h16.otf",
            "h17.ttf",
            "h18.ttf",
            "i.TTF",
            "h.TTF",
            "c.ttf",
            "n.OTF",
            "o.TTF",
            "Bodega Script.otf",
            "michael.otf",
            "font6.ttf",
            "font7.ttf",
            "font11.ttf",
            "font12.ttf",
            "font15.ttf",
            "1.ttf"
    };
    /**
     * The text entry panel. Its visibility changes together with currentMode.
     */
    RelativeLayout adTextLayout;
    /**
     * Loaded once in onCreate and shown from the overlay button and from Back. Each use sits
     * inside its own try block.
     */
    InterstitialAd interstitialAd;

    /**
     * "000" means no text panel and "111" means the text panel is open. onBackPressed compares it
     * with matches, which for these plain digit strings behaves as an exact comparison.
     */
    String currentMode = "000";


    /**
     * ImageHolder.sourceBitmap must already be set before this activity starts, because the first
     * ImageCanvasView is built from it at the end of this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        backButton = (ImageView) findViewById(R.id.iv_back);
        adView = (AdView) findViewById(R.id.adView);
        appNameText = (TextView) findViewById(R.id.tv_app_name);
        // The network state decides, once, whether the banner or the app name fills the header.
        if (isNetworkAvailable()) {
            appNameText.setVisibility(View.GONE);
            // A failed banner load is printed and ignored so the editor still opens.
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
        // Any failure here is only printed, which can leave interstitialAd unset; the later show
        // calls catch Exception for that reason.
        try {
            AdRequest interstitialAdRequest = new AdRequest.Builder()
                    .build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
            interstitialAd.loadAd(interstitialAdRequest);
            // Neither callback requests a new ad, so loadAd runs only this once for the activity's
            // lifetime.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // All three references point at the same source bitmap, so until an effect runs, an
        // overlay blends onto the unmodified photo.
        originalBitmap = ImageHolder.sourceBitmap;
        takenBitmap = ImageHolder.sourceBitmap;
        ImageHolder.editedBitmap = takenBitmap;

        // The message and non-cancelable setting are made once here, so every EffectTask only
        // calls show and dismiss.
        progressDialog = new ProgressDialog(EditImageActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        //view showing the selected frame
        frameView = (ImageView) findViewById(R.id.img_frame);

        //view which contains the image
        imageContainer = (RelativeLayout) findViewById(R.id.rel);

        //container which is being saved
        savingLayout = (RelativeLayout) findViewById(R.id.rel_saving);
        bokehLayout = (RelativeLayout) findViewById(R.id.rel_bokeh);
        effectsLayout = (RelativeLayout) findViewById(R.id.rel_effects);
        frameLayout = (RelativeLayout) findViewById(R.id.rel_frame);
        // The frame panel is the one visible on entry.
        frameLayout.setVisibility(View.VISIBLE);

        doneButton = (Button) findViewById(R.id.btn_done);
        textColorButton = (ImageView) findViewById(R.id.iv_text_color_second);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        fontGrid = (GridView) findViewById(R.id.grid_names_styles_second);
        displayText = (TextView) findViewById(R.id.tv_display_text_second);
        textInput = (EditText) findViewById(R.id.et_add_text_second);
        adTextLayout = (RelativeLayout) findViewById(R.id.rel_ad_text);
        // The adapter receives the same array that the grid click handler indexes, which keeps
        // positions and font files aligned.
        fontAdapter = new FontStyleAdapter(EditImageActivity.this, fontNames);
        fontGrid.setAdapter(fontAdapter);

        // Done reads displayText, the mirrored preview, rather than the EditText itself.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done hides the panel, closing text mode, and copies the preview text into
                // TextSettings before building the sticker, because addTextSticker reads only from
                // TextSettings.
                adTextLayout.setVisibility(View.GONE);
                currentMode = "000";
                TextSettings.text = displayText.getText().toString();
                addTextSticker();
            }
        });

        // Tag 3 makes onColorChosen treat the result as the text colour and then open a second
        // chooser.
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorChooser.open(EditImageActivity.this, 3);
            }
        });


        // Every callback only logs; no sticker event changes activity state.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                Log.d("PhotoSetActivity", "onDoubleTapped: double tap will be with two click");
            }
        });

        // After each edit, the whole EditText content is copied into displayText, the preview that
        // Done later reads.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                displayText.setText(textInput.getText().toString());
            }
        });


        // The tapped position picks the asset name, and the typeface is loaded again on every tap.
        // It is stored in the static field for addTextSticker and also shown on the preview.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                currentTypeface = Typeface.createFromAsset(getAssets(), fontNames[position]);
                displayText.setTypeface(currentTypeface);
            }
        });

        //show the initial frame
        frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.drawable.frame1)));

        //show the image
        photoView = new ImageCanvasView(EditImageActivity.this, takenBitmap);
        imageContainer.addView(photoView);


    }


    /**
     * Handles the tool buttons by view id. The frame, effect and overlay cases each show one panel
     * and hide the other two. The text case only opens the text panel and sets text mode.
     */
    public void SetOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_frame:
                frameLayout.setVisibility(View.VISIBLE);
                effectsLayout.setVisibility(View.GONE);
                bokehLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_effect:
                effectsLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                bokehLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_text:
                currentMode = "111";
                adTextLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_bokeh:
                // The interstitial is attempted only when connected and already loaded. The
                // overlay panel opens either way.
                if (isNetworkAvailable()) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bokehLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);

                break;
            case R.id.iv_next:
                //capture the image which has been saved
                //then set it in static variable
                stickerView.setLocked(true);
                ImageHolder.finalBitmap = captureFrame();

                //go to the last activyt
                Intent i = new Intent(EditImageActivity.this, SaveShareActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_to_right_enter, R.anim.right_to_left_leave);
                finish();

                break;
        }
    }

    /**
     * Flips the sticker lock each call. Next always forces it to locked, whatever this toggle
     * left.
     */
    public void testLock(View view) {
        stickerView.setLocked(!stickerView.isLocked());

    }

    /**
     * Maps ids f1 to f12 onto drawables frame1 to frame12, decoding the resource again on each
     * tap. An id outside these leaves the frame unchanged.
     */
    public void setFrames(View view) {
        switch (view.getId()) {

            case R.id.f1:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame1)));
                break;
            case R.id.f2:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame2)));
                break;
            case R.id.f3:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame3)));
                break;
            case R.id.f4:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame4)));
                break;
            case R.id.f5:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame5)));
                break;
            case R.id.f6:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame6)));
                break;
            case R.id.f7:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame7)));
                break;
            case R.id.f8:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame8)));
                break;
            case R.id.f9:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame9)));
                break;
            case R.id.f10:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame10)));
                break;
            case R.id.f11:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame11)));
                break;
            case R.id.f12:
                frameView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.frame12)));
                break;
        }
    }

    /**
     * The null guard stops every case, including no_effect. Each effect id starts a new EffectTask
     * whose number picks a case in applyEffect. For example, effect_color_red sends 6, which runs
     * filterColor with 255, 0, 0.
     */
    public void buttonClicked(View v) {
        if (takenBitmap == null) {
            Toast.makeText(EditImageActivity.this, "Please take image first..", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            // Restoring runs at once without a task, and it resets ImageHolder.editedBitmap so
            // later overlays blend onto the unmodified photo again.
            case R.id.no_effect:
                ImageHolder.editedBitmap = takenBitmap;
                imageContainer.removeAllViews();
                photoView = new ImageCanvasView(EditImageActivity.this, takenBitmap);
                imageContainer.addView(photoView);
                break;
            // Since execute uses the default serial executor, taps made while an effect runs wait
            // their turn, and the last queued effect is what stays on screen.
            case R.id.effect_boost_1:
                new EffectTask(2).execute();
                break;

            case R.id.effect_boost_3:
                new EffectTask(4).execute();
                break;

            case R.id.effect_color_red:
                new EffectTask(6).execute();
                break;

            case R.id.effect_color_blue:
                new EffectTask(8).execute();
                break;

            case R.id.effect_color_depth_64:
                new EffectTask(9).execute();
                break;

            case R.id.effect_color_depth_32:
                new EffectTask(10).execute();
                break;
            case R.id.effect_black:
                new EffectTask(1).execute();
                break;
            case R.id.effect_contrast:
                new EffectTask(11).execute();
                break;

            case R.id.effect_emboss:
                new EffectTask(12).execute();
                break;

            case R.id.effect_engrave:
                new EffectTask(13).execute();
                break;

            case R.id.effect_flea:
                new EffectTask(14).execute();
                break;

            case R.id.effect_gamma:
                new EffectTask(16).execute();
                break;

            case R.id.effect_gaussian_blue:
                new EffectTask(15).execute();
                break;
            case R.id.effect_grayscale:
                new EffectTask(17).execute();
                break;
            case R.id.effect_hue:
                new EffectTask(18).execute();
                break;
            case R.id.effect_invert:
                new EffectTask(19).execute();
                break;
            case R.id.effect_mean_remove:
                new EffectTask(20).execute();
                break;
            case R.id.effect_saturation:
                new EffectTask(21).execute();
                break;
            case R.id.effect_sepia:
                new EffectTask(22).execute();
                break;
            case R.id.effect_sepia_green:
                new EffectTask(23).execute();
                break;
            case R.id.effect_sepia_blue:
                new EffectTask(24).execute();
                break;
            case R.id.effect_smooth:
                new EffectTask(25).execute();
                break;
            case R.id.effect_sheding_cyan:
                new EffectTask(26).execute();
                break;
            case R.id.effect_sheding_yellow:
                new EffectTask(27).execute();
                break;
            case R.id.effect_sheding_green:
                new EffectTask(28).execute();
                break;
            case R.id.effect_tint:
                new EffectTask(29).execute();
                break;

        }
    }

    /**
     * Decodes the picked overlay and blends it over the current image at alpha 50. The blend is
     * only displayed and not written back, so choosing another overlay replaces it, and a later
     * effect discards it because effects read takenBitmap.
     */
    public void setOverlays(View view) {

        Bitmap overlayOne = null;
        switch (view.getId()) {

            case R.id.imgOverlay1:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                       R.drawable.overlay1);
                break;
            case R.id.imgOverlay2:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay2);
                break;
            case R.id.imgOverlay3:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay3);
                break;
            case R.id.imgOverlay4:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay4);
                break;
            case R.id.imgOverlay5:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay5);
                break;
            case R.id.imgOverlay6:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay6);
                break;
            case R.id.imgOverlay7:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay7);
                break;
            case R.id.imgOverlay8:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay8);
                break;
            case R.id.imgOverlay9:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay9);
                break;
            case R.id.imgOverlay10:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay10);
                break;
            case R.id.imgOverlay11:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay11);
                break;
            case R.id.imgOverlay12:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay12);
                break;
            case R.id.imgOverlay13:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay13);
                break;
            case R.id.imgOverlay14:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay14);
                break;
            case R.id.imgOverlay15:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay15);
                break;
            case R.id.imgOverlay16:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay16);
                break;
            case R.id.imgOverlay17:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay17);
                break;
            case R.id.imgOverlay18:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay18);
                break;
            case R.id.imgOverlay19:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay19);
                break;
            case R.id.imgOverlay20:
                overlayOne = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.overlay20);
                break;
        }

        // The latest effect result wins over the plain photo. After no_effect, editedBitmap holds
        // takenBitmap again, so both branches blend the same image.
        if (ImageHolder.editedBitmap != null) {
            overlayBitmap = EditImageActivity.blendBitmaps(ImageHolder.editedBitmap, overlayOne, 50);
        } else {
            overlayBitmap = EditImageActivity.blendBitmaps(takenBitmap, overlayOne, 50);
        }

        // If creating or showing the blended view fails with a null pointer or out of memory, the
        // user gets a toast and the screen closes.
        try {
            imageContainer.removeAllViews();
            photoView = new ImageCanvasView(EditImageActivity.this, overlayBitmap);
            imageContainer.addView(photoView);
        } catch (NullPointerException | OutOfMemoryError e) {
            Toast.makeText(EditImageActivity.this, "Something wrong! Try again!", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the background, leaving both inputs untouched.
     * The foreground is stretched to that size without filtering. For example, a 720x720 overlay
     * on a 1080x1440 photo becomes 1080x1440. If scaling runs out of memory, the unscaled
     * foreground is drawn from the top-left corner instead.
     */
    public static Bitmap blendBitmaps(Bitmap background, Bitmap foreground, int opacity) {
        int width = background.getWidth();
        int height = background.getHeight();
        Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            foreground = Bitmap.createScaledBitmap(foreground, width, height, false);
        } catch (OutOfMemoryError e) {

        }

        Canvas canvas = new Canvas(res);
        // The background is drawn fully opaque first. The foreground then goes on top with the
        // paint alpha, where opacity is read on the 0 to 255 scale, so 50 gives about 20 percent
        // coverage.
        canvas.drawBitmap(background, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(foreground, 0, 0, paint);
        return res;
    }

    /**
     * Draws savingLayout, which holds the photo, frame and stickers, into an RGB_565 bitmap. That
     * format uses two bytes per pixel and has no alpha, so 1080x1440 takes about 3.1 MB instead of
     * 6.2 MB. Areas not painted by any view stay black.
     */
    public Bitmap captureFrame() {
        //capture the container with frame and image.. into a bitmap
        //in this code `savingLayout` is the container with frame and image

        Bitmap bmOverlay = null;

        // A height of zero or less means the layout was never measured. In that case it is
        // measured with no size limits, laid out at the origin, and drawn at that measured size.
        if (savingLayout.getMeasuredHeight() <= 0) {
            savingLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            try {
                bmOverlay = Bitmap.createBitmap(savingLayout.getMeasuredWidth(),
                        savingLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Bitmap fullSize = Bitmap.createBitmap(savingLayout.getMeasuredWidth(),
                        savingLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
                bmOverlay = Bitmap.createScaledBitmap(fullSize, fullSize.getWidth() / 4, fullSize.getWidth() / 4, false);
            }

            Canvas canvas = new Canvas(bmOverlay);
            // draw uses the bounds set by layout, and measure alone does not set them, so this
            // call is what gives the drawing its size.
            savingLayout.layout(0, 0, savingLayout.getMeasuredWidth(), savingLayout.getMeasuredHeight());
            savingLayout.draw(canvas);

        } else {

            try {
                bmOverlay = Bitmap.createBitmap(savingLayout.getWidth(), savingLayout.getHeight(),
                        Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Bitmap fullSize = Bitmap.createBitmap(savingLayout.getWidth(), savingLayout.getHeight(),
                        Bitmap.Config.RGB_565);
                bmOverlay = Bitmap.createScaledBitmap(fullSize, fullSize.getWidth() / 4, fullSize.getWidth() / 4, false);
            }

            Canvas canvas = new Canvas(bmOverlay);
            // Re-laying the view at its current bounds keeps its position in the parent while
            // making sure it is laid out before drawing.
            savingLayout.layout(savingLayout.getLeft(), savingLayout.getTop(), savingLayout.getRight(), savingLayout.getBottom());
            savingLayout.draw(canvas);
        }

        return bmOverlay;
    }

    /**
     * Every menu item, including the home arrow, is treated as Back. finish() then closes the
     * activity even when onBackPressed only closed the text panel.
     */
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


    /**
     * Checked again on every call, never cached. getActiveNetworkInfo returns null when there is
     * no active network, and that counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * An inner class, so it reads and writes the activity's bitmaps, dialog and container
     * directly. The constructor number selects the case in applyEffect.
     */
    class EffectTask extends AsyncTask<Void, Void, Void> {

        int effectId;

        public EffectTask(int effectId) {

            this.effectId = effectId;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work starts, so the dialog is up before the worker
            // touches the bitmap.
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            applyEffect(params);
            return null;
        }

        /**
         * Every case reads takenBitmap, so the result never builds on an earlier effect. A number
         * with no case leaves effectBitmap as it was, so onPostExecute shows the previous result
         * again, or null if nothing has run yet.
         */
        protected void applyEffect(Void... params) {
            switch (this.effectId) {
                case 1:
                    effectBitmap = imageProcessor.applyBlackFilter(takenBitmap);
                    break;

                case 2:
                    effectBitmap = imageProcessor.boost(takenBitmap, 1, 1.0f);
                    break;

                case 3:
                    effectBitmap = imageProcessor.boost(takenBitmap, 2, 1.0f);
                    break;

                case 4:
                    effectBitmap = imageProcessor.boost(takenBitmap, 3, 3.0f);
                    break;

                case 5:
                    effectBitmap = imageProcessor.applyLevel(takenBitmap, 80);
                    break;

                case 6:
                    effectBitmap = imageProcessor.filterColor(takenBitmap, 255.0, 0.0, 0.0);
                    break;

                case 7:
                    effectBitmap = imageProcessor.filterColor(takenBitmap, 0.0, 255.0, 0.0);
                    break;

                case 8:
                    effectBitmap = imageProcessor.filterColor(takenBitmap, 0.0, 0.0, 255.0);
                    break;

                case 9:
                    effectBitmap = imageProcessor.reduceColorDepth(takenBitmap, 64);
                    break;

                case 10:
                    effectBitmap = imageProcessor.reduceColorDepth(takenBitmap, 32);
                    break;

                case 11:
                    effectBitmap = imageProcessor.adjustContrast(takenBitmap, 70.0);
                    break;

                case 12:
                    effectBitmap = imageProcessor.emboss(takenBitmap);
                    break;

                case 13:
                    effectBitmap = imageProcessor.engrave(takenBitmap);
                    break;

                case 14:
                    effectBitmap = imageProcessor.applyFlea(takenBitmap);
                    break;

                case 15:
                    effectBitmap = imageProcessor.gaussianBlur(takenBitmap);
                    break;

                case 16:
                    effectBitmap = imageProcessor.adjustGamma(takenBitmap, 1.8, 1.8, 1.8);
                    break;

                case 17:
                    effectBitmap = imageProcessor.grayscale(takenBitmap);
                    break;

                case 18:
                    effectBitmap = imageProcessor.adjustHue(takenBitmap, 2);
                    break;

                case 19:
                    effectBitmap = imageProcessor.invert(takenBitmap);
                    break;

                case 20:
                    effectBitmap = imageProcessor.meanRemoval(takenBitmap);
                    break;

                case 21:
                    effectBitmap = imageProcessor.adjustSaturation(takenBitmap, 1);
                    break;

                case 22:
                    // The three sepia variants share depth 10 and differ only in the three
                    // per-channel factors, which give the plain, green and blue tones chosen by
                    // buttonClicked.
                    effectBitmap = imageProcessor.sepiaToning(takenBitmap, 10, 1.5, 0.6, 0.12);
                    break;

                case 23:
                    effectBitmap = imageProcessor.sepiaToning(takenBitmap, 10, 0.880, 2.45, 1.43);
                    break;

                case 24:
                    effectBitmap = imageProcessor.sepiaToning(takenBitmap, 10, 1.2, 0.87, 2.10);
                    break;

                case 25:
                    effectBitmap = imageProcessor.smooth(takenBitmap, 100.0);
                    break;

                case 26:
                    effectBitmap = imageProcessor.shade(takenBitmap, Color.CYAN);
                    break;

                case 27:
                    effectBitmap = imageProcessor.shade(takenBitmap, Color.YELLOW);
                    break;

                case 28:
                    effectBitmap = imageProcessor.shade(takenBitmap, Color.GREEN);
                    break;

                case 29:
                    effectBitmap = imageProcessor.tint(takenBitmap, 100);
                    break;
                default:
                    break;

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ImageHolder.editedBitmap = effectBitmap;
                imageContainer.removeAllViews();
                photoView = new ImageCanvasView(EditImageActivity.this, effectBitmap);
                imageContainer.addView(photoView);
            } catch (NullPointerException | OutOfMemoryError e) {
                Toast.makeText(EditImageActivity.this, "Something wrong! Try again!", Toast.LENGTH_SHORT).show();
                finish();
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * The dialog tag tells which chooser returned. Tag 3 is the text-colour button. It colours the
     * preview, stores the colour, and then opens a second chooser with tag 2, starting from that
     * colour, whose result is stored as pickedColor. The text panel that opened them stays open,
     * so tags 2 and 3 keep text mode.
     */
    @Override
    public void onColorChosen(ColorDialog dialog, int color) {

        // The tag is parsed as an integer, so a non-numeric tag throws NumberFormatException. Tags
        // other than 1, 2 and 3 are ignored. Tag 1 only resets the mode and does not use the
        // colour.
        switch (Integer.valueOf(dialog.getDialogTag())) {
            case 1:     //color dialog clicked

                currentMode = "000";
                break;
            case 2:     //color dialog clicked
                TextSettings.pickedColor = color;
                currentMode = "111";
                break;
            // The preview is coloured before the second chooser opens, so the user sees the chosen
            // colour while picking the next one.
            case 3:     //color dialog clicked
                setDisplayTextColor(color);
                ColorChooser.openWithColor(EditImageActivity.this, 2, color);
                TextSettings.textColor = color;
                currentMode = "111";
                break;
        }
    }

    /**
     * Changes only the preview. The sticker colour comes from TextSettings.textColor.
     */
    private void setDisplayTextColor(int color) {
        displayText.setTextColor(color);
    }

    /**
     * Built only from TextSettings and the static currentTypeface at a fixed size of 28, so Done
     * must copy the preview text into TextSettings before calling this.
     */
    private void addTextSticker() {
        Log.d("SecondActivity", "TEXT  = = " + TextSettings.text);
        stickerView.addSticker(new TextStickerBuilder(EditImageActivity.this)
                .setText(TextSettings.text)
                .setTextColor(TextSettings.textColor)
                .setTextSize(28.0f)
                .setTypeface(currentTypeface)
                .build(), 1);
    }

    /**
     * The interstitial is tried on every Back while connected, even when Back only closes the text
     * panel. In text mode the panel is hidden and the activity stays open. Otherwise the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkAvailable()) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentMode.matches("111")) {
            adTextLayout.setVisibility(View.GONE);
            currentMode = "000";
        } else {
            super.onBackPressed();
        }
    }

}
