// Stand-in for the YouTube Android Player API's standalone player
// (com.google.android.youtube.player.YouTubeStandalonePlayer): the player library can't be had, so
// the intent it makes asks the YouTube app to play the video id.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    private static final String EXTRA_RESULT = "com.google.android.youtube.player.initialization_result";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.setPackage("com.google.android.youtube");
        return intent;
    }

    // The result the player hands back; without one the failure is not known
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        if (data != null && data.getStringExtra(EXTRA_RESULT) != null) {
            return YouTubeInitializationResult.valueOf(data.getStringExtra(EXTRA_RESULT));
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
