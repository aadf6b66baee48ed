/*
 * Shows each bundled font name drawn in its own typeface and, when one is tapped, reapplies the
 * editor's current Lottie animation with that font, then asks whether to keep it. Binding loads
 * the typeface from the fonts asset folder for the label. The click handler rebuilds the editor's
 * TextDelegate, reloads the animation JSON from an asset or a file, and supplies the chosen
 * typeface through a FontAssetDelegate. It then shows a bottom dialog whose SET button goes to
 * EditorFontSetListener. This handler reads and overwrites the editor's animationView,
 * textDelegate, currentAnimation, isFromAsset and fontTypeface.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.custom.alert.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Random;

public final class FontAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the AssetManager used to load each row's typeface.
     */
    Activity activity;
    /**
     * Font file names inside the fonts asset folder, shown in this order.
     */
    ArrayList<String> fontNames;

    public FontAdapter(Activity activity, ArrayList<String> fontNames) {
        this.fontNames = fontNames;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.fontNames.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final FontViewHolder fontViewHolder = (FontViewHolder) viewHolder;
        final String str = this.fontNames.get(i);
        // Font names are relative to AppConstants.FONTS_FOLDER in assets, so "x.ttf" becomes
        // FONTS_FOLDER + "/x.ttf". A missing asset makes createFromAsset throw here during bind,
        // outside any try.
        fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), AppConstants.FONTS_FOLDER + "/" + str));
        Random random = new Random();
        // Random opaque tile color, with each channel 0..255, chosen anew on every rebind.
        fontViewHolder.layout.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        fontViewHolder.layout.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.FontAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The editor is reached through its static instance. Every step below mutates that
                // activity's fields.
                final LEditCustomActivity lEditCustomActivity = LEditCustomActivity.instance;
                final String str2 = str;
                try {
                    // A fresh TextDelegate replaces the editor's previous one before the animation
                    // is reloaded, so text overrides held by the old delegate no longer reach the
                    // view.
                    lEditCustomActivity.textDelegate = new TextDelegate(lEditCustomActivity.animationView);
                    lEditCustomActivity.animationView.setTextDelegate(lEditCustomActivity.textDelegate);
                    // isFromAsset chooses an asset read. Otherwise currentAnimation is read as a
                    // file.
                    if (lEditCustomActivity.isFromAsset) {
                        lEditCustomActivity.animationView.setAnimationFromJson(FileUtils.readAsset(lEditCustomActivity.currentAnimation, lEditCustomActivity.getApplicationContext()));
                    } else {
                        lEditCustomActivity.animationView.setAnimationFromJson(FileUtils.readFile(lEditCustomActivity.currentAnimation));
                    }
                    // The reloaded animation is started and set to loop before the new font is
                    // installed, so the font delegate takes effect on a view that is already
                    // playing.
                    lEditCustomActivity.animationView.playAnimation();
                    lEditCustomActivity.animationView.loop(true);
                    lEditCustomActivity.animationView.resumeAnimation();
                    // The typeface is stored on the editor rather than captured, because fetchFont
                    // reads this field each time it is asked. A later tap that replaces the field
                    // changes what the delegate returns.
                    lEditCustomActivity.fontTypeface = Typeface.createFromAsset(lEditCustomActivity.getAssets(), AppConstants.FONTS_FOLDER + "/" + str2);
                    lEditCustomActivity.animationView.setFontAssetDelegate(new FontAssetDelegate() {
                        @Override
                        public Typeface fetchFont(String fontFamily) {
                            // The requested fontFamily is ignored, so every font family in the
                            // animation gets the same chosen typeface.
                            return lEditCustomActivity.fontTypeface;
                        }
                    });
                    lEditCustomActivity.animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                        @Override // com.airbnb.lottie.LottieOnCompositionLoadedListener
                        public final void onCompositionLoaded(LottieComposition composition) {
                            // Sets the delegate again once the composition has loaded, so the text
                            // replacement applies to the freshly parsed animation.
                            lEditCustomActivity.animationView.setTextDelegate(lEditCustomActivity.textDelegate);
                        }
                    });
                    // The preview has already been applied before this dialog appears. SET passes
                    // the editor and the font name to EditorFontSetListener. The CANCEL and
                    // dismiss handlers are empty, so the previewed font stays on the view after
                    // cancelling.
                    new CustomAlertDialog.Builder(lEditCustomActivity).setStyle(CustomAlertDialog.Style.BOTTOM).setTitle(lEditCustomActivity.getResources().getString(R.string.reset_theme)).setMessage(lEditCustomActivity.getResources().getString(R.string.reset_theme_confirmation)).addButton("SET", Color.WHITE, CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new EditorFontSetListener(lEditCustomActivity, str2)).addButton("CANCEL", Color.RED, CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public final void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).setOnDismiss(new DialogInterface.OnDismissListener() {
                        @Override // android.content.DialogInterface.OnDismissListener
                        public final void onDismiss(DialogInterface dialogInterface) {
                        }
                    }).show();
                } catch (Exception unused) {
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lfont_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((FontViewHolder) viewHolder);
    }

    /**
     * Holds the tappable row and the label that previews the font.
     */
    public final class FontViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView label;

        public FontViewHolder(View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.ll_lay_font);
            this.label = (TextView) view.findViewById(R.id.txt_font);
        }
    }
}
