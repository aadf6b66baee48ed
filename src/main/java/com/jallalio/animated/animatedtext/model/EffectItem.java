/*
 * Holds one effect's settings as public, mutable strings. The constructor copies its 21 arguments
 * into the fields in the order they are listed. Nothing is parsed, checked or defaulted, so a null
 * argument stays null in its field.
 */
package com.jallalio.animated.animatedtext.model;

/**
 * One effect of the editor's effect lists (assets all_effects_list*.json).
 */
public final class EffectItem {
    public String effectName;
    public String text1, text2, text3, text4;
    /**
     * Colours and sizes come in four numbered pairs, kept as raw strings exactly as passed.
     */
    public String color1, size1, color2, size2, color3, size3, color4, size4;
    public String animWidth, animHeight;
    public String xPosition, yPosition;
    public String colorShape;
    public String scale;
    public String isPosChange;
    public String fontFile;

    /**
     * Every argument is a String and is matched by position, so swapping two of them still
     * compiles; callers must follow the parameter order.
     */
    public EffectItem(String effectName, String text1, String text2, String text3, String text4,
                      String color1, String size1, String color2, String size2, String color3, String size3,
                      String color4, String size4, String animWidth, String animHeight,
                      String xPosition, String yPosition, String colorShape, String scale,
                      String isPosChange, String fontFile) {
        this.effectName = effectName;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.color1 = color1;
        this.size1 = size1;
        this.color2 = color2;
        this.size2 = size2;
        this.color3 = color3;
        this.size3 = size3;
        this.color4 = color4;
        this.size4 = size4;
        this.animWidth = animWidth;
        this.animHeight = animHeight;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.colorShape = colorShape;
        this.scale = scale;
        this.isPosChange = isPosChange;
        this.fontFile = fontFile;
    }
}
