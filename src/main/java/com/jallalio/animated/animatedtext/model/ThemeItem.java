/*
 * Carries every setting of one theme as strings, plus an isOnline flag that the adapter reads to
 * choose between downloading an archive and opening the preview. Local rows are filled from a
 * config.json entry. Online rows come from the server list and leave most fields empty. The fields
 * are public and are filled only by the 29-argument constructor.
 */
package com.jallalio.animated.animatedtext.model;

/**
 * One theme of a tab: a local one read from its config.json, or an online one from the server's
 * list (isOnline) that is not downloaded yet.
 */
public final class ThemeItem {
    /**
     * A local row holds the theme's folder name here; an online row holds the category instead.
     */
    public String subName;
    public String effectName;
    public String editText1, editText2, editText3, editText4;
    public String bgUrl;
    public String color1, color2, color3, color4;
    public String size1, size2, size3, size4;
    public String isPosChange;
    public String colorShape;
    /**
     * A local row keeps the thumbnail file name inside the theme folder; an online row keeps a
     * base name that gets .png or .zip appended.
     */
    public String thumbImg;
    public String animWidth, animHeight;
    public String scale;
    public String xPosition, yPosition;
    public String fontFile;
    public String opacity;
    /**
     * Unlike isOnline, these flags stay strings and are never parsed here.
     */
    public String isNew, isDownload, isAvailable;
    public boolean isOnline;

    public ThemeItem(String subName, String effectName, String editText1, String editText2,
                     String editText3, String editText4, String bgUrl, String color1, String color2,
                     String color3, String color4, String size1, String size2, String size3,
                     String size4, String isPosChange, String colorShape, String thumbImg,
                     String animWidth, String animHeight, String scale, String xPosition,
                     String yPosition, String fontFile, String opacity, String isNew,
                     String isDownload, String isAvailable, boolean isOnline) {
        this.subName = subName;
        this.effectName = effectName;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.bgUrl = bgUrl;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.size1 = size1;
        this.size2 = size2;
        this.size3 = size3;
        this.size4 = size4;
        this.isPosChange = isPosChange;
        this.colorShape = colorShape;
        this.thumbImg = thumbImg;
        this.animWidth = animWidth;
        this.animHeight = animHeight;
        this.scale = scale;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.fontFile = fontFile;
        this.opacity = opacity;
        this.isNew = isNew;
        this.isDownload = isDownload;
        this.isAvailable = isAvailable;
        this.isOnline = isOnline;
    }
}
