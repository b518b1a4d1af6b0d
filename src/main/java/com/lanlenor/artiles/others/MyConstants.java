package com.lanlenor.artiles.others;

public class MyConstants {
    /** The app's folder on external storage; screenshots, images and videos go under it. */
    public static final String appFolderName = "ARTiles";
}
