/*
 * Holds general helpers: text for relative and playback times, planet type names, dp-to-px
 * conversion, media folder paths, and Google Analytics hits. All hits go through the application's
 * default tracker. Each event method fixes its category and hands the action and label to
 * sendEvent.
 */
package com.solralix.utils;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.solralix.local.Constants;
import com.solralix.seoul.SolralixSeoulApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：时间文字、星球名称、尺寸换算、Google Analytics 事件
 */
public class Utils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 发布时间距今的中文描述（刚刚、5分钟前、3小时前、2天前，超过30天显示日期） */
	public static String getBeforeTimeChinese(long createTime) {
		// A createTime in the future gives a negative difference, which shows as "刚刚".
		long diff = System.currentTimeMillis() - createTime;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division rounds down: 119 999 ms shows 1 minute, and 25 hours shows 1 day.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		// At 30 days or more, the date is formatted in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(createTime));
	}

	/** 毫秒转为播放时间文字：65000 为 "01:05"，一小时以上为 "1:01:05" */
	public static String dealTime(int millis) {
		// Negative input counts as zero, and any part of a second is dropped. For example, 3 725
		// 000 ms gives 3725 s, which prints as "1:02:05".
		int total = Math.max(millis, 0) / 1000;
		int hours = total / 3600;
		int minutes = total % 3600 / 60;
		int seconds = total % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/** 星球类型的名称，类型与 DomainUtils.clickCard 中的论坛一致 */
	public static String getPlanetName(int planetType) {
		switch (planetType) {
		case 1:
			return "段子";
		case 2:
			return "图片";
		case 3:
			return "图文";
		case 4:
			return "声音";
		case 5:
			return "视频";
		case 6:
			return "投票";
		case 7:
			return "GIF";
		case 8:
			return "评论";
		case 9:
			return "竞猜";
		default:
			// Any type outside 1 to 9 gets this name.
			return "未知";
		}
	}

	/** 统计事件的标签：各部分以 "_" 相连 */
	public static String groupString(String first, String second, String third) {
		return first + "_" + second + "_" + third;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 媒体文件（拍照等）的存放目录 */
	public static String getMediaPath(Context context) {
		// Built on getBaseFilePath, so it falls back to internal storage. The media subfolder is
		// not created here; saveBitmap creates it before writing.
		return LocalUtil.getBaseFilePath(context) + File.separator + Constants.EXTERNALPICPATH;
	}

	/** 以时间生成的文件名（不含扩展名），如 20240102_030405 */
	public static String makeFilenameByTime(long millis) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
	}

	public static void initWebView(WebView webView, Context context) {
		HttpUtil.initWebView(webView);
	}

	/** 接口耗时统计：从 startTime 到现在，按请求地址记录 */
	public static void googleMathEvent(long startTime, String url) {
		// The timing value is the number of milliseconds since startTime, and the request URL is
		// the variable name.
		SolralixSeoulApplication.app.getDefaultTracker().send(new HitBuilders.TimingBuilder()
				.setCategory("request")
				.setVariable(url)
				.setValue(System.currentTimeMillis() - startTime)
				.build());
	}

	public static void googleLoginEvent(String channel) {
		// The channel is used as both the action and the label.
		sendEvent("login", channel, channel);
	}

	public static void googleSendCardEvent(String label) {
		sendEvent("send card", "发帖", label);
	}

	public static void googleShareContentEvent(String platform, String label) {
		sendEvent("share", platform, label);
	}

	public static void googleCreatePlanetEvent(String label) {
		sendEvent("create planet", "创建星球", label);
	}

	public static void googleAttentionCardEvent(String action, String label) {
		sendEvent("attention", action, label);
	}

	public static void googlePraiseCardEvent(String action, String label) {
		sendEvent("praise", action, label);
	}

	private static void sendEvent(String category, String action, String label) {
		SolralixSeoulApplication.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
