package com.cs.csgamesdk.widget.floatview;

/**
 * The float panel for a game in landscape: the manifest gives it that orientation.
 */
public class CSFloatViewLandscapeActivity extends CSFloatViewActivity {
}
