/*
 * Decodes image files into bitmaps and classifies image URLs. decodeFile picks a path by file
 * extension: SVG files are rendered through the SVG library at a requested width, while other
 * files get a two-pass BitmapFactory decode that reads the bounds first and then decodes with a
 * power-of-two sample size, retrying with coarser sampling after out-of-memory errors. Decode
 * failures return null instead of throwing.
 */
package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class BitmapUtils {

	private static int calculateInSampleSize(BitmapFactory.Options opts, int width, int simpleSize) {

		int scale = 1;
		// Doubles the scale until the source width divided by it no longer exceeds the target
		// width, e.g. outWidth 1000 and width 300 give 1000, 500, 250, so scale 4; a width of 1 or
		// less, or not below the source, keeps scale 1.
		if (1 < width && width < opts.outWidth) {
			while (width < opts.outWidth / scale)
				scale *= 2;// should be power of 2

		}

		return scale * simpleSize;
	}

	/**
	 * An 'out of memory' error is possible while decoding.
	 */
	public static Bitmap decodeFile(File file, int maxWidth) {

		if (file.getName().toLowerCase(Locale.US).endsWith(".svg")) {
			return decodeSvgFile(file, maxWidth);
		}

		return decodeFileSampled(file, maxWidth, 1);

	}

	private static Bitmap decodeFileSampled(File file, int maxWidth, int simpleSize) {

		Bitmap bitmap = null;
		InputStream inputStream = null;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			inputStream = new FileInputStream(file);
			BitmapFactory.decodeStream(inputStream, null, o);
			inputStream.close();

			// Find the correct scale value. It should be the power of 2.
			inputStream = new FileInputStream(file);
			o.inSampleSize = calculateInSampleSize(o, maxWidth, simpleSize);
			o.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeStream(inputStream, null, o);
			inputStream.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
			System.gc();

			// retry with a larger sample size until the limit is reached
			if (16 <= simpleSize) {
				return null;
			}
			int s = 2;
			if (0 < simpleSize) {
				s = simpleSize * 2;
			}

			return decodeFileSampled(file, maxWidth, s);

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			// A failed decode leaves its stream open; closing a closed stream does nothing.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}

		return bitmap;

	}

	private static Bitmap decodeSvgStream(InputStream svgStream, int maxWidth) {

		Bitmap out = null;

		try {
			SVG svg = SVG.getFromInputStream(svgStream);

			float docWidth = svg.getDocumentWidth();

			float docHeight = svg.getDocumentHeight();

			// Width and height of -1 mean the document leaves them unspecified; the view box then
			// supplies them if its width is positive, otherwise no bitmap is made and null is
			// returned.
			if (docWidth == -1 || docHeight == -1) {
				if (null != svg.getDocumentViewBox()) {
					if (0 < svg.getDocumentViewBox().width()) {
						docWidth = svg.getDocumentViewBox().width();
						docHeight = svg.getDocumentViewBox().height();
					}
				}
			}

			if (docWidth != -1) {
				if (maxWidth <= 0) {
					maxWidth = (int) docWidth;
				}
				int w = maxWidth;
				// Height keeps the document's aspect ratio, e.g. a 200x100 document at maxWidth 50
				// gives a 50x25 bitmap.
				int h = (int) ((w / docWidth) * docHeight);

				out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas bmcanvas = new Canvas(out);

				bmcanvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, w, h));
			}

			svgStream.close();
		} catch (Throwable e) {
			e.printStackTrace();
			out = null;
		}

		return out;
	}

	public static void logDebug(Context context, String str) {
		if (context.getResources().getBoolean(R.bool.ail__debug_log_enabled)) {
			Log.d("AIL", str);
		}
	}

	public static void logException(Context context, Throwable t) {

		if (context.getResources().getBoolean(R.bool.ail__debug_log_enabled)) {
			t.printStackTrace();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes both streams, and an I/O
	 * error silently ends the copy, leaving partial output.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			final int bufferSize = 1024;
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	private static Bitmap decodeSvgFile(File file, int maxWidth) {
		try (InputStream inputStream = new FileInputStream(file)) {
			return decodeSvgStream(inputStream, maxWidth);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	public static enum ImageType {
		BITMAP, SVG, GIF, CUSTOM
	}

	public static ImageType getImageType(Context context, String url) {
		String _url = url.toLowerCase(Locale.US);
		if (_url.endsWith(".svg"))
			return ImageType.SVG;
		if (_url.endsWith(".gif"))
			return ImageType.GIF;
		try {
			Uri uri = Uri.parse(url);
			// A URL without a scheme makes getScheme return null, so the resulting exception is
			// caught and the URL is treated as a bitmap.
			if (uri.getScheme().equals("content") || uri.getScheme().equals("android.resource")) {
				String mimeType = context.getContentResolver().getType(uri);
				// Matches only when the MIME string, upper-cased, is exactly an enum name;
				// "image/png" becomes "IMAGE/PNG", which throws and falls through to BITMAP.
				return ImageType.valueOf(mimeType.toUpperCase(Locale.US));
			}
		} catch (Exception e) {
		}
		logDebug(context, String.format("Mime type not found for: %1$s, Treating as a Bitmap", _url));
		return ImageType.BITMAP;
	}

}
