package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Stand-in for ColorPickerDialog of the colorpickerdialog library (me.jfenn), which no registry here
 * serves: a dialog of colour swatches, the starting colour first, then the presets. Tapping a swatch
 * hands its colour to the listener (made opaque when alpha is off) and closes the dialog.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {

    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private int[] presets = new int[0];
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only colour swatches are offered here, with no slider pickers or confirm button as in the
     * library's dialog, so a single tap picks the colour at once.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(5);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        addSwatch(grid, color, size);
        for (int preset : presets) {
            addSwatch(grid, preset, size);
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(grid);
        dialog.setContentView(scroll);
        return dialog;
    }

    private void addSwatch(GridLayout grid, final int swatchColor, int size) {
        View swatch = new View(grid.getContext());
        swatch.setBackgroundColor(swatchColor);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        grid.addView(swatch, params);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorPicked(ColorPickerDialog.this, alphaEnabled ? swatchColor : swatchColor | 0xFF000000);
                }
                dismiss();
            }
        });
    }
}
