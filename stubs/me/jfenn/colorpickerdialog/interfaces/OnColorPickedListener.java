package me.jfenn.colorpickerdialog.interfaces;

/**
 * Stand-in for OnColorPickedListener of the colorpickerdialog library (me.jfenn), which no registry
 * here serves: told the colour the user picked and the picker it came from.
 */
public interface OnColorPickedListener<V> {

    void onColorPicked(V pickerView, int color);
}
