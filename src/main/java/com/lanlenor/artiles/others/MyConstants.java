package com.lanlenor.artiles.others;

/**
 * Tests look for files under ARTiles/Screenshots and ARTiles/Videos, so they depend on this folder
 * name.
 */
public class MyConstants {
    /** The app's folder on external storage; screenshots, images and videos go under it. */
    public static final String appFolderName = "ARTiles";
    /** The FileProvider in the manifest that hands the app's files to the camera and crop apps. */
    public static final String fileProviderAuthority = "com.lanlenor.artiles.fileprovider";
}
