/*
 * Builds a blended photo from a background and any number of cropped photo overlays, then renders
 * the result for the next screen. Cropped images arrive through CropImage, and isBack decides
 * whether a picked image replaces the background or becomes a new ImageView in rel_img with a
 * MultiTouchListener. Each overlay's id is kept in imagelist and its unblurred bitmap in
 * imagelistbitmap at the same index. The two seek bars change alpha and edge blur only of the
 * overlay whose id equals the static currentImageId. Tapping done draws frm_main into
 * Glob.selectedBitmap and opens EditActivity, and its return closes this screen with RESULT_OK.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalin.app2019.multiplephotoblender.MyTouch.MultiTouchListener;
import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.adapter.BackgroundAdapter;
import com.weltalin.app2019.multiplephotoblender.adapter.BgAdapter;
import com.weltalin.app2019.multiplephotoblender.model.BgModel;
import com.weltalin.app2019.multiplephotoblender.other.Glob;
import com.weltalin.app2019.multiplephotoblender.view.HorizontalListView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.Random;

public class AddPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parent of every overlay ImageView; the seek bars, delete and refresh all find overlays here
     * by id.
     */
    private RelativeLayout rel_img;
    private ImageView iv_delete, iv_backgroundimg;
    Random r;
    private int randomNo;
    private Bitmap bgbitmap, dynamicbitmap;
    private ImageView imageView;
    /**
     * Last id given to an overlay view. It starts at -1 so the first overlay gets id 0, and
     * refresh and each opening of the screen reset it to -1.
     */
    public static int imageId = -1;
    /**
     * Id of the touched overlay. Refresh and each opening reset it to 0, the value of a fresh
     * start, so the first overlay added is current until another is touched.
     */
    public static int currentImageId;
    private HorizontalListView hlv_frame;
    private LinearLayout ll_seekbar;
    private SeekBar seek_opacity, seek_sideblur;
    private BgAdapter bgAdapter;
    public static boolean flagGallery;
    private ArrayList<BgModel> bglist;
    private FrameLayout frm_main;
    private LinearLayout ll_background, ll_gallery, ll_adjust;

    private ImageView iv1, iv2, iv3, iv_back, iv_done, iv_refresh;
    private TextView txt1, txt2, txt3;

    /**
     * Ids of every overlay added since the last refresh, in the order they were added; index i
     * matches index i of imagelistbitmap. Delete removes only the view, so ids of deleted overlays
     * stay here and findViewById returns null for them.
     */
    private ArrayList<Integer> imagelist = new ArrayList<>();
    /**
     * Number of overlays currently shown: raised on each add, lowered on each delete, set to zero
     * by refresh. Delete refuses to remove an overlay unless this is above one.
     */
    int imageCount = 0;
    /**
     * Scaled bitmap of each overlay before any blur, so every new radius is applied to the
     * original image rather than to an already blurred one.
     */
    private ArrayList<Bitmap> imagelistbitmap = new ArrayList<>();
    /**
     * Radius last passed to sideblur; adding an overlay sets it to 90, and the blur seek bar sets
     * it to its progress, or to 1 when progress is zero.
     */
    private int sideBlurRadius = 150;


    /**
     * Resets the static overlay ids, because static fields outlive an earlier instance of this
     * screen, then wires every control. The starting background comes from
     * MainActivity.backgroundList at BackgroundAdapter.pos, so that list must already be filled
     * and the index must be in range before this runs.
     */
    private void bindView() {
        imageId = -1;
        currentImageId = 0;
        bglist = new ArrayList<>();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);

        frm_main = findViewById(R.id.frm_main);
        iv_backgroundimg = findViewById(R.id.iv_backgroundimg);
        iv_backgroundimg.setImageResource(MainActivity.backgroundList.get(BackgroundAdapter.pos).getBackground());

        ll_background = findViewById(R.id.ll_background);
        ll_background.setOnClickListener(this);
        ll_gallery = findViewById(R.id.ll_gallery);
        ll_gallery.setOnClickListener(this);
        ll_adjust = findViewById(R.id.ll_adjust);
        ll_adjust.setOnClickListener(this);


        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);

        hlv_frame = findViewById(R.id.hlv_frame);




        // The frame list is filled before the adapter is built, because the adapter is given this
        // same list.
        setFrameArrayList();
        bgAdapter = new BgAdapter(AddPhotoActivity.this, bglist);
        hlv_frame.setAdapter(bgAdapter);

        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {


                bgAdapter.notifyDataSetChanged();

                // Entry 0 is the gallery tile that setFrameArrayList adds first; picking it routes
                // the next crop result to the background. Any other entry sets that entry's
                // drawable directly.
                if (pos == 0) {
                    isBack = true;
                    selectImage();
                } else {
                    iv_backgroundimg.setImageDrawable(getResources().getDrawable(bglist.get(pos).getFrmId()));
                }
            }
        });

        rel_img = findViewById(R.id.rel_img);
        ll_seekbar = findViewById(R.id.ll_seekbar);

        seek_opacity = findViewById(R.id.seek_opacity);
        // Progress 20 gives alpha (20 + 30) / 100 = 0.5, the same alpha a new overlay receives.
        seek_opacity.setProgress(20);
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // The offset of 30 keeps alpha at 0.3 or above: progress 0 gives 0.3 and progress
                // 70 gives 1.0, so an overlay never fades out completely.
                float p = (float) (progress + 30) / 100;

                for (int i = 0; i < imagelist.size(); i++) {
                    View vImg = rel_img.findViewById(imagelist.get(i));

                    // Only the overlay whose id equals currentImageId is changed; all others keep
                    // their alpha.
                    if (imagelist.get(i) == currentImageId) {
                        if (vImg instanceof ImageView) {
                            ((ImageView) vImg).setAlpha(p);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        seek_sideblur = findViewById(R.id.seek_sideblur);
        // Matches the radius of 90 that each newly added overlay receives.
        seek_sideblur.setProgress(90);
        seek_sideblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                for (int i = 0; i < imagelist.size(); i++) {
                    View vImg = rel_img.findViewById(imagelist.get(i));

                    if (imagelist.get(i) == currentImageId) {
                        // The blur is rebuilt from the stored original at the same index, so
                        // dragging back to a smaller radius sharpens the edges again.
                        if (vImg instanceof ImageView) {
                            // BlurMaskFilter rejects a radius of zero or less, so zero progress is
                            // applied as radius 1. The return then ends the loop, since only one
                            // overlay can match.
                            if (progress == 0) {
                                ((ImageView) vImg).setImageBitmap(sideblur(imagelistbitmap.get(i), 1));
                                ((ImageView) vImg).setContentDescription("1");
                                // The applied radius is kept both in the view's content
                                // description and in sideBlurRadius.
                                sideBlurRadius = 1;
                                return;
                            } else {
                                ((ImageView) vImg).setImageBitmap(sideblur(imagelistbitmap.get(i), progress));
                                ((ImageView) vImg).setContentDescription("" + progress);
                                sideBlurRadius = progress;
                            }

                        }

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);


    }


    /**
     * Fills bglist with the gallery tile first, then 33 entries built from thmb_background_n and
     * background_n. Index 0 must stay the gallery tile, because the item click listener treats
     * position 0 as picking an image from the gallery.
     */
    private void setFrameArrayList() {

        bglist.add(new BgModel(R.drawable.ic_galleryim, R.drawable.ic_galleryim));
        bglist.add(new BgModel(R.drawable.thmb_background_1, R.drawable.background_1));
        bglist.add(new BgModel(R.drawable.thmb_background_2, R.drawable.background_2));
        bglist.add(new BgModel(R.drawable.thmb_background_3, R.drawable.background_3));
        bglist.add(new BgModel(R.drawable.thmb_background_4, R.drawable.background_4));
        bglist.add(new BgModel(R.drawable.thmb_background_5, R.drawable.background_5));
        bglist.add(new BgModel(R.drawable.thmb_background_6, R.drawable.background_6));
        bglist.add(new BgModel(R.drawable.thmb_background_7, R.drawable.background_7));
        bglist.add(new BgModel(R.drawable.thmb_background_8, R.drawable.background_8));
        bglist.add(new BgModel(R.drawable.thmb_background_9, R.drawable.background_9));

        bglist.add(new BgModel(R.drawable.thmb_background_10, R.drawable.background_10));
        bglist.add(new BgModel(R.drawable.thmb_background_11, R.drawable.background_11));
        bglist.add(new BgModel(R.drawable.thmb_background_12, R.drawable.background_12));
        bglist.add(new BgModel(R.drawable.thmb_background_13, R.drawable.background_13));
        bglist.add(new BgModel(R.drawable.thmb_background_14, R.drawable.background_14));
        bglist.add(new BgModel(R.drawable.thmb_background_15, R.drawable.background_15));
        bglist.add(new BgModel(R.drawable.thmb_background_16, R.drawable.background_16));
        bglist.add(new BgModel(R.drawable.thmb_background_17, R.drawable.background_17));
        bglist.add(new BgModel(R.drawable.thmb_background_18, R.drawable.background_18));
        bglist.add(new BgModel(R.drawable.thmb_background_19, R.drawable.background_19));

        bglist.add(new BgModel(R.drawable.thmb_background_20, R.drawable.background_20));
        bglist.add(new BgModel(R.drawable.thmb_background_21, R.drawable.background_21));
        bglist.add(new BgModel(R.drawable.thmb_background_22, R.drawable.background_22));
        bglist.add(new BgModel(R.drawable.thmb_background_23, R.drawable.background_23));
        bglist.add(new BgModel(R.drawable.thmb_background_24, R.drawable.background_24));
        bglist.add(new BgModel(R.drawable.thmb_background_25, R.drawable.background_25));
        bglist.add(new BgModel(R.drawable.thmb_background_26, R.drawable.background_26));
        bglist.add(new BgModel(R.drawable.thmb_background_27, R.drawable.background_27));
        bglist.add(new BgModel(R.drawable.thmb_background_28, R.drawable.background_28));
        bglist.add(new BgModel(R.drawable.thmb_background_29, R.drawable.background_29));
        bglist.add(new BgModel(R.drawable.thmb_background_30, R.drawable.background_30));
        bglist.add(new BgModel(R.drawable.thmb_background_31, R.drawable.background_31));
        bglist.add(new BgModel(R.drawable.thmb_background_32, R.drawable.background_32));
        bglist.add(new BgModel(R.drawable.thmb_background_33, R.drawable.background_33));





    }

    /**
     * True when the next crop result is to become the background, false when it is to become a new
     * overlay; the gallery tile of the frame list sets it and the gallery button clears it.
     */
    private boolean isBack = false;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void selectImage() {
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three chains: the picker result, which goes on to cropping, possibly after a
        // storage permission request with code 201; the crop result, which becomes the background
        // or an overlay according to isBack; and the return from the next screen.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                // no permissions required or already granted, can start crop image activity
                startFreeCropImageActivity(imageUri);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                try {

                    if (isBack) {
                        // compressBitmap scales the cropped image to the display before it is
                        // shown.
                        bgbitmap = compressBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri));

                        iv_backgroundimg.setImageDrawable(null);
                        iv_backgroundimg.setImageBitmap(bgbitmap);
                    } else {
                        Glob.selectedBitmap = compressBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri));
                        flagGallery = true;

                        // Each overlay gets the next id, so three adds give ids 0, 1 and 2. The id
                        // goes into imagelist and the unblurred bitmap into imagelistbitmap, which
                        // keeps both lists aligned by index.
                        imageView = new ImageView(this);
                        imageId++;
                        imageView.setId(imageId);
                        imagelist.add(imageId);


                        imageCount++;
                        Log.e("imgCountA", "" + imageCount);

                        rel_img.addView(imageView);
                        imageView.setOnTouchListener(new MultiTouchListener());
                        imageView.setImageBitmap(Glob.selectedBitmap);
                        imagelistbitmap.add(Glob.selectedBitmap);

                        ll_seekbar.setVisibility(View.VISIBLE);
                        hlv_frame.setVisibility(View.GONE);

                        iv_delete.setVisibility(View.VISIBLE);


                        Log.e("cCount=", "" + rel_img.getChildCount());

                        // Only the overlay just added, whose id equals imageId, gets alpha 0.5 and
                        // edge blur 90; earlier overlays keep their settings.
                        for (int i = 0; i < imagelist.size(); i++) {
                            View vImg = rel_img.findViewById(imagelist.get(i));
                            ImageView img = rel_img.findViewById(imagelist.get(i));

                            if (imagelist.get(i) == imageId) {
                                if (vImg instanceof ImageView) {
                                    ((ImageView) vImg).setAlpha(0.5f);
                                }
                            }

                            if (imagelist.get(i) == imageId && img != null) {
                                img.setImageBitmap(sideblur(imagelistbitmap.get(i), 90));
                                img.setContentDescription("90");
                                sideBlurRadius = 90;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Cannot load image", Toast.LENGTH_SHORT).show();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Cropping failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1111 || requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Image held while the storage permission is requested with code 201.
     */
    private Uri mCropImageUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Cropping starts only if the first result is a grant and an image is waiting; any other
        // outcome shows a toast.
        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFreeCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The crop box is fixed at 9:13, and the result returns through
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startFreeCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setAspectRatio(9, 13)
                .start(this);

    }

    @Override
    public void onBackPressed() {
        // The first back press closes whichever panel is open, the background list or the seek
        // bars; only when both are closed does it leave the screen.
        if (hlv_frame.getVisibility() == View.VISIBLE || ll_seekbar.getVisibility() == View.VISIBLE) {
            hlv_frame.setVisibility(View.GONE);
            ll_seekbar.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Scales the image so its longer side matches the same side of the display, keeping the aspect
     * ratio with integer division. On a 1080x1920 display a 600x1200 image becomes 1920 * 600 /
     * 1200 = 960 wide and 1920 high. A square image takes the else branch and becomes as wide as
     * the display.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        Display display = getWindowManager().getDefaultDisplay();
        int destWidth = display.getWidth();
        int destHeight = display.getHeight();

        if (bitmap.getHeight() > bitmap.getWidth())
            destWidth = (destHeight * bitmap.getWidth()) / bitmap.getHeight();
        else
            destHeight = (destWidth * bitmap.getHeight()) / bitmap.getWidth();

        return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size. The view must
     * already be laid out, because createBitmap rejects a width or height of zero.
     */
    private Bitmap getMainFrameBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        String message = "";
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            // Empties both overlay lists, removes every overlay view, clears the background image
            // and resets the id counters, so the next overlay gets id 0 again.
            case R.id.iv_refresh:
                imagelist.clear();
                imageCount = 0;
                Log.e("imgCountE", "" + imageCount);
                imageId = -1;
                currentImageId = 0;
                imagelistbitmap.clear();
                iv_delete.setVisibility(View.GONE);
                rel_img.removeAllViews();
                iv_backgroundimg.setImageResource(0);

                break;

            case R.id.iv_done:
                // At least one id must be in imagelist. The frame is rendered into
                // Glob.selectedBitmap before EditActivity starts.
                if (imagelist.size() > 0) {
                    Glob.selectedBitmap = getMainFrameBitmap(frm_main);
                    Intent i = new Intent(AddPhotoActivity.this, EditActivity.class);
                    startActivityForResult(i, 11);
                } else {

                    message = "First add one image";
                    Toast.makeText(AddPhotoActivity.this, message, Toast.LENGTH_SHORT).show();

                }
                break;

            // Closes both panels and routes the next crop result to a new overlay.
            case R.id.ll_gallery:

                hlv_frame.setVisibility(View.GONE);
                ll_seekbar.setVisibility(View.GONE);

                isBack = false;
                selectImage();
                break;

            case R.id.ll_background:
                if (hlv_frame.getVisibility() == View.VISIBLE) {
                    hlv_frame.setVisibility(View.GONE);
                } else {
                    hlv_frame.setVisibility(View.VISIBLE);
                    ll_seekbar.setVisibility(View.GONE);

                }
                break;

            case R.id.ll_adjust:
                if (ll_seekbar.getVisibility() == View.VISIBLE) {
                    ll_seekbar.setVisibility(View.GONE);
                } else {
                    ll_seekbar.setVisibility(View.VISIBLE);
                    hlv_frame.setVisibility(View.GONE);

                }
                break;

            // Needs more than one id in imagelist and more than one overlay counted on screen, so
            // the last overlay can't be removed. If no view has currentImageId, findViewById
            // returns null, the getId call throws, and the catch shows a toast.
            case R.id.iv_delete:
                if (imagelist.size() != 0)
                    if (imagelist.size() > 1 && imageCount > 1) {
                        Log.e("rr", "onClick: " + imagelist.size());

                        View vImg = rel_img.findViewById(currentImageId);
                        Log.e("ll", "CiD=" + currentImageId);
                        try {
                            Log.e("vbId=", "" + vImg.getId());
                            if (vImg.getId() == currentImageId) {
                                rel_img.removeView(vImg);
                                imageCount--;
                                Log.e("imgCountD", "" + imageCount);
                            }

                        } catch (Exception e) {
                            message = "No Image Selected";
                            Toast.makeText(AddPhotoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        message = "Keep At Least one image";
                        Toast.makeText(AddPhotoActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                else {
                    message = "No Image Selected";
                    Toast.makeText(AddPhotoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        bindView();
    }


    /**
     * Returns a copy of the bitmap whose edges fade out over about blur pixels. It draws a
     * rectangle inset by blur on each side, with a blur mask filter, into an empty bitmap of the
     * same size. It then draws the source with SRC_IN, so the source shows only where that mask
     * has alpha. For example, a 600x900 bitmap with blur 90 gets a rectangle from (90, 90) to
     * (510, 810) with softened edges. blur must be above zero, because BlurMaskFilter rejects
     * zero.
     */
    Bitmap sideblur(Bitmap bitmap, int blur) {
        Bitmap alpha = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(alpha);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));

        //draw a blurred rectangle, inset by the blur radius, as the mask
        Path path = new Path();
        path.moveTo(blur, blur);
        path.lineTo(canvas.getWidth() - blur, blur);
        path.lineTo(canvas.getWidth() - blur, canvas.getHeight() - blur);
        path.lineTo(blur, canvas.getHeight() - blur);
        path.lineTo(blur, blur);
        path.close();

        canvas.drawPath(path, paint);

        //keep the source image only where the mask was drawn
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return alpha;
    }

}
