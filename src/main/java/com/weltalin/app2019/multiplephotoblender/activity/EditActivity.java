/*
 * Runs the photo editing screen. It shows Glob.selectedBitmap twice, as an editable view and as an
 * untouched copy. The user can apply colour effects, mirror the image, and stack movable image or
 * text stickers in a layer over it. The whole frame is then rendered to a JPEG and the share
 * screen opens. Stickers are StickerView children of fl_sticker, tracked in mStickers, and
 * mCurrentView holds the one in edit mode; setCurrentEdit, the sticker listeners and
 * onTouch.removeBorder all switch edit mode through that field. Saving runs SaveImageTask, which
 * captures main_frm, trims it and writes it through saveImage; an OK result from the share screen
 * then closes this one.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalin.app2019.multiplephotoblender.Interface.OnTouch;
import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.adapter.ColorAdapter;
import com.weltalin.app2019.multiplephotoblender.adapter.EffectAdapter;
import com.weltalin.app2019.multiplephotoblender.adapter.FontAdapter;
import com.weltalin.app2019.multiplephotoblender.adapter.StickerAdapter;
import com.weltalin.app2019.multiplephotoblender.other.Glob;
import com.weltalin.app2019.multiplephotoblender.view.Effects;
import com.weltalin.app2019.multiplephotoblender.view.HorizontalListView;
import com.weltalin.app2019.multiplephotoblender.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

public class EditActivity extends AppCompatActivity {

    /**
     * hlv_effect lists the effect thumbnails and hlv_sticker the sticker drawables; both are
     * filled in onCreate.
     */
    private HorizontalListView hlv_effect,hlv_sticker;
    /**
     * Layer that holds every StickerView over iv_img; adding an image sticker resizes it to
     * iv_img's current size.
     */
    private FrameLayout fl_sticker;
    /**
     * Views of the text dialog; textDialog builds a new dialog on each call and rebinds these
     * fields to its views.
     */
    private ImageView close,done,ivchangetext,ivchangefont,ivchangecolor,ivcircle,ivalign;
    /**
     * Written by loadBitmapFromView on every call and also returned by it, so a later call
     * replaces the bitmap and canvas held here.
     */
    public static Bitmap loadedBitmap;
    public static Canvas loadedCanvas;
    /**
     * Target of the last saveImage call; it is set before the write, so it names the file even
     * when the write fails.
     */
    public static File file;
    /**
     * Rasterised preview text from the last confirmed text dialog, already trimmed to its visible
     * pixels.
     */
    private Bitmap textBitmap;
    private RecyclerView rvtext;
    /**
     * Last text, font asset path and colour string applied through loadSampleText.
     */
    private String textsample,fontsample,colorsample;
    private EditText edtext;
    private AutofitTextView afltext;
    private Dialog dialog;
    /**
     * Asset-relative font paths, each prefixed with fonts/ by loadFont.
     */
    private String[] listfont;
    ImageView iv_img,ivBack,ivSave;
    /**
     * Absolute path of the last save, or null when the write failed; onPostExecute uses the null
     * to decide whether to open the share screen.
     */
    public static String urlForShareImage;
    /**
     * Shows Glob.selectedBitmap with no edits, so holding tvOrg can compare it against iv_img.
     */
    ImageView iv_img_org;
    TextView tvOrg;

    /**
     * llEffect, llSticker, llFlip and llText are toolbar buttons; ll_effect and ll_sticker are the
     * panels they open, and at most one of them is visible at a time.
     */
    LinearLayout llEffect,llSticker,ll_effect,llFlip,ll_sticker,llText;
    /**
     * Container drawn on save; whatever is visible inside it, including a sticker border, ends up
     * in the image.
     */
    RelativeLayout main_frm;

    private ArrayList<Integer> effectList;
    private EffectAdapter effectAdapter;
    private ArrayList<Integer> stickerList;
    StickerAdapter stickerAdapter;

    /**
     * Stickers in the order they were added, and onTop moves one to the end. A deleted sticker
     * must leave both this list and fl_sticker.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * Sticker currently showing its border and handles; it is null until the first sticker is
     * added, hence the null checks before switching it.
     */
    private StickerView mCurrentView;

    /**
     * Colour choices for the text dialog; each must be a string Color.parseColor accepts, or
     * tapping it throws.
     */
    private String[] listColor = { "#ffffff","#000000", "#e60012","#499157", "#f44444","#d38f23", "#0099cc","#f9d1fa","#c3e2cc","#50e3c2",
            "#f24c4c", "#ffa0f5","#3ebde0", "#f8d9f7","#e3ac55",
            "#00cc9e","#cc5200", "#8b00cc" , "#cc008b" , "#a3cc00"};


    /**
     * Renders the edit frame into Glob.selectedBitmap, replacing the bitmap this screen opened
     * with. It then trims transparent edges and writes a JPEG. ShareActivity is started only after
     * the write succeeds, with request code 300, which onActivityResult checks.
     */
    private class SaveImageTask extends AsyncTask <String, String, String>{

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The capture includes iv_img with its effect and flip transforms plus fl_sticker. The
            // save click hides panels and sticker borders first so they stay out of the image. It
            // is drawn here, on the UI thread, so that layout and drawing don't race with it.
            Glob.selectedBitmap = getMainFrameBitmap(main_frm);
        }

        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Sleeping...");
            // Trimming reads every pixel with getPixel, which is slow on a full frame, so it runs
            // here on the worker thread.
            Glob.selectedBitmap = CropBitmapTransparency(Glob.selectedBitmap);
            // saveImage sets urlForShareImage, and onPostExecute reads it only after this method
            // returns.
            saveImage(Glob.selectedBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Request code 300 must match the check in onActivityResult. A failed write
            // clears urlForShareImage, so nothing is shared.
            if (urlForShareImage == null) {
                Toast.makeText(EditActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(new Intent(EditActivity.this, ShareActivity.class),300);
            }
        }
    }

    /**
     * A new task is needed for each save, because one AsyncTask instance can be executed only
     * once.
     */
    private void Create_save_image() {
        new SaveImageTask().execute();
    }

    /**
     * Adds an image sticker for drawable id on top of the layer and gives it edit mode. It also
     * resizes fl_sticker, so iv_img must already be laid out.
     */
    private void addStickerView(int id) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(id);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete drops the sticker from the list and from the layer together, so the two
                // stay in step.
                mStickers.remove(sticker);
                fl_sticker.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode to the touched sticker. mCurrentView is already set here,
                // because setCurrentEdit runs when the sticker is added, before any touch can
                // reach it.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mStickers and does nothing if it is already
                // last. Example: with three stickers, touching index 0 removes it and appends it,
                // giving order 1, 2, 0. Only the list order changes here.
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                mStickers.add(mStickers.size(), stickerTemp);
            }
        });

        // The sticker layer is sized to the image and centered over it
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iv_img.getWidth(), iv_img.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_sticker.setLayoutParams(params);
        fl_sticker.addView(sticker);
        mStickers.add(sticker);
        // The new sticker takes edit mode from whichever sticker had it.
        setCurrentEdit(sticker);
    }

    /**
     * Draws view at its current size into a new ARGB bitmap. The view must be laid out first,
     * since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view it does nothing.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rasterises view into loadedBitmap. A view with no measured height yet, such as the new
     * ImageView made on Done, is measured and laid out at the origin at its measured size. Any
     * other view is laid out again at its current bounds and drawn at its current size.
     */
    public static Bitmap loadBitmapFromView(View view) {

        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view
                            .getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            loadedCanvas = new Canvas(loadedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            loadedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),   Bitmap.Config.ARGB_8888);
            loadedCanvas = new Canvas(loadedBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(loadedCanvas);
        return loadedBitmap;
    }

    /**
     * Fills rvtext with the files in the assets fonts folder; tapping one calls loadSampleText
     * with only the font argument set.
     */
    private void loadFont() {
        try {
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                // The folder prefix turns each bare file name into an asset path that
                // Typeface.createFromAsset can open.
                listfont[i] = "fonts/" + listfont[i];
            }

            FontAdapter fontAdapter = new FontAdapter(listfont, EditActivity.this);
            rvtext.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {

                @Override
                public void onItemClick(View view, String str) {
                    loadSampleText("", str, "");
                }
            });
        }
    }

    /**
     * Applies each of colour, font and text that is non-empty to the preview afltext and records
     * it. An empty string leaves that property as it is, so callers pass only the one they change.
     * Example: loadSampleText("#000000", "", "") recolours the preview and keeps its font and
     * text.
     */
    private void loadSampleText(String sampleColor, String sampleFont, String sampleText) {
        if (!sampleText.equals("")) {
            afltext.setText(sampleText);
            // Setting edtext also fires its TextWatcher, which writes the same text into afltext
            // again.
            edtext.setText(sampleText);
            textsample = sampleText;
        }
        if (!sampleColor.equals("")) {
            afltext.setTextColor(Color.parseColor(sampleColor));
            colorsample = sampleColor;
        }
        if (!sampleFont.equals("")) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), sampleFont));
            fontsample = sampleFont;
        }
    }

    /**
     * Writes the bitmap as a JPEG into Glob.Edit_Folder_name under external storage, named by the
     * current time, and asks the media scanner to index it.
     */
    private void saveImage(Bitmap textBitmap) {

        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File image_file = new File(sdCardDirectory.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        // mkdirs also creates missing parent folders; its result isn't checked, so a folder that
        // could not be made surfaces as the exception caught below.
        if (!image_file.isDirectory()) {
            image_file.mkdirs();
        }
        // Names have one-second resolution: the pattern gives 15 characters plus .jpeg. Two saves
        // within the same second target the same file, and FileOutputStream truncates and rewrites
        // it.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = df.format(new Date()) + ".jpeg";
        file = new File(image_file, fileName);
        file.renameTo(file);
        String photoPath = "file://" + sdCardDirectory.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fileName;
        // Set before the write so that the catch below can clear it; a failed write leaves null,
        // which onPostExecute reports as not saved.
        urlForShareImage = sdCardDirectory.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fileName;
        Log.d("cache uri=", photoPath);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            textBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(photoPath)));
        } catch (Exception e) {
            e.printStackTrace();
            urlForShareImage = null;
        }
    }

    /**
     * Rebuilds the sticker palette. Clearing first keeps repeated calls from duplicating entries,
     * and the order here is the order of the positions hlv_sticker reports.
     */
    private void setArraylistForSticker() {
        stickerList.clear();
        stickerList.add(R.drawable.sticker1);
        stickerList.add(R.drawable.sticker2);
        stickerList.add(R.drawable.sticker3);
        stickerList.add(R.drawable.sticker4);
        stickerList.add(R.drawable.sticker5);
        stickerList.add(R.drawable.sticker6);
        stickerList.add(R.drawable.sticker7);
        stickerList.add(R.drawable.sticker8);
        stickerList.add(R.drawable.sticker9);
        stickerList.add(R.drawable.sticker10);
        stickerList.add(R.drawable.sticker11);
        stickerList.add(R.drawable.sticker12);
        stickerList.add(R.drawable.sticker13);
        stickerList.add(R.drawable.sticker14);
        stickerList.add(R.drawable.sticker15);
        stickerList.add(R.drawable.sticker16);
        stickerList.add(R.drawable.sticker17);
        stickerList.add(R.drawable.sticker18);
        stickerList.add(R.drawable.sticker19);
        stickerList.add(R.drawable.sticker20);
        stickerList.add(R.drawable.sticker21);
        stickerList.add(R.drawable.sticker22);
        stickerList.add(R.drawable.sticker23);
        stickerList.add(R.drawable.sticker24);
        stickerList.add(R.drawable.sticker25);
        stickerList.add(R.drawable.sticker26);
        stickerList.add(R.drawable.sticker27);
        stickerList.add(R.drawable.sticker28);
        stickerList.add(R.drawable.sticker29);
        stickerList.add(R.drawable.sticker30);
        stickerList.add(R.drawable.sticker31);
        stickerList.add(R.drawable.sticker32);
        stickerList.add(R.drawable.sticker33);
        stickerList.add(R.drawable.sticker34);
        stickerList.add(R.drawable.sticker35);
        stickerList.add(R.drawable.sticker36);
        stickerList.add(R.drawable.sticker37);
        stickerList.add(R.drawable.sticker38);
        stickerList.add(R.drawable.sticker39);
        stickerList.add(R.drawable.sticker40);
        stickerList.add(R.drawable.sticker41);
    }

    /**
     * Moves edit mode to stickerView so that only one sticker shows its border at a time;
     * stickerView must not be null.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Same switch as setCurrentEdit, called for text stickers.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Binds 13 copies of one thumbnail to hlv_effect. A tap highlights its position and applies
     * the matching Effects method to iv_img. The mapping is not by number; for example, position 3
     * calls applyEffect22. Reordering the thumbnails therefore means changing the branches too.
     */
    private void setEffectList() {
        // The loop count sets the positions the list offers: 0 to 12.
        for (int i=0;i<13;i++){
            effectList.add(R.drawable.effect_thumb);
        }

        effectAdapter = new EffectAdapter(EditActivity.this, effectList);
        hlv_effect.setAdapter(effectAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter stores the highlighted position, and notifyDataSetChanged redraws
                // the thumbnails to show it.
                effectAdapter.selectedPosition(i);
                effectAdapter.notifyDataSetChanged();

                if (i == 0) {
                    // Each branch passes iv_img, never iv_img_org, which keeps the unedited image
                    // for comparison.
                    Effects.applyEffectNone(iv_img);
                } else if (i == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (i == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (i == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (i == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (i == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (i == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (i == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (i == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (i == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (i == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (i == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (i == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (i == 13) {
                    Effects.applyEffect19(iv_img);
                }

            }
        });
    }

    /**
     * Builds a new full-screen text dialog on each call and rebinds the dialog fields to its
     * views. Its preview afltext is what becomes a sticker on Done.
     */
    private void textDialog() {
        dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        edtext = dialog.findViewById(R.id.edtext);
        afltext = dialog.findViewById(R.id.afltext);
        edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        edtext.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors every edit of the input into the preview.
                afltext.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // rvtext is shared by the font and colour buttons, and each tap swaps in that button's
        // adapter.
        rvtext = dialog.findViewById(R.id.rvtext);
        ivchangetext = dialog.findViewById(R.id.ivchangetext);
        ivchangetext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        ivchangefont = dialog.findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setVisibility(View.VISIBLE);
                rvtext.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // loadFont lists the fonts folder again and sets a new adapter on every tap.
                loadFont();
            }
        });
        ivchangecolor = dialog.findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(listColor, EditActivity.this);
                rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String str) {
                        // A colour tap changes only the preview colour.
                        loadSampleText(str, "", "");
                    }
                });
            }
        });
        ivcircle = dialog.findViewById(R.id.ivcircle);
        // Tag 0 means no shadow and tag 1 means shadow on. The tags are boxed Integers, so equals
        // compares their values.
        ivcircle.setTag(0);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ivcircle.getTag().equals(0)) {
                    ivcircle.setImageResource(R.drawable.iccirclepressed);
                    ivcircle.setTag(1);
                    // Shadow radius 1.6 with an offset of 4 right and 4 down; radius 0 in the
                    // other branch removes the shadow.
                    afltext.setShadowLayer(1.6f,4,4,Color.WHITE);
                } else if (ivcircle.getTag().equals(1)) {
                    ivcircle.setTag(0);
                    ivcircle.setImageResource(R.drawable.iccircle);
                    afltext.setShadowLayer(0,0,0,Color.WHITE);
                }
            }
        });
        ivalign = dialog.findViewById(R.id.ivalign);
        // Alignment cycles through tags 1, 2 and 3 and back to 1, applying left, right and then
        // centre. Starting at 1 makes the first tap left-align the text.
        ivalign.setTag(1);
        ivalign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ivalign.getTag().equals(1)) {
                    afltext.setGravity(Gravity.LEFT);
                    ivalign.setImageResource(R.drawable.icalignleft);
                    ivalign.setTag(2);
                }else if (ivalign.getTag().equals(2)) {
                    afltext.setGravity(Gravity.RIGHT);
                    ivalign.setImageResource(R.drawable.icalignright);
                    ivalign.setTag(3);
                }
                else if (ivalign.getTag().equals(3)) {
                    afltext.setGravity(Gravity.CENTER);
                    ivalign.setImageResource(R.drawable.iccentertextalignment);
                    ivalign.setTag(1);
                }
            }
        });
        close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close discards the text, and nothing is added to fl_sticker.
                dialog.dismiss();
            }
        });
        done = dialog.findViewById(R.id.done);
        // The cache must be on before Done calls buildDrawingCache; Done turns it off again after
        // reading it.
        afltext.setDrawingCacheEnabled(true);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Empty preview text shows a toast and keeps the dialog open.
                if (!afltext.getText().toString().isEmpty()) {
                    ImageView imageViewtemp = new ImageView(EditActivity.this);
                    // The preview's cached image goes into an unmeasured ImageView. That view is
                    // drawn to a bitmap by loadBitmapFromView and trimmed to its visible pixels.
                    afltext.buildDrawingCache();
                    imageViewtemp.setImageBitmap(afltext.getDrawingCache());
                    textBitmap = loadBitmapFromView(imageViewtemp);
                    textBitmap = CropBitmapTransparency(textBitmap);
                    afltext.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);

                    // Sets this activity's result for its caller; the dialog itself has no result.
                    setResult(RESULT_OK);
                    dialog.dismiss();

                    final StickerView sticker = new StickerView(EditActivity.this);
                    sticker.setBitmap(textBitmap);

                    // Text stickers fill the layer, unlike image stickers, which resize the layer
                    // to iv_img.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    fl_sticker.addView(sticker, params);
                    mStickers.add(sticker);
                    sticker.setInEdit(true);
                    // Clears the previous sticker's edit mode and records this one as current.
                    setCurrentEditForText(sticker);
                    // The listener is set after the sticker is added, and its callbacks behave
                    // like those in addStickerView.
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(sticker);
                            fl_sticker.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });


                } else {
                    Toast.makeText(EditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        // The size is applied after show() so the dialog fills the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes so that only the width and height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with non-zero alpha, or null when
     * there is none. Example: in a 4 by 3 bitmap with visible pixels at (1,0) and (2,2), minX 1,
     * maxX 2, minY 0 and maxY 2 give a 2 by 3 crop starting at (1,0).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The bounds start inverted, with the minimums at the size and the maximums at -1, so the
        // first visible pixel sets all four.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 0xff gives the alpha byte.
                if (((sourceBitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 300 is the request code SaveImageTask uses for the share screen. An OK result there
        // finishes this screen with OK for its caller; any other result leaves the editor open.
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Both lists must exist before setEffectList and setArraylistForSticker fill them.
        effectList=new ArrayList<>();
        stickerList=new ArrayList<>();
        iv_img=findViewById(R.id.iv_img);
        // Both image views show the same Glob.selectedBitmap; SaveImageTask later replaces that
        // field with the rendered frame.
        iv_img.setImageBitmap(Glob.selectedBitmap);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_img_org=findViewById(R.id.iv_img_org);
        iv_img_org.setImageBitmap(Glob.selectedBitmap);
        tvOrg = findViewById(R.id.tvOrg);
        llEffect = findViewById(R.id.llEffect);
        llSticker = findViewById(R.id.llSticker);
        ll_effect = findViewById(R.id.ll_effect);
        llFlip = findViewById(R.id.llFlip);
        ll_sticker = findViewById(R.id.ll_sticker);
        llText = findViewById(R.id.llText);
        hlv_effect = findViewById(R.id.hlv_effect);
        setEffectList();
        fl_sticker = findViewById(R.id.fl_sticker);
        hlv_sticker = findViewById(R.id.hlv_sticker);
        setArraylistForSticker();
        stickerAdapter=new StickerAdapter(EditActivity.this,stickerList);
        hlv_sticker.setAdapter(stickerAdapter);
        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes stickerList, which holds drawable ids.
                addStickerView(stickerList.get(position));
            }
        });
        main_frm = findViewById(R.id.main_frm);
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the frame outside a sticker takes the current sticker out of edit mode.
                onTouch.removeBorder();
            }
        });
        ivSave = findViewById(R.id.ivSave);
        llEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouch.removeBorder();
                // Opening one panel closes the other, and tapping the button of the open panel
                // hides it.
                if (ll_effect.getVisibility() == View.VISIBLE) {
                    ll_effect.setVisibility(View.GONE);
                } else {
                    ll_effect.setVisibility(View.VISIBLE);
                    ll_sticker.setVisibility(View.GONE);
                }
            }
        });
        llSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouch.removeBorder();
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    ll_sticker.setVisibility(View.GONE);
                } else {
                    ll_sticker.setVisibility(View.VISIBLE);
                    ll_effect.setVisibility(View.GONE);
                }
            }
        });
        llText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text editing hides both panels and opens a new dialog on each tap.
                onTouch.removeBorder();
                ll_effect.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);
                textDialog();
            }
        });
        llFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rotation of 180 around Y mirrors the image without touching its pixels; the
                // next tap sets it back to 0.
                if (iv_img.getRotationY() == 0) {
                    iv_img.setRotationY(180);
                } else {
                    iv_img.setRotationY(0);
                }
            }
        });
        tvOrg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The original shows only while the finger is down. Returning true claims the
                // gesture, which is needed for ACTION_UP to be delivered here.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        iv_img.setVisibility(View.GONE);
                        fl_sticker.setVisibility(View.GONE);
                        iv_img_org.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        iv_img_org.setVisibility(View.GONE);
                        iv_img.setVisibility(View.VISIBLE);
                        fl_sticker.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                return true;
            }
        });

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouch.removeBorder();
                // Restores iv_img and fl_sticker in case a press on tvOrg left them hidden, so the
                // capture shows the edited frame.
                iv_img_org.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);
                ll_effect.setVisibility(View.GONE);
                iv_img.setVisibility(View.VISIBLE);
                fl_sticker.setVisibility(View.VISIBLE);

                Create_save_image();

            }
        });
    }

    /**
     * Takes the current sticker out of edit mode so that its border is hidden; before any sticker
     * exists it does nothing.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };
}
