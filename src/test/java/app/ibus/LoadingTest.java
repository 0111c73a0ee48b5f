package app.ibus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@Test
	public void launcherReachesLogin() {
		Host.backend();
		Host.launch(Loading.class, null);
		Host.settle();
		assertTrue(Host.follow() instanceof Login);
	}

	@Test
	public void newUserLogsInToMainActivity() {
		assertTrue(Host.loggedIn() != null);
	}
}
