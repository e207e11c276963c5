/*
 * Calls huluxia.toast with Robolectric's application context and checks, through ShadowToast, the
 * text of the latest toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuluxiaTest {

    @Test
    public void toastShowsTheShareText() {
        huluxia.toast(RuntimeEnvironment.getApplication());
        assertEquals("示例站分享，请访问 share.example", ShadowToast.getTextOfLatestToast());
    }
}
