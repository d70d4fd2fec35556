/*
 * Exercises the library's picture-choosing flow under Robolectric with real files on a shadow
 * external storage: the question screen's picture grid, its chooser dialog, the folder list and
 * the album grid. Before each test a folder with two pictures and a text file, a hidden folder
 * with a picture and an empty folder are written. Robolectric does not run an activity that a
 * screen starts, so each step reads the started intent, builds the next activity from it and hands
 * its result back with receiveResult; choose does this for the folder and album screens. maxSize
 * travels through these intents and caps the picks.
 */
package com.zenvitor.library.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.question.QuestionPublishActivity;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo album path: a screen's add-picture fragment opens the folder list, a folder opens its
 * pictures, and the chosen ones come back to the fragment and its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumJobsTest extends AppTestCase {

	/**
	 * The picture folder made before each test; tests add files to it or compare result paths with
	 * it.
	 */
	private File trip;

	@Before
	public void makePictures() throws Exception {
		// Mounted so the screens can read storage; withoutStorageTheAlbumStaysShut overrides this.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's folders, which a device has from the install
		new File(FileManager.getInRootImagesCachePath()).mkdirs();
		File root = Environment.getExternalStorageDirectory();
		trip = new File(root, "DCIM/Trip");
		trip.mkdirs();
		writePicture(new File(trip, "a.png"), Color.RED);
		writePicture(new File(trip, "b.jpg"), Color.BLUE);
		// A non-picture file the folder's picture count at 716 must leave out.
		new File(trip, "notes.txt").createNewFile();
		// a hidden folder and one without pictures are not offered
		File hidden = new File(root, ".thumbs");
		hidden.mkdirs();
		writePicture(new File(hidden, "c.png"), Color.GREEN);
		new File(root, "Music").mkdirs();
	}

	@Test
	public void questionGetsPicturesChosenFromAFolder() throws Exception {
		// The question screen hosts the add-picture fragment whose grid is ggv_pic.
		QuestionPublishActivity host = Robolectric.buildActivity(QuestionPublishActivity.class).setup().get();
		AdapterView<?> pics = (AdapterView<?>) host.findViewById(R.id.ggv_pic);
		assertEquals(1, pics.getAdapter().getCount()); // only the add tile
		// Position 0 is the add tile while no pictures are held; clicking it opens the chooser
		// dialog.
		pics.performItemClick(null, 0, 0);

		// the fragment's dialog: take a photo, or load one from the album
		AdapterView<?> rows = find(dialogRoot(), GenListView.class);
		rows.performItemClick(null, 1, 1);
		// The folder screen is started for a result, so the pick can come back to the host.
		ShadowActivity.IntentForResult toFolders = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals(SmartPhotoDirectoryActivity.class.getName(), toFolders.intent.getComponent().getClassName());
		// Eight is the limit while the question holds no pictures.
		assertEquals(8, toFolders.intent.getIntExtra("maxSize", 0));

		// Picks grid positions 0 and 1 in Trip; choose also checks that maxSize 8 reaches the
		// album.
		Intent chosen = choose(toFolders.intent, "Trip", 8, 0, 1);
		// Handed back by hand under the launch intent, since Robolectric does not return results
		// itself.
		Shadows.shadowOf(host).receiveResult(toFolders.intent, Activity.RESULT_OK, chosen);

		// both pictures stand before the add tile, as copies in the image cache
		ListAdapter shown = (ListAdapter) pics.getAdapter();
		assertEquals(3, shown.getCount());
		for (int i = 0; i < 2; i++) {
			ImageAble img = (ImageAble) shown.getItem(i);
			assertTrue(img.getImageFilePath().startsWith(FileManager.getInRootImagesCachePath()));
			assertTrue(new File(img.getImageFilePath()).length() > 0);
		}
		// The last item is the add tile, told apart by its drawable resource rather than a file.
		assertTrue(((ImageAble) shown.getItem(2)).getDrawableResid() > 0);

		// the next visit to the album may take only what is left of the eight
		pics.performItemClick(null, 2, 2);
		find(dialogRoot(), GenListView.class).performItemClick(null, 1, 1);
		// Position 2 is the add tile now; 8 − 2 pictures held leaves 6.
		assertEquals(6, Shadows.shadowOf(host).getNextStartedActivityForResult().intent.getIntExtra("maxSize", 0));
	}

	@Test
	public void withoutStorageTheAlbumStaysShut() throws Exception {
		// Removed before the screen is built, so the fragment meets it on its first click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		QuestionPublishActivity host = Robolectric.buildActivity(QuestionPublishActivity.class).setup().get();
		((AdapterView<?>) host.findViewById(R.id.ggv_pic)).performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GenTextDialog);
		assertTrue(dialog.isShowing());
		// No activity starts; a text dialog shows instead.
		assertNull(Shadows.shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void folderListOffersOnlyFoldersWithPictures() throws Exception {
		// An empty intent, with no maxSize given.
		SmartPhotoDirectoryActivity folders = folders(new Intent());
		ListAdapter rows = (ListAdapter) ((AdapterView<?>) folders.findViewById(R.id.listview)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			SmartPhotoDirectoryInfo info = (SmartPhotoDirectoryInfo) rows.getItem(i);
			names.add(info.getFileName());
			if ("Trip".equals(info.getFileName()))
				assertEquals(2, info.getPhotoSize()); // the text file is no picture
		}
		assertTrue(names.contains("Trip"));
		assertFalse(names.contains(".thumbs"));
		assertFalse(names.contains("Music"));
	}

	@Test
	public void albumKeepsToTheLimitAndUnpicks() throws Exception {
		Intent in = new Intent();
		in.putExtra("filePath", trip.getPath());
		// A limit of two while the folder holds three pictures once z.bmp is added.
		in.putExtra("maxSize", 1 + 1);
		File third = new File(trip, "z.bmp");
		writePicture(third, Color.BLACK);
		final SmartPhotoAlbumActivity album = Robolectric.buildActivity(SmartPhotoAlbumActivity.class, in).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 3);

		GenTitleBar bar = (GenTitleBar) album.findViewById(R.id.titlebar);
		bar.rightOperationPerformClick(); // nothing chosen: stays open
		assertFalse(album.isFinishing());

		tap(grid, 0);
		tap(grid, 1);
		// Items 0 and 1 are picked here, so a third is over the limit of two.
		tap(grid, 2); // over the limit: refused
		tap(grid, 0); // unpicked
		// After unpicking item 0 there is room again, leaving items 1 and 2 chosen.
		tap(grid, 2);
		bar.rightOperationPerformClick();
		assertTrue(album.isFinishing());
		// The album answers under selectedDataList; the folder screen passes paths on under
		// selectedData (756, 788).
		ArrayList<String> paths = Shadows.shadowOf(album).getResultIntent().getStringArrayListExtra("selectedDataList");
		assertEquals(2, paths.size());
		// The paths equal grid items 1 and 2 in that order; item 0 was dropped.
		assertEquals(((ImageAble) grid.getAdapter().getItem(1)).getImageFilePath(), paths.get(0));
		assertEquals(((ImageAble) grid.getAdapter().getItem(2)).getImageFilePath(), paths.get(1));
	}

	@Test
	public void singleChoiceReturnsAtOnce() throws Exception {
		Intent in = new Intent();
		in.putExtra("maxSize", 1);
		// With maxSize 1 the one tap finishes the album, so choose skips the title button (779).
		Intent chosen = choose(in, "Trip", 1, 1);
		ArrayList<String> paths = chosen.getStringArrayListExtra("selectedData");
		assertEquals(1, paths.size());
		// The path is the original file in Trip, not a cache copy as on the question screen.
		assertTrue(new File(paths.get(0)).getParentFile().equals(trip));
	}

	/** In the folder list opened by the given intent, picks the positions of the named folder and returns its result. */
	private Intent choose(Intent toFolders, String folder, int maxSize, int... positions) throws Exception {
		SmartPhotoDirectoryActivity folders = folders(toFolders);
		AdapterView<?> rows = (AdapterView<?>) folders.findViewById(R.id.listview);
		int row = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (folder.equals(((SmartPhotoDirectoryInfo) rows.getAdapter().getItem(i)).getFileName()))
				row = i;
		rows.performItemClick(null, row, row);
		ShadowActivity.IntentForResult toAlbum = Shadows.shadowOf(folders).getNextStartedActivityForResult();
		assertEquals(SmartPhotoAlbumActivity.class.getName(), toAlbum.intent.getComponent().getClassName());
		assertEquals(maxSize, toAlbum.intent.getIntExtra("maxSize", 0));

		// Built from the intent the folder screen started, since Robolectric does not launch it.
		SmartPhotoAlbumActivity album = Robolectric.buildActivity(SmartPhotoAlbumActivity.class, toAlbum.intent).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		for (int p : positions)
			tap(grid, p);
		// A single-choice album may already have finished on its tap.
		if (!album.isFinishing())
			((GenTitleBar) album.findViewById(R.id.titlebar)).rightOperationPerformClick();
		assertTrue(album.isFinishing());
		ShadowActivity shadowAlbum = Shadows.shadowOf(album);
		assertEquals(Activity.RESULT_OK, shadowAlbum.getResultCode());

		// On the album's result the folder screen finishes and passes the paths on.
		Shadows.shadowOf(folders).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowAlbum.getResultIntent());
		assertTrue(folders.isFinishing());
		Intent result = Shadows.shadowOf(folders).getResultIntent();
		assertEquals(positions.length, result.getStringArrayListExtra("selectedData").size());
		return result;
	}

	private SmartPhotoDirectoryActivity folders(Intent in) throws Exception {
		// Setting the component lets any intent, including one captured from the host, build the
		// folder screen.
		in.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SmartPhotoDirectoryActivity.class);
		SmartPhotoDirectoryActivity folders = Robolectric.buildActivity(SmartPhotoDirectoryActivity.class, in).setup().get();
		final AdapterView<?> rows = (AdapterView<?>) folders.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		return folders;
	}

	private static void tap(AdapterView<?> grid, int position) {
		// Builds a real cell from the adapter so the click gets a view, unlike the null-view
		// clicks elsewhere.
		View cell = grid.getAdapter().getView(position, null, (ViewGroup) grid);
		grid.performItemClick(cell, position, position);
	}

	private static View dialogRoot() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The chooser must be a list dialog; its decor view is returned so find can search inside
		// it.
		assertTrue(dialog instanceof AbstractListDialog);
		return dialog.getWindow().getDecorView();
	}
}
