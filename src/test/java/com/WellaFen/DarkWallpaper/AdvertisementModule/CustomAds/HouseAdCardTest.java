/*
 * Checks the house ad card, which takes its content from the shared preferences behind
 * PrefsHelper. It writes a redirect link and a title, builds the card, and checks the title text,
 * the install button and the intent a click starts. It then removes the link and checks that a new
 * card hides its llCustomAds container.
 */
package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HouseAdCardTest {

    @Test
    public void cardShowsTheHouseAdOpensItsLinkAndHidesWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "https://play.google.com/store/apps/details?id=other.app";
        // commit() writes synchronously, so both keys are stored before the card below is built
        // and reads them.
        PrefsHelper.getInstance(activity).preferences.edit().putString("ad_redirect_url", link)
                .putString("ad_title", "Other app").commit();

        VideoViewCustomAds card = new VideoViewCustomAds(activity, null);
        assertEquals("Other app", card.titleView.getText().toString());
        assertEquals(View.VISIBLE, card.installButton.getVisibility());
        // The click is on categoryLayout, not the button, and it still has to start an intent
        // carrying the link as its data and the Play Store package as its target.
        card.categoryLayout.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());

        PrefsHelper.getInstance(activity).preferences.edit().remove("ad_redirect_url").commit();
        // A fresh card is built so that its constructor runs again and reads the preferences
        // without the redirect link.
        card = new VideoViewCustomAds(activity, null);
        assertEquals(View.GONE, card.findViewById(R.id.llCustomAds).getVisibility());
    }
}
