/*
 * Runs the app's start sequence under Robolectric with native graphics, so the login screen can be
 * drawn into a real bitmap. The server address goes in through the Setting screen's own save
 * button rather than straight into preferences. LoginActivity is then built from the package's
 * launch intent, and its visible texts are printed and its window saved as a PNG.
 */
package com.lanberix.qattrack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lanberix.qattrack.activity.LoginActivity;
import com.lanberix.qattrack.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server on 127.0.0.1, its address saved through the
 * Setting screen, then LoginActivity launched as the launcher does; prints the screen's texts and
 * writes target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Only start() is called here, not reset(), so the server keeps whatever data it holds.
		String url = StandInServer.start();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((EditText) setting.findViewById(R.id.setting_ip)).setText(url);
		setting.findViewById(R.id.setting_btn_save).performClick();
		System.out.println("stand-in server: " + url);

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		View screen = login.getWindow().getDecorView();
		// A condition that is already true makes waitFor idle the main looper once and return, so
		// work the login screen posted runs before its texts are read.
		StandIn.waitFor(() -> true);
		for (String text : StandIn.texts(screen)) System.out.println("screen: " + text);
		// setup() has taken the activity through to visible, so the decor view has a laid-out
		// size; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the test run's working directory, and the target directory must
		// already exist or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/login-screen.png");
	}
}
