// Stand-in for the AddApptr AATKit SDK's placement sizes used by the app.
package com.intentsoftware.addapptr;

public enum PlacementSize {
    Banner320x53,
    Banner300x250,
    Fullscreen
}
