/*
 * Exercises the UI library's screens and public calls under Robolectric: picture viewers, a picker
 * that works folder by folder, refreshing lists, a slideshow, a recorder, camera and video
 * screens, the surface flow, a QR encoder, GetAsynMess and the no-picture dialog. Each test builds
 * activities with intent extras, acts on their views, then checks what is drawn, started, saved,
 * returned or answered. Slow outcomes are awaited with Harness.waitFor or given time with
 * Harness.idleFor. The field helper reads a screen's private state by reflection where the screen
 * shows none.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.djandroidmould.Async.DJAsyncResult;
import com.calmeno.djandroidmould.Async.DJAsyncResultNotice;
import com.calmeno.djandroidmould.Async.GetAsynMess;
import com.calmeno.djandroidmould.activity.circularimg.CircularImageExampleActivity;
import com.calmeno.djandroidmould.activity.choisepictures.ImgFileListActivity;
import com.calmeno.djandroidmould.activity.choisepictures.ImgsActivity;
import com.calmeno.djandroidmould.activity.dynamicgetrid.DynamicGetRidActivity;
import com.calmeno.djandroidmould.activity.listviewrefresh.ClickToRefreshListViewActivity;
import com.calmeno.djandroidmould.activity.listviewrefresh.PullToRefreshListViewActivity;
import com.calmeno.djandroidmould.activity.mylistview.HorizontalListViewActivity;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.djandroidmould.activity.picbrowse.SlideshowActivity;
import com.calmeno.djandroidmould.activity.picbrowse.ViewPictureActivity;
import com.calmeno.djandroidmould.activity.record.RecordActivity;
import com.calmeno.djandroidmould.activity.surfaceflow.Activity1;
import com.calmeno.djandroidmould.activity.surfaceflow.ChoiceSurface;
import com.calmeno.djandroidmould.activity.surfaceflow.ESurfaceGeneralData;
import com.calmeno.djandroidmould.activity.surfaceflow.ESurfaceStepDate;
import com.calmeno.djandroidmould.activity.surfaceflow.TestData;
import com.calmeno.djandroidmould.activity.takephoto.PhotographActivity;
import com.calmeno.djandroidmould.activity.videobrowse.PlayVideoActivity;
import com.calmeno.djandroidmould.activity.videobrowse.VideoViewPlayActivity;
import com.calmeno.djandroidmould.activity.viewpager.ViewPagerActivity;
import com.calmeno.djandroidmould.zxing.QRcode.encode.DJEncode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** M1 to M15: the UI library's screens and public calls. */
@RunWith(RobolectricTestRunner.class)
public class MouldJobsTest {
	/**
	 * The running application, used as the Context for intents, files and resources.
	 */
	private DJApplication app;

	@Before
	public void setUp() throws Exception {
		// Called before every test, ahead of any screen that loads from Harness.HOME.
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
		// the device's media player: every clip lasts three seconds
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/**
	 * Fills in the target class on the given intent, then builds the activity through setup
	 * (create, start, resume), so callers pass only extras. The intent passed in is changed in
	 * place.
	 */
	private <T extends Activity> T start(Class<T> type, Intent extras) {
		return Robolectric.buildActivity(type, extras.setClass(app, type)).setup().get();
	}

	/**
	 * Harness.picture returns a Uri, and these screens are given a plain file path, so only its
	 * path part is used.
	 */
	private static String path(android.net.Uri uri) {
		return uri.getPath();
	}

	/** A screen's own field, for what it keeps out of sight: its music, its timer. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, so the field must be declared by
		// the activity class itself and not by a superclass. setAccessible lets a private field be
		// read.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void singlePictureFromDrawableFileAndUrlClosesOnTap() throws Exception {
		// A name made of PATH_PREFIX and a drawable id loads from resources, so the drawable is
		// already there with no wait.
		ShowSinglePictureActivity a = start(ShowSinglePictureActivity.class,
				new Intent().putExtra("name", ShowSinglePictureActivity.PATH_PREFIX + R.drawable.photo1));
		// The PhotoView sits somewhere inside the picture view, so Harness.find looks for it by
		// class.
		uk.co.senab.photoview.PhotoView photo = (uk.co.senab.photoview.PhotoView) Harness.find(
				a.findViewById(R.id.picture), uk.co.senab.photoview.PhotoView.class);
		assertNotNull(photo.getDrawable());
		ShowSinglePictureActivity file = start(ShowSinglePictureActivity.class,
				new Intent().putExtra("name", path(Harness.picture("single", 0xff123456))));
		ImageView fromFile = (ImageView) Harness.find(file.findViewById(R.id.picture), uk.co.senab.photoview.PhotoView.class);
		waitFor(() -> fromFile.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		ShowSinglePictureActivity url = start(ShowSinglePictureActivity.class,
				new Intent().putExtra("name", Harness.HOME + "/files/default.png"));
		ImageView fromUrl = (ImageView) Harness.find(url.findViewById(R.id.picture), uk.co.senab.photoview.PhotoView.class);
		waitFor(() -> fromUrl.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		((uk.co.senab.photoview.PhotoView) fromUrl).getOnPhotoTapListener().onPhotoTap(fromUrl, 0.5f, 0.5f);
		// A tap in the middle of the photo must close the screen.
		assertTrue(url.isFinishing());
	}

	@Test
	public void pickLocalPicturesByFolder() throws Exception {
		// Two pictures in one folder under external storage, so the folder list should show
		// exactly one row.
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/trip");
		dir.mkdirs();
		for (String n : new String[] { "a.png", "b.png" }) {
			java.nio.file.Files.copy(new File(path(Harness.picture(n, 0xff00ff00))).toPath(), new File(dir, n).toPath());
		}
		ImgFileListActivity folders = start(ImgFileListActivity.class, new Intent());
		ListView list = folders.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Clicking the folder row starts ImgsActivity; its intent is taken from the shadow and the
		// grid is built from it by hand.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(folders).getNextStartedActivity();
		ImgsActivity grid = Robolectric.buildActivity(ImgsActivity.class, open).setup().get();
		android.widget.GridView cells = grid.findViewById(R.id.gridView1);
		// Cell 1 is expected to be b.png, the second file copied.
		cells.getAdapter().getView(1, null, cells).performClick();
		// Sending returns the chosen paths to the folder list screen, not to the grid, so the
		// result code and intent are read from folders.
		grid.findViewById(R.id.sendfiles).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
		assertEquals(Arrays.asList(new File(dir, "b.png").getAbsolutePath()),
				shadowOf(folders).getResultIntent().getStringArrayListExtra(ImgFileListActivity.LISTKEY));
	}

	@Test
	public void smallExampleScreens() throws Exception {
		// The circular image example must draw something.
		assertNotNull(((ImageView) start(CircularImageExampleActivity.class, new Intent()).findViewById(R.id.imageView1)).getDrawable());
		DynamicGetRidActivity byName = start(DynamicGetRidActivity.class, new Intent());
		// Only non-empty text is checked, not its value.
		assertTrue(((TextView) byName.findViewById(R.id.textView1)).getText().length() > 0);

		ClickToRefreshListViewActivity click = start(ClickToRefreshListViewActivity.class, new Intent());
		ListView rows = click.findViewById(R.id.listView1);
		// Each load is given 2.1 seconds before the rows are counted.
		Harness.idleFor(2100);
		int first = rows.getAdapter().getCount();
		assertTrue(first > 1);
		// Clicking the last row asks for more rows, so the count must grow past first.
		rows.performItemClick(rows.getAdapter().getView(first - 1, null, rows), first - 1, 0);
		Harness.idleFor(2100);
		assertTrue(rows.getAdapter().getCount() > first);

		PullToRefreshListViewActivity pull = start(PullToRefreshListViewActivity.class, new Intent());
		Harness.idleFor(2100);
		View finger = pull.findViewById(R.id.listView1);
		ListView pulled = ((com.handmark.pulltorefresh.library.PullToRefreshListView) finger).getRefreshableView();
		// The pull list starts with five rows, and each pull that loads adds five more: 5, then
		// 10, then 15.
		assertEquals(5, pulled.getAdapter().getCount());
		Harness.drag(finger, 100, 40, 24, 3); // a pull of small moves that ends short of the pull distance
		Harness.idleFor(2100);
		// A pull that ends short must load nothing.
		assertEquals(5, pulled.getAdapter().getCount());
		Harness.drag(finger, 100, 40, 24, 5); // down at the top
		Harness.idleFor(2100);
		assertEquals(10, pulled.getAdapter().getCount());
		// Selecting row 9, the last of ten, puts the list at its end before the upward pull.
		pulled.setSelection(9);
		Harness.settle();
		Harness.drag(finger, 100, 300, -24, 5); // up at the end
		Harness.idleFor(2100);
		assertEquals(15, pulled.getAdapter().getCount());
		// Starting from row 7, a downward drag must scroll toward the top instead of loading: the
		// first visible row falls below 7 and the count stays at 15.
		pulled.setSelection(7);
		Harness.settle();
		Harness.drag(finger, 100, 40, 24, 5); // down in the middle scrolls the list
		Harness.idleFor(2100);
		assertTrue(pulled.getFirstVisiblePosition() < 7);
		assertEquals(15, pulled.getAdapter().getCount());

		// Writes four pictures, 0001.jpg to 0004.jpg, into the external storage root; i = 3 gives
		// "000" + 3 + ".jpg", which is 0003.jpg. The strip's first row must show all four.
		for (int i = 1; i <= 4; i++) {
			java.nio.file.Files.copy(new File(path(Harness.picture("h" + i, 0xff0000ff))).toPath(),
					new File(Environment.getExternalStorageDirectory(), "000" + i + ".jpg").toPath());
		}
		HorizontalListViewActivity strip = start(HorizontalListViewActivity.class, new Intent());
		// The row checked is the first child of the strip view.
		android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) strip.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals(4, row.getChildCount());

		ViewPagerActivity pager = start(ViewPagerActivity.class, new Intent());
		android.support.v4.view.ViewPager tabs = pager.findViewById(R.id.tabpager);
		// The pager has three pages, and clicking the third tab label selects page index 2.
		assertEquals(3, tabs.getAdapter().getCount());
		pager.findViewById(R.id.img_textView3).performClick();
		assertEquals(2, tabs.getCurrentItem());
	}

	@Test
	public void slideshowAndPictureViewer() throws Exception {
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList(path(Harness.picture("s1", 0xffff0000)),
				path(Harness.picture("s2", 0xff00ff00))));
		// The controller is kept so the screen can later be paused, stopped and destroyed.
		org.robolectric.android.controller.ActivityController<SlideshowActivity> showing = Robolectric.buildActivity(
				SlideshowActivity.class, new Intent(app, SlideshowActivity.class).putStringArrayListExtra("list", pics)).setup();
		SlideshowActivity show = showing.get();
		android.widget.ViewFlipper flipper = show.findViewById(R.id.viewfilpper);
		assertEquals(2, flipper.getChildCount());
		// The child shown at first is saved, so any change away from it ends the wait.
		int shown = flipper.getDisplayedChild();
		waitFor(() -> flipper.getDisplayedChild() != shown); // it moves on every four seconds
		// The slideshow's music player is private, so it is read by reflection.
		android.media.MediaPlayer music = (android.media.MediaPlayer) field(show, "mp");
		show.findViewById(R.id.play_t).performClick(); // pause
		assertFalse(music.isPlaying());
		show.findViewById(R.id.play_t).performClick(); // play again, with its music
		assertTrue(music.isPlaying());
		// Drives the screen to its end, after which its timer must no longer accept work.
		showing.pause().stop().destroy();
		// Timer.schedule throws IllegalStateException on a cancelled timer. Catching it passes the
		// test, and reaching the AssertionError means the timer is still live.
		try {
			((java.util.Timer) field(show, "timer")).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 10);
			throw new AssertionError("the slideshow's timer runs on after the screen is gone");
		} catch (IllegalStateException cancelled) {
		}

		// The picture viewer takes the same list and must make one page for each picture.
		ViewPictureActivity viewer = start(ViewPictureActivity.class, new Intent().putStringArrayListExtra("list", pics));
		android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.picturepager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	/**
	 * The usual contrast ratio of two colours from their relative luminance: (lighter + 0.05) /
	 * (darker + 0.05). It runs from 1 for equal colours to 21 for white on black, where 1.05 /
	 * 0.05 = 21.
	 */
	private static double contrast(int a, int b) {
		float la = android.graphics.Color.luminance(a), lb = android.graphics.Color.luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	@Test
	public void recordToMp3AndPlayBack() throws Exception {
		Harness.microphone();
		File folder = new File(app.getCacheDir(), "voices");
		folder.mkdirs();
		RecordActivity rec = start(RecordActivity.class, new Intent().putExtra("path", folder.getAbsolutePath()));
		View record = rec.findViewById(R.id.record);
		Harness.tap(record); // let go before a long press
		Harness.idleFor(1000);
		// A quick tap must not open the recording panel.
		assertTrue(rec.findViewById(R.id.record_container).getVisibility() != View.VISIBLE);
		TextView label = rec.findViewById(R.id.record_t);
		// The button's background must be a plain ColorDrawable. The label must reach a ratio of
		// 4.5 against it both before and during the long press.
		int under = ((android.graphics.drawable.ColorDrawable) record.getBackground()).getColor();
		assertTrue(contrast(label.getCurrentTextColor(), under) >= 4.5); // 按住 录音 reads
		// The long press starts the recording.
		record.performLongClick();
		assertTrue(contrast(label.getCurrentTextColor(), under) >= 4.5); // and so does 松开 结束
		Thread.sleep(2300); // a recording of more than two seconds
		Harness.settle();
		// Lifting the finger is sent as a raw ACTION_UP at 5,5 inside the view, with the current
		// uptime as both its down time and its event time.
		long t = android.os.SystemClock.uptimeMillis();
		record.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		// The play frame appears once the recording has been finished and kept.
		waitFor(() -> rec.findViewById(R.id.play_frame).getVisibility() == View.VISIBLE);
		// Takes the first mp3 in the folder. If there is none, indexing the empty listing throws.
		File mp3 = folder.listFiles((d, n) -> n.endsWith(".mp3"))[0];
		// copyOf pads with zero bytes when the file is shorter than two bytes, so an empty file
		// fails the check below instead of throwing.
		byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(mp3.toPath()), 2);
		assertEquals((byte) 0xff, head[0]); // an MPEG audio frame
		// After a recording of just over two seconds, the label must read 3 followed by a double
		// quote.
		assertEquals("3\"", ((TextView) rec.findViewById(R.id.play_txt)).getText().toString());

		// Deleting asks first in a dialog. Confirming must remove the file and hide the play
		// frame.
		rec.findViewById(R.id.delete_sound_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // 删除语音?
		assertFalse(mp3.exists());
		assertTrue(rec.findViewById(R.id.play_frame).getVisibility() != View.VISIBLE);
	}

	@Test
	public void surfaceFlowChoosesTheNextScreen() throws Exception {
		ESurfaceStepDate step = new ESurfaceStepDate();
		step.setFlowId("界面流1");
		step.setUserType("用户1");
		// getSurfaceName joins the user type, 的, and the flow id, so 用户1 and 界面流1 give 用户1的界面流1. A
		// null user type gives null.
		assertEquals("用户1的界面流1", ChoiceSurface.getSurfaceName(step));
		step.setUserType(null);
		assertNull(ChoiceSurface.getSurfaceName(step));

		// A one-slot array lets the handler hand its message out to the test.
		final Message[] got = new Message[1];
		ESurfaceGeneralData<TestData> data = new ESurfaceGeneralData<TestData>();
		TestData td = new TestData();
		td.setMess("去");
		data.setData(new ArrayList<TestData>(Arrays.asList(td)));
		data.setPosition(3);
		// A handler on the main looper, so the answer is delivered while Harness.idleFor runs that
		// looper.
		data.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message once handleMessage returns, so a copy is kept.
				got[0] = Message.obtain(msg);
			}
		});
		// The data goes to an Activity1 that is never started, and the real screen then starts
		// with an empty intent. The answer checked below can only come from data kept beyond that
		// one instance.
		new Activity1().initSurface(data);
		start(Activity1.class, new Intent());
		Harness.idleFor(10);
		// The started screen answers with FINISHWORK, its mess changed from 去 to 返回, and position
		// 3 kept.
		assertEquals(ChoiceSurface.FINISHWORK, got[0].what);
		@SuppressWarnings("unchecked")
		ESurfaceGeneralData<TestData> back = (ESurfaceGeneralData<TestData>) got[0].obj;
		assertEquals("返回", back.getData().get(0).getMess());
		assertEquals(3, back.getPosition());
	}

	@Test
	public void cameraPhotoIsSavedAndVideoScreensPlay() throws Exception {
		File folder = new File(app.getCacheDir(), "photos");
		folder.mkdirs();
		// Registers one camera, id 0, so the screen has a camera to open.
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
		PhotographActivity camera = start(PhotographActivity.class, new Intent().putExtra("path", folder.getAbsolutePath()));
		// While storage is unmounted, the first take must save nothing.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		camera.findViewById(R.id.take).performClick(); // nowhere to save it
		Harness.settle();
		// Storage is mounted again before the next take.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(0, folder.listFiles().length);
		camera.findViewById(R.id.take).performClick(); // the camera takes the next one
		waitFor(() -> folder.listFiles((d, n) -> n.endsWith(".jpg")).length == 1);

		// An empty file is enough here, because the video screens are only checked for building
		// their views.
		File video = new File(app.getCacheDir(), "clip.mp4");
		video.createNewFile();
		PlayVideoActivity play = start(PlayVideoActivity.class, new Intent().putExtra("path", video.getAbsolutePath()));
		assertNotNull(play.findViewById(R.id.sufview));
		VideoViewPlayActivity vv = start(VideoViewPlayActivity.class, new Intent().putExtra("path", video.getAbsolutePath()));
		assertNotNull(vv.findViewById(R.id.videoView1));
	}

	/** The receiver of GetAsynMess's answers. */
	static class Notice extends ContextWrapper implements DJAsyncResultNotice {
		/**
		 * The latest answer, read by the waiting test.
		 */
		DJAsyncResult result;

		/**
		 * Wraps the application so the receiver can also be used as a Context.
		 */
		Notice() {
			super(RuntimeEnvironment.getApplication());
		}

		/**
		 * The sign of every answer in the order they arrived, so two runs can be told apart.
		 */
		final java.util.List<Integer> signs = new ArrayList<Integer>();

		@Override
		public void asyncTaskResult(DJAsyncResult r) {
			result = r;
			signs.add(r.getSign());
		}

		/**
		 * Progress is not checked.
		 */
		@Override
		public void onProResultUpdate(int progress) {
		}
	}

	@Test
	public void publicCallsQrCodeBackgroundResultAndDialogs() throws Exception {
		// Encodes text, Chinese included, with DJEncode, then decodes the bitmap's pixels with
		// ZXing's QRCodeReader. The same text must come back.
		Bitmap qr = new DJEncode(app).getResult("闲云 teach");
		// One ARGB int per pixel, read row by row with a stride equal to the width.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals("闲云 teach", decoded);

		Notice notice = new Notice();
		GetAsynMess mess = new GetAsynMess(notice);
		// The listener answers -2, and the answer must carry 账号已停用 rather than the error message
		// set here, along with the sign 9 given to doExecute.
		mess.setErrorMess("出错了");
		mess.setOnDJResultListioner(() -> -2);
		mess.doExecute(9);
		waitFor(() -> notice.result != null);
		assertEquals("账号已停用", notice.result.getMess());
		assertEquals(9, notice.result.getSign());
		Notice two = new Notice();
		GetAsynMess both = new GetAsynMess(two);
		// Two runs started back to back on one GetAsynMess must both answer, in the order 1 then
		// 2.
		both.setOnDJResultListioner(() -> 0);
		both.doExecute(1);
		both.doExecute(2); // before the first answers
		waitFor(() -> two.signs.size() == 2);
		assertEquals(Arrays.asList(1, 2), two.signs);

		// An empty list makes the slideshow show the no-picture dialog. Confirming it must close
		// the dialog and finish the screen.
		SlideshowActivity host = start(SlideshowActivity.class, new Intent().putStringArrayListExtra("list", new ArrayList<String>()));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.no_pic_mess),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		Harness.idleFor(10);
		assertTrue(!dialog.isShowing() && host.isFinishing());
		// An intent with no list at all must show the same dialog instead of failing.
		start(SlideshowActivity.class, new Intent()); // no extras at all
		assertEquals(app.getString(R.string.no_pic_mess),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
	}
}
