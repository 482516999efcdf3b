/*
 * Drives the video flow under Robolectric: each test starts HomeScreen through GalleryTest's
 * static helpers, taps a listed video to open VideoDetailActivity, then works on the page shown
 * for that video. Setup and teardown are handed to GalleryTest, so the state those helpers share
 * is prepared and released around each test. Playback is read through ShadowVideoView. Reflection
 * places a prepared MediaPlayer into VideoView's private field and reaches its private size
 * listener, and the prepared and size-changed callbacks are then fired by hand. The last test
 * signs in through LoginTest before it uses the save and bookmark menu items.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tr.pelredex.salaam.login.LoginTest;
import com.tr.pelredex.salaam.widgets.slider.ExtViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static com.tr.pelredex.salaam.GalleryTest.find;
import static com.tr.pelredex.salaam.GalleryTest.item;
import static com.tr.pelredex.salaam.GalleryTest.listed;
import static com.tr.pelredex.salaam.GalleryTest.next;
import static com.tr.pelredex.salaam.GalleryTest.page;
import static com.tr.pelredex.salaam.GalleryTest.requests;
import static com.tr.pelredex.salaam.GalleryTest.start;
import static com.tr.pelredex.salaam.GalleryTest.tap;
import static com.tr.pelredex.salaam.GalleryTest.waitFor;
import static com.tr.pelredex.salaam.StoriesTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos: the Videos widget of the Stories tab and its list page, the video page and its player.
 * Robolectric's VideoView and MediaPlayer stand in for the device's player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        // Uses GalleryTest's preparation, so its static helpers imported above (start, page,
        // waitFor, requests) also work in these tests.
        GalleryTest.prepare();
    }

    @After
    public void tearDown() {
        // Hands cleanup to GalleryTest, pairing with prepare above.
        GalleryTest.destroyStarted();
    }

    @Test
    public void videoFromTheListPlaysWithItsControllerAndIsTracked() throws Exception {
        HomeScreen home = start(HomeScreen.class, null);
        // Opens the Videos list of PageFragmentType.VIDEOS and taps the row titled A walk around
        // the Kaaba.
        tap(item(listed(home, "Videos", PageFragmentType.VIDEOS, "A walk around the Kaaba")));
        Activity video = next(home, VideoDetailActivity.class);
        View page = page(video, "A walk around the Kaaba");
        assertNotNull(find(page, "The Haram at dawn."));
        VideoView player = (VideoView) page.findViewById(R.id.videoView);
        // The VideoView stays GONE until the poster is tapped; the imageLogo tap below is what
        // shows it and starts playback.
        assertEquals(View.GONE, player.getVisibility());

        tap(page.findViewById(R.id.imageLogo));
        ShadowVideoView shadow = shadowOf(player);
        String url = "https://media.example/video/mp4/haram-dawn.mp4";
        // The shadow records the URI given to the VideoView, so this pins the exact stream the
        // page chose.
        assertEquals(url, shadow.getVideoURIString());
        assertTrue(player.isShown() && player.isPlaying());
        // Starting playback sends a tracking request; this polls the recorded requests until one
        // carries the expected fragment.
        StandIn.until(() -> requests().contains("\"c\":\"v2\",\"i\":\"Z\""));

        // The device's player gets ready and learns the video's size.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // MediaInfo(60000, 0) gives the URL a 60000 ms duration with no preparation delay, so
        // prepare() completes at once; the prepared player is then put into VideoView's private
        // mMediaPlayer so the callbacks fired next find a player in the view.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        field(VideoView.class, "mMediaPlayer").set(player, mp);
        // Fires the page's prepared listener, then the size listener that the page set on the
        // MediaPlayer (read from a private field), reporting 640 by 360.
        shadow.getOnPreparedListener().onPrepared(mp);
        ((MediaPlayer.OnVideoSizeChangedListener) field(MediaPlayer.class, "mOnVideoSizeChangedListener").get(mp))
                .onVideoSizeChanged(mp, 640, 360);
        // Once the size is known the full-screen button becomes visible, and the controller
        // attached to the VideoView, read by reflection, must be showing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnFullScreen).getVisibility());
        assertTrue(((MediaController) field(VideoView.class, "mMediaController").get(player)).isShowing());
    }

    @Test
    public void aPlayerErrorIsShownAndSwipingAwayStopsTheVideo() {
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Making kunafa at home")));
        Activity video = next(home, VideoDetailActivity.class);
        View page = page(video, "Making kunafa at home");
        VideoView player = (VideoView) page.findViewById(R.id.videoView);
        tap(page.findViewById(R.id.imageLogo));
        assertTrue(player.isPlaying());

        // Fires the page's error listener with a null player; both the what code and the extra
        // code must appear in the error text awaited next.
        shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1010);
        waitFor(video, "Error: MEDIA_ERROR_UNKNOWN\nExtra: MEDIA_ERROR_UNSUPPORTED");

        ((ExtViewPager) page.getParent()).setCurrentItem(1);
        // After the ExtViewPager moves to page 1 and settles, the first player must be stopped and
        // hidden again.
        StandIn.settle();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, player.getVisibility());
        // The second page still shows its poster and has not started playing by itself.
        View second = page(video, "A walk around the Kaaba");
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageLogo).getVisibility());
        assertFalse(((VideoView) second.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void savedForOfflineAndBookmarkedEachShowTheirOwnIcon() throws Exception {
        // Signs in before opening the video so the save and bookmark items act for a logged-in
        // user.
        LoginTest.signIn("omar@example.com", "bismillah");
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Making kunafa at home")));
        Activity video = next(home, VideoDetailActivity.class);
        page(video, "Making kunafa at home");
        // Save switches only its own item to the star; the bookmark icon must still be the absent
        // one, and bookmarking afterwards must leave the star in place.
        shadowOf(video).clickMenuItem(R.id.action_save);
        StandIn.until(() -> icon(video, R.id.action_save) == R.drawable.ic_star_24dp);
        assertEquals(R.drawable.ic_bookmark_absent, icon(video, R.id.action_bookmark));
        shadowOf(video).clickMenuItem(R.id.action_bookmark);
        StandIn.until(() -> icon(video, R.id.action_bookmark) == R.drawable.ic_bookmark_present);
        assertEquals(R.drawable.ic_star_24dp, icon(video, R.id.action_save));
    }

    /**
     * getDeclaredField looks only at the given class, not its superclasses, and throws
     * NoSuchFieldException if the name is absent; setAccessible opens private fields for get and
     * set.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
