package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's launcher: starts the stand-in server, points the app at it through its
 * system properties, then starts the manifest's MAIN/LAUNCHER activity under Robolectric (the host
 * here) and prints what the screen shows.
 */
public class Launcher {

    static final String[] URL_PROPERTIES = {"salaam.api.url", "salaam.tracking.url", "salaam.aladhan.url",
            "salaam.google.url", "salaam.productinsight.url"};

    public static void main(String[] args) {
        StandInServer server = StandInServer.start(0);
        for (String property : URL_PROPERTIES) {
            System.setProperty(property, server.url());
        }
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs the main looper until the app's answers from the server have been shown, its clock
     * going on with the real time so that delayed posts run too.
     */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the visible TextViews under the view, in screen order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * What the toolbar shows: its texts (title, subtitle), then the navigation button by its
     * description and the visible action items by their titles.
     */
    static String toolbar(Toolbar toolbar) {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (item.isVisible()) {
                actions.add(String.valueOf(item.getTitle()));
            }
        }
        List<String> texts = texts(toolbar);
        return (texts.isEmpty() ? "" : texts + " ") + (toolbar.getNavigationIcon() == null ? ""
                : "navigation \"" + toolbar.getNavigationContentDescription() + "\", ") + "actions " + actions;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void launch() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
            settle();

            View root = activity.getWindow().getDecorView();
            Toolbar toolbar = findFirst(root, Toolbar.class);
            System.out.println("== " + activityClass.getName());
            System.out.println("Toolbar: " + (toolbar == null ? "" : toolbar(toolbar)));
            TabLayout tabs = findFirst(root, TabLayout.class);
            if (tabs != null) {
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    titles.add(String.valueOf(tabs.getTabAt(i).getText()));
                }
                System.out.println("Tabs: " + titles);
            }
            DrawerLayout drawer = findFirst(root, DrawerLayout.class);
            if (drawer != null) {
                drawer.openDrawer(GravityCompat.START, false);
                settle();
                View start = null;
                for (int i = 0; i < drawer.getChildCount(); i++) {
                    View child = drawer.getChildAt(i);
                    if (child.getLayoutParams() instanceof DrawerLayout.LayoutParams
                            && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == GravityCompat.START) {
                        start = child;
                    }
                }
                System.out.println("Drawer: " + (start == null ? "" : texts(start)));
                drawer.closeDrawer(GravityCompat.START, false);
                settle();
            }
            System.out.println("Screen:");
            for (String text : texts(root)) {
                System.out.println("  " + text);
            }
        }

        private static <T extends View> T findFirst(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
