/*
 * Starts the app and checks that LogoScreen, SplashScreen and MenuScreen follow each other about
 * three seconds apart, with the music not yet played at the splash screen but playing once the
 * menu shows.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase
{
	@Test
	public void logoThenSplashThenMainMenuWithMusic()
	{
		startApp();
		screen(LogoScreen.class);
		idle(3.1);
		screen(SplashScreen.class);
		assertFalse(sounds().wasResourcePlayed(R.raw.music));
		idle(3.1);
		screen(MenuScreen.class);
		assertTrue(sounds().wasResourcePlayed(R.raw.music));
		assertTrue(GameManager.musicStream != 0);
	}
}
