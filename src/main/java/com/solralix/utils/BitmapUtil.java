/*
 * Builds picture-server addresses and processes bitmaps. The address methods join
 * Constants.BASE_PICTURE_URL, a media id, an extension and a size query such as "?w=300". The
 * bitmap methods crop a bitmap to a circle, or save it as a JPEG file in the app's media folder
 * and return the path.
 */
package com.solralix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import com.solralix.local.Constants;
import com.solralix.seoul.SolralixSeoulApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片地址拼接与位图处理。图片服务器地址为 Constants.BASE_PICTURE_URL（由初始化接口给出），
 * 图片以媒体 id（mid）加扩展名取得，尺寸由参数 w/h/q 指定。
 */
public class BitmapUtil {

	/** 按宽度缩放的图片 */
	public static String getPicUrl(String mid, int width, String ext) {
		return Constants.BASE_PICTURE_URL + mid + "." + ext + "?w=" + width;
	}

	/** 按高度缩放的图片（头像） */
	public static String getRectHeightPicture(String mid, int height, String ext) {
		return Constants.BASE_PICTURE_URL + mid + "." + ext + "?h=" + height;
	}

	/** 裁剪为 width x height、质量 quality 的图片 */
	public static String getTailorPicUrl(String mid, int width, int height, int quality, String ext) {
		return Constants.BASE_PICTURE_URL + mid + "." + ext + "?w=" + width + "&h=" + height + "&q=" + quality;
	}

	/** 视频封面：横屏视频按宽度、竖屏视频按高度缩放到 size */
	public static String getVideoThumbsPictureUrl(String videoId, int size, boolean landscape) {
		return Constants.BASE_PICTURE_URL + videoId + ".jpg" + (landscape ? "?w=" : "?h=") + size;
	}

	/** GIF 原图地址；没有图片 id 时为空串 */
	public static String getGifImg(String pid) {
		// An id of "0" or "null" counts as missing, just like an empty one, so callers get an
		// empty string instead of an address such as "0.gif".
		if (TextUtils.isEmpty(pid) || "0".equals(pid) || "null".equals(pid)) {
			return "";
		}
		return Constants.BASE_PICTURE_URL + pid + ".gif";
	}

	/** 裁成圆形的新位图（边长为原图短边），原图不变 */
	public static Bitmap getRoundedCornerBitmap(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the source so its centre falls on the centre of the square. A 200x100 source
		// gives a size of 100 and an offset of (-50, 0), so the middle 100x100 part is drawn.
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The circle is filled through the shader. Pixels outside it stay transparent because the
		// output is ARGB_8888.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * 把位图以 JPEG（质量 quality）存到本地文件，文件名为当前时间加 suffix，返回文件路径；
	 * 位图为空或写入失败时返回 null。
	 */
	public static String saveBitmap(Bitmap bitmap, int quality, String suffix) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Utils.getMediaPath(SolralixSeoulApplication.app));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The suffix is appended as given, so it must carry its own dot; the share screen passes
		// ".jpg".
		File file = new File(dir, System.currentTimeMillis() + suffix);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The data is always JPEG, whatever the suffix says. Quality runs from 0 to 100, and
			// sharing passes 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including after the return. A failure while closing is ignored,
			// so the path or null that was already chosen stays the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
