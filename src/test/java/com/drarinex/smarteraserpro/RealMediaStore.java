package com.drarinex.smarteraserpro;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's shadow of MediaStore.Images.Media, which answers getBitmap with a blank
 * bitmap, by one that implements nothing, so the framework's own getBitmap reads the file.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {
}
