/*
 * Loads, scales, rotates, rounds and saves bitmaps. decodeOptimizedBitmapFromInputStream reads an
 * image's orientation from MediaStore for content URIs or from EXIF for file URIs, decodes it
 * twice (bounds first, then with a sample size from calculateInSampleSize), rotates it if needed
 * and writes it as JPEG through saveImage, returning the file path. The Context overload of
 * saveImage only writes when the storage-state checks report a writable mount.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

	/**
	 * Paints a filled rounded rectangle, then draws the bitmap over it with SRC_IN so only pixels
	 * inside that shape survive; the result is a new ARGB_8888 bitmap of the same size, with
	 * pixels used as the corner radius.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears to fully transparent so the corners outside the rounded shape keep alpha 0.
		canvas.drawARGB(0, 0, 0, 0);
		// This colour only acts as an opaque mask: SRC_IN keeps the source pixel wherever the
		// destination has alpha, so the grey never appears in the output.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@SuppressWarnings("unused")
    public static String decodeOptimizedBitmapFromInputStream(Context context, Uri imageUri, int reqWidth, int reqHeight, boolean cameraPhoto) throws IOException {
		
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			// The orientation query runs for every URI, but its cursor is read only for the
			// content scheme; it is closed in both cases before decoding.
			Cursor cur = context.getContentResolver().query(imageUri, orientationColumn, null, null, null);
			
            int imageOrientation = 0;
			
            if (imageUri.getScheme().equals("content")) {
                if (cur != null && cur.moveToFirst()) {
                	// The MediaStore orientation column already holds degrees, so it is used
                	// directly as the rotation.
                	imageOrientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                }
            } else if (imageUri.getScheme().equals("file")) {
            	try {
            		// EXIF orientation codes are turned into degrees; a read failure is swallowed,
            		// leaving 0 so the image is saved unrotated.
            		imageOrientation = (int) exifOrientationToDegrees((new ExifInterface(imageUri.getPath())).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));            		
        		} catch (IOException e) {
        		}
            }
            if (cur != null) {
                cur.close();
            }
			Bitmap bitmap = null;
			InputStream is = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills outWidth and outHeight without allocating pixel memory, giving
			// calculateInSampleSize the raw size.
			options.inJustDecodeBounds = true;

			is = context.getContentResolver().openInputStream(imageUri);

			BitmapFactory.decodeStream(is, null, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// The first decode consumes the stream, so it is closed and reopened before the real
			// decode.
			is.close();
			is = context.getContentResolver().openInputStream(imageUri);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			
			// Both branches write the same "image_tmp.jpg" in the app files directory, so each
			// call replaces the previous result.
			if (imageOrientation != 0) {
				Matrix m = new Matrix();
				m.postRotate(imageOrientation);
				// Filtering smooths the rotated pixels; for 90 or 270 degrees the new bitmap swaps
				// width and height.
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				File file = saveImage(context, rotatedBitmap, "image_tmp.jpg");
				return file.getAbsolutePath();
			} else {
				File file = saveImage(context, bitmap, "image_tmp.jpg");
				return file.getAbsolutePath();
			}
		
	}
	
	/**
	 * Writes to the root of external storage as JPEG at quality 85, replacing any file of that
	 * name, with no storage-state check, unlike the Context overload.
	 */
	public static File saveImage(Bitmap bitmap, String fileName) throws FileNotFoundException, IOException {
		String path = Environment.getExternalStorageDirectory().toString();

		File file = new File(path, fileName);
		OutputStream fOut = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		fOut.flush();
		fOut.close();
		return file;
	}
	
	/**
	 * The output stream is not opened in append mode, so an existing file with this name is
	 * replaced.
	 */
	public static File saveImage(Context context, Bitmap bitmap, String fileName) throws IOException {
		
		File file = null;
		
		// The file goes to the internal files directory, but only when external storage is mounted
		// writable. Otherwise nothing is written and an IOException is thrown.
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			file = new File(context.getFilesDir(), fileName);
			OutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		} else {
			throw new IOException("Armazenamento externo indisponível para escrita.");
		}
		return file;
	}	
	
	/**
	 * True only for a read-only mount; together with isExternalStorageAvailable, only the
	 * MEDIA_MOUNTED state lets saveImage(Context, ...) write.
	 */
	public static boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false here.
	 */
	public static boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Mirrored or transposed codes, NORMAL and UNDEFINED all map to 0, so such images are not
	 * rotated.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) { 
	    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { 
	        return 90; 
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { 
	        return 180; 
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { 
	        return 270; 
	    } 
	    return 0; 
	}

	
	/**
	 * Derives the ratio from the shorter side: 4000x3000 with a request of 800x600 uses 3000/600 =
	 * 5, and the decoder may round this down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// When neither side exceeds the request the result stays 1; a ratio below 0.5 rounds to 0,
		// which the decoder treats like 1, and a zero request divides to Infinity, which
		// Math.round turns into Integer.MAX_VALUE.
		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

}
