/*
 * Builds an 8x4 atlas PNG and a frames JSON and runs them through the image cache. The tests cut
 * named frames out of the atlas and find a stored atlas only once its JSON is on disk. They also
 * share one texture between loaders with the same key and free it with its last reference. Finally
 * they check readPixel's alpha mask and run background text loading until done through
 * GGamePerform's frame work. Each test uses its own loader key, so textures are shared only where
 * a test means them to be.
 */
package com.qq.engine.graphics.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.qq.engine.graphics.GGamePerform;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.text.TextLoader;
import com.qq.engine.graphics.text.TextTextureData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import loader.GLImageLoaderManager;
import loader.glloader.GLAsyncResourceLoaderHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xyj.resource.ImagesUtil;
import xyj.resource.ResLoader;
import xyj.resource.loader.BytesLoader;

/**
 * Atlas frames, shared textures and their release, and background loading.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePackerTest {
	/**
	 * Serves as the card root for ResLoader and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * a.png is the red left half; b.png is 3x2 from (4, 1), so its top-left pixel is the blue one.
	 */
	private static final String JSON = "{\"frames\":{"
			+ "\"a.png\":{\"frame\":{\"x\":0,\"y\":0,\"w\":4,\"h\":4},\"rotated\":false},"
			+ "\"b.png\":{\"frame\":{\"x\":4,\"y\":1,\"w\":3,\"h\":2},\"rotated\":false}},"
			+ "\"meta\":{\"image\":\"atlas.png\"}}";

	/** 8x4: the left half red, the right half green with a blue pixel at (4,1). */
	private static byte[] atlasPng() {
		Bitmap bm = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		for (int y = 0; y < 4; y++) {
			for (int x = 4; x < 8; x++) {
				bm.setPixel(x, y, Color.GREEN);
			}
		}
		bm.setPixel(4, 1, Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static ImagePacker packer(GLImageLoaderManager manager, String key) {
		// The loader's key names the texture, and a second image loaded with the same key receives
		// the same texture.
		return ImageCache.createImagePacker(manager, new BytesLoader(atlasPng(), key),
				new ByteArrayInputStream(JSON.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void cutsFrameOutOfAtlas() {
		ImagePacker packer = packer(null, "atlas-cut");
		Image b = packer.getImage("b.png");
		Bitmap target = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The target starts fully transparent, so any pixel the frame does not cover reads as 0.
		new Graphics(new Canvas(target)).drawImage(b, 0, 0);

		assertEquals(3, b.getWidth());
		assertEquals(2, b.getHeight());
		assertEquals(Color.BLUE, b.getPixel(0, 0));
		assertEquals(Color.BLUE, target.getPixel(0, 0));
		assertEquals(Color.GREEN, target.getPixel(2, 1));
		// Column 3 and row 2 stay transparent, so only the 3x2 frame is copied, not the green
		// pixels around it in the atlas.
		assertEquals(0, target.getPixel(3, 0));
		assertEquals(0, target.getPixel(0, 2));
		assertNull(packer.getImage("c.png"));
	}

	/** DownloadPackerImage takes a stored atlas as done: not before its .json is there too. */
	@Test
	public void storedAtlasNeedsItsJson() throws IOException {
		// PATH_SDCARD is static and shared, so it is restored in finally even when an assertion
		// fails.
		String saved = ResLoader.PATH_SDCARD;
		ResLoader.PATH_SDCARD = sdcard.getRoot().getPath() + File.separator;
		try {
			// The folder name matches the first argument of getImageJSON below, and the file names
			// match its second.
			File dir = sdcard.newFolder("7");
			FileOutputStream png = new FileOutputStream(new File(dir, "anim.pngx"));
			// The stored .pngx here is one leading byte followed by the PNG data.
			png.write(0);
			png.write(atlasPng());
			png.close();
			assertNull(ResLoader.getImageJSON(7, "anim"));

			FileOutputStream json = new FileOutputStream(new File(dir, "anim.json"));
			json.write(JSON.getBytes(StandardCharsets.UTF_8));
			json.close();
			assertEquals(3, ResLoader.getImageJSON(7, "anim").getImage("b.png").getWidth());
		} finally {
			ResLoader.PATH_SDCARD = saved;
		}
	}

	@Test
	public void texturesAreSharedByKeyAndFreedWithTheLastReference() {
		GLImageLoaderManager manager = new GLImageLoaderManager();
		ImagePacker packer = packer(manager, "atlas-shared");
		Image again = ImagesUtil.createImage(null, new BytesLoader(atlasPng(), "atlas-shared"));
		Image frame = packer.getImage("a.png");
		Image kept = frame.retain();
		// A second loader with the same key got the very texture the packer's source image holds.
		assertSame(packer.getSourceImage().getTexture(), again.getTexture());

		// References so far: the packer's frame, its retained copy, the manager and the second
		// image. Releasing three of them must leave the texture loaded.
		frame.recycle();
		manager.recycle();
		again.recycle();
		assertTrue(kept.getTexture().isLoaded());
		kept.recycle();
		// Recycling the last reference frees the texture, and reading a pixel afterwards gives 0.
		assertFalse(kept.getTexture().isLoaded());
		assertEquals(0, kept.getPixel(0, 0));
	}

	@Test
	public void readPixelMarksOpaquePixelsRowByRow() {
		Bitmap bm = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bm.setPixel(2, 1, Color.RED);
		bm.setPixel(0, 0, Color.argb(10, 255, 0, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		Image img = ImagesUtil.createImage(null, new BytesLoader(out.toByteArray(), "mask"));

		// Indexes run row by row as y * width + x, so the red pixel at (2, 1) is index 5. With
		// threshold 0 the pixel at alpha 10 counts.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 1 }, img.readPixel(0));
		// Threshold 10 drops the pixel whose alpha is exactly 10, so only alpha above the
		// threshold is marked.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 1 }, img.readPixel(10));
	}

	@Test
	public void asynchronousTextLoadsOnALaterFrame() {
		GLImageLoaderManager manager = new GLImageLoaderManager();
		TextTextureData data = new TextTextureData();
		data.init("Loading", 27, 0xffffff, false, 0, (byte) 1);
		TextLoader loader = new TextLoader(data);
		loader.isAsynLoader = true;
		Image text = ImagesUtil.createImage(manager, loader);
		Image gray = text.getGrayImage();

		// The size is known at once, before any texture has been loaded.
		assertTrue(text.getWidth() > 0);
		assertEquals(0f, manager.getLoadProgress(), 0f);
		// Both the text and its gray copy are queued for loading, hence the count of 2.
		assertEquals(2, GLAsyncResourceLoaderHelper.getInstance().getLoaderResCount());
		// One pass of frame work loads the text; checkLoadDone must be called before isLoadDone
		// reports it.
		GGamePerform.getInstance().runAll();
		text.checkLoadDone();
		gray.checkLoadDone();
		assertTrue(text.isLoadDone());
		assertFalse(gray.isLoadDone());
		// The manager's progress reads 1 once the text is done, while the gray copy is still
		// waiting, so the gray copy is not counted in that progress.
		assertEquals(1f, manager.getLoadProgress(), 0f);
		GGamePerform.getInstance().runAll();
		gray.checkLoadDone();
		assertTrue(gray.isLoadDone());
		// A second pass loads the gray copy and empties the loader queue.
		assertTrue(GLAsyncResourceLoaderHelper.getInstance().isEmpty());
	}
}
