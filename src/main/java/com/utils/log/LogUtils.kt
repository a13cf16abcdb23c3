/*
 * Routes app logging through Timber with a fixed set of tags: each level method sets the tag on
 * Timber.Forest and then logs, so the two calls must stay in this order for the tag to attach to
 * that message.
 */
package com.utils.log

import androidx.viewpager2.widget.ViewPager2
import timber.log.Timber

/**
 * LogUtils：Log输出工具类
 */
object LogUtils {
	fun d(tag: LogTag, message: String) {
		val appLogger = Timber.Forest
		appLogger.tag(tag.value)
		appLogger.d(message)
	}

	fun i(tag: LogTag, message: String) {
		val appLogger = Timber.Forest
		appLogger.tag(tag.value)
		appLogger.i(message)
	}

	fun w(tag: LogTag, message: String) {
		val appLogger = Timber.Forest
		appLogger.tag(tag.value)
		appLogger.w(message)
	}

	fun e(tag: LogTag, message: String, throwable: Throwable? = null) {
		val appLogger = Timber.Forest
		appLogger.tag(tag.value)
		// Passes the throwable only when one is given; otherwise logs the message alone.
		throwable?.let { appLogger.e(it, message) } ?: appLogger.e(message)
	}

	/**
	 * 当前业务的日志TAG
	 */
	enum class LogTag(val value: String) {
		/**
		 * EUDGL相关
		 */
		EUDGL("EUDGL"),

		/**
		 * 方块流程
		 */
		CUBE_FLOW("CubeFlow"),

		/**
		 * 人脸检测
		 */
		FACE_DETECT("FaceDetect"),

		/**
		 * 举报流程
		 */
		REPORT("Report"),

		/**
		 * 显示键盘
		 */
		KEYBOARD("Keyboard"),

		/**
		 * 音频切换
		 */
		AUDIO("AudioSwitch"),

		/**
		 * 渲染相关
		 */
		RENDERER("Renderer"),

		/**
		 * 登录流程
		 */
		LOGIN("Login"),

		/**
		 * 信令收发相关
		 */
		SIGNALING("Signaling"),

		/**
		 * life包相关
		 */
		LIFE("LifeApp"),

		/**
		 * UI相关
		 */
		UI("UI")
	}

	// 输出 ViewPager2 滚动状态名称
	fun logScrollState(state: Int) {
		// Maps ViewPager2 scroll-state constants to names, keeping unexpected values visible as
		// UNKNOWN(n), then logs at debug under CUBE_FLOW.
		val stateStr = when (state) {
			ViewPager2.SCROLL_STATE_IDLE -> "IDLE"
			ViewPager2.SCROLL_STATE_DRAGGING -> "DRAGGING"
			ViewPager2.SCROLL_STATE_SETTLING -> "SETTLING"
			else -> "UNKNOWN($state)"
		}
		d(LogUtils.LogTag.CUBE_FLOW, "onPageScrollStateChanged → $stateStr")
	}

}
