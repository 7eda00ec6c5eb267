/*
 * A walk-through of the app's calls: get the SDK, save a user, start an activity, save an action
 * and stop the activity, printing each callback. Each step waits for its callback before the next
 * begins, so the requests go out one at a time. The app id comes from the appId system property
 * and defaults to demo-app.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorberen.platform.sdk.DorberenFactory;
import com.dorberen.platform.sdk.DorberenService;
import com.dorberen.platform.sdk.ZZAction;
import com.dorberen.platform.sdk.ZZActivity;
import com.dorberen.platform.sdk.ZZCallback;
import com.dorberen.platform.sdk.ZZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Plays the app's part, with Robolectric as its Android host. Not part of the test run: see the README
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private boolean done;

    /** Prints the status of a step, then lets the next one start */
    private ZZCallback print(String step) {
        // Reset when a step's callback is made, so a flag left true by the previous step cannot
        // end the next await at once.
        done = false;
        return (status, message) -> {
            System.out.println(step + ": " + status + (message == null ? "" : " \"" + message + "\""));
            done = true;
        };
    }

    /** Runs the app's main looper until the callback has come */
    private void await() throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about 10 s, without failing; the step's line is then
        // simply missing.
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws InterruptedException {
        DorberenService dorberen = DorberenFactory.getInstance(RuntimeEnvironment.getApplication(),
                System.getProperty("appId", "demo-app"), print("getInstance"));

        ZZUser user = dorberen.getUser("user-1");
        user.setName("Ann");
        // print is evaluated before save runs, so done is already false when the request can call
        // back.
        user.save(print("save user"));
        await();

        ZZActivity activity = user.createActivity("lesson");
        activity.setGroupCode("group-7");
        activity.getAttributes().put("level", "easy");
        activity.start(print("start activity"));
        await();

        ZZAction action = activity.createAction("question");
        action.score(0.5f).attempts(2);
        action.save(print("save action"));
        await();

        activity.stop(print("stop activity"));
        await();
    }
}
