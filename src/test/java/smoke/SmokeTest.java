package smoke;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void appName() {
        assertEquals("Convent of Jesus & Mary HS App", RuntimeEnvironment.getApplication().getString(com.garnedor.intellinectsschool.cjmnaigaon.R.string.app_name));
    }
}
