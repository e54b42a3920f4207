// Stand-in for SimpleFacebook's Attributes: options attached to a requested profile field.
package com.sromku.simple.fb.utils;

public abstract class Attributes {

    public static PictureAttributes createPictureAttributes() {
        return new PictureAttributes();
    }
}
