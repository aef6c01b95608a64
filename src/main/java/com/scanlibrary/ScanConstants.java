/*
 * Static holders through which Front passes the scan screen its size and its file.
 */
package com.scanlibrary;

import java.io.File;

public class ScanConstants {
    // The size the picture is shown at on the scan screen, and the picture's file.
    public static int Width, Height;
    public static File PolyImageFile;
}
