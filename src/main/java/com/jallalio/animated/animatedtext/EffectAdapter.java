/*
 * Lists Lottie animations as looping previews on randomly colored tiles and sends the tapped
 * effect to the editor with the flag false. onBindViewHolder loads the asset named by the item,
 * starts it looping, and switches the view to software rendering once the composition loads.
 * onViewRecycled stops the animation and clears the drawable's composition, so rows that scroll
 * away do not keep animating or keep holding the loaded composition. Items are held by reference
 * from the caller.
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

public final class EffectAdapter extends RecyclerView.Adapter {
    /**
     * Effects in display order. Only effectName is read for the preview, while the whole item goes
     * to the editor on tap.
     */
    ArrayList<EffectItem> items;

    public EffectAdapter(ArrayList<EffectItem> items) {
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        String str = this.items.get(i).effectName;
        // A new TextDelegate is created on every bind, but it is not attached to the animation
        // view here.
        effectViewHolder.lottieManager = new TextDelegate(effectViewHolder.animationView);
        // effectName is passed to setAnimation, which takes it as an asset file name.
        effectViewHolder.animationView.setAnimation(str);
        effectViewHolder.animationView.playAnimation();
        effectViewHolder.animationView.loop(true);
        // Software rendering is set from the composition-loaded callback, after the asset
        // requested by setAnimation has been parsed.
        effectViewHolder.animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() { // from class: com.jallalio.animated.animatedtext.EffectAdapter.1
            @Override // com.airbnb.lottie.LottieOnCompositionLoadedListener
            public final void onCompositionLoaded(LottieComposition composition) {
                effectViewHolder.animationView.setRenderMode(RenderMode.SOFTWARE);
            }
        });
        // Each bind picks a new opaque color, with alpha 255 and each channel from nextInt(256) in
        // the range 0..255. A row therefore gets a different tile color every time it is rebound,
        // for example after scrolling back to it.
        Random random = new Random();
        effectViewHolder.container.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        effectViewHolder.container.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.EffectAdapter.2
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The false flag chooses how applyEffect handles the item. LottieEffectAdapter
                // passes true for the same item type.
                LEditCustomActivity.instance.applyEffect(EffectAdapter.this.items.get(i), false);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leffect_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        super.onViewRecycled(effectViewHolder);
        // Stops the looping preview so a recycled row does no more animation work before it is
        // rebound.
        effectViewHolder.animationView.cancelAnimation();
        Drawable drawable = effectViewHolder.animationView.getDrawable();
        // The instanceof check skips clearing when the view holds some other drawable, or none,
        // for example before any animation was set.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).clearComposition();
        }
    }

    /**
     * Row views for one effect: the Lottie preview and the colored container that receives taps.
     */
    public final class EffectViewHolder extends RecyclerView.ViewHolder {
        TextDelegate lottieManager;
        LottieAnimationView animationView;
        LinearLayout container;

        public EffectViewHolder(View view) {
            super(view);
            this.lottieManager = new TextDelegate(this.animationView);
            this.animationView = (LottieAnimationView) view.findViewById(R.id.ll_lottieanim);
            this.container = (LinearLayout) view.findViewById(R.id.ll_lay_effect);
        }
    }
}
