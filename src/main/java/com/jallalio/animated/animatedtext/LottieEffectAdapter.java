/*
 * Lists Lottie animations as looping previews on randomly colored tiles and hands the tapped item
 * to the editor's applyEffect with the flag true. Binding names the asset through effectName,
 * starts playback with looping, and switches to software rendering once the composition has
 * loaded. Recycling cancels playback and clears the LottieDrawable's composition, so scrolled-away
 * rows stop animating and release what they loaded. It shares the leffect_list_item row layout and
 * its view ids with EffectAdapter.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.TextDelegate;
import com.jallalio.animated.animatedtext.model.EffectItem;

import java.util.ArrayList;
import java.util.Random;

public final class LottieEffectAdapter extends RecyclerView.Adapter {
    /**
     * Effects in display order, held by reference. The preview reads only effectName, while a tap
     * passes the whole item.
     */
    ArrayList<EffectItem> items;

    public LottieEffectAdapter(ArrayList<EffectItem> items) {
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final LottieEffectViewHolder lottieEffectViewHolder = (LottieEffectViewHolder) viewHolder;
        String str = this.items.get(i).effectName;
        // A new TextDelegate is built on every bind, but nothing here attaches it to the animation
        // view.
        lottieEffectViewHolder.lottieManager = new TextDelegate(lottieEffectViewHolder.animationView);
        // effectName is passed to setAnimation, which takes it as an asset file name.
        lottieEffectViewHolder.animationView.setAnimation(str);
        lottieEffectViewHolder.animationView.playAnimation();
        lottieEffectViewHolder.animationView.loop(true);
        // Software rendering is set from the composition-loaded callback, after the asset named
        // above has been parsed.
        lottieEffectViewHolder.animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() { // from class: com.jallalio.animated.animatedtext.LottieEffectAdapter.1
            @Override // com.airbnb.lottie.LottieOnCompositionLoadedListener
            public final void onCompositionLoaded(LottieComposition composition) {
                lottieEffectViewHolder.animationView.setRenderMode(RenderMode.SOFTWARE);
            }
        });
        // Alpha 255 with three nextInt(256) channels gives an opaque random color in the range
        // 0..255 per channel. A rebound row gets a new color each time.
        Random random = new Random();
        lottieEffectViewHolder.container.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        lottieEffectViewHolder.container.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.LottieEffectAdapter.2
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Passing true here, where EffectAdapter passes false, is the only difference in
                // how a tapped effect is handed to applyEffect.
                LEditCustomActivity.instance.applyEffect(LottieEffectAdapter.this.items.get(i), true);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LottieEffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leffect_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        LottieEffectViewHolder lottieEffectViewHolder = (LottieEffectViewHolder) viewHolder;
        super.onViewRecycled(lottieEffectViewHolder);
        // Cancelling stops the looping preview once the row leaves the screen.
        lottieEffectViewHolder.animationView.cancelAnimation();
        Drawable drawable = lottieEffectViewHolder.animationView.getDrawable();
        // Only a LottieDrawable has a composition to clear. Any other drawable, or none, is left
        // alone.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).clearComposition();
        }
    }

    /**
     * Views of one effect row: the Lottie preview and the colored container that takes the tap.
     */
    public final class LottieEffectViewHolder extends RecyclerView.ViewHolder {
        TextDelegate lottieManager;
        LottieAnimationView animationView;
        LinearLayout container;

        public LottieEffectViewHolder(View view) {
            super(view);
            this.lottieManager = new TextDelegate(this.animationView);
            this.animationView = (LottieAnimationView) view.findViewById(R.id.ll_lottieanim);
            this.container = (LinearLayout) view.findViewById(R.id.ll_lay_effect);
        }
    }
}
