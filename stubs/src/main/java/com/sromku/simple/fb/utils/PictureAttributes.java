// Stand-in for SimpleFacebook's PictureAttributes: the size and shape asked for a profile picture.
package com.sromku.simple.fb.utils;

/** The stand-in hands out pictures as its caller gave them, so these options change nothing. */
public class PictureAttributes extends Attributes {

    /**
     * Only SQUARE is defined in this stub, while SimpleFacebook's PictureType also has SMALL,
     * NORMAL and LARGE.
     */
    public enum PictureType {
        SQUARE
    }

    PictureAttributes() {
    }

    public void setHeight(int pixels) {
    }

    public void setWidth(int pixels) {
    }

    public void setType(PictureType type) {
    }
}
