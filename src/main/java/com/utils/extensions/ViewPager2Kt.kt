/*
 * Tunes ViewPager2 paging: reduceDragSensitivity edits fields of its inner RecyclerView by
 * reflection, and setCurrentItem animates a page change as a fake drag. A ValueAnimator emits
 * cumulative pixel offsets, and applyFakeDragUpdate turns each one into a delta against a shared
 * IntRef, between beginFakeDrag at animation start and endFakeDrag at its end.
 */
package com.utils.extensions

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import kotlin.jvm.internal.Ref

/**
 * 降低拖拽敏感度（通过反射调整内部 RecyclerView 的 fling 速度与 touch slop）
 */
fun ViewPager2.reduceDragSensitivity() {
	// Min fling velocity is multiplied by 4, max fling velocity divided by 30 (integer division)
	// and touch slop multiplied by 3; any exception is swallowed, leaving fields changed before it
	// as they are.
	try {
		val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
		recyclerViewField.isAccessible = true
		val recyclerView = recyclerViewField.get(this) as RecyclerView

		val touchSlopField =
			RecyclerView::class.java.getDeclaredField("mMinFlingVelocity")
		touchSlopField.isAccessible = true
		val touchSlop = touchSlopField.get(recyclerView) as Int
		touchSlopField[recyclerView] = touchSlop * 4

		val touchSlopField1 =
			RecyclerView::class.java.getDeclaredField("mMaxFlingVelocity")
		touchSlopField1.isAccessible = true
		val touchSlop1 = touchSlopField1.get(recyclerView) as Int
		touchSlopField1[recyclerView] =  touchSlop1 / 30

		val touchSlopField2 =
			RecyclerView::class.java.getDeclaredField("mTouchSlop")
		touchSlopField2.isAccessible = true
		val touchSlopField22 = touchSlopField2.get(recyclerView) as Int
		touchSlopField2[recyclerView] =  touchSlopField22 * 3
	} catch (e: Exception) {
	}
}


// 魔法扩展函数（伪拖拽版）
fun ViewPager2.setCurrentItem(
	item: Int,
	duration: Long,
	interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
	pagePxWidth: Int = width
) {

	// Signed distance: width 1080 moving from page 2 to page 4 gives 2160, and moving back gives a
	// negative value.
	val pxToDrag: Int = pagePxWidth * (item - currentItem)
	val animator = ValueAnimator.ofInt(0, pxToDrag)
	// Holds the last animated value so each frame drags only the difference.
	val previousValue = Ref.IntRef()

	animator.addUpdateListener{ applyFakeDragUpdate(previousValue, this, it) }

	animator.addListener(object:Animator.AnimatorListener{
		override fun onAnimationStart(p0: Animator) {
			beginFakeDrag()
		}

		override fun onAnimationEnd(p0: Animator) {
			endFakeDrag()

		}

		override fun onAnimationCancel(p0: Animator) {

		}

		override fun onAnimationRepeat(p0: Animator) {

		}

	})

	animator.interpolator = interpolator
	animator.duration = duration
	animator.start()
}

private fun applyFakeDragUpdate(
	previousValue: Ref.IntRef,
	pager: ViewPager2,
	valueAnimator: ValueAnimator
) {
	try {
		val currentValue = valueAnimator.animatedValue as Int
		val currentPxToDrag = (currentValue - previousValue.element).toFloat()
		// Negated because a leftward drag advances the pager; previous 500 and current 740 drag by
		// -240.
		pager.fakeDragBy(-currentPxToDrag)
		previousValue.element = currentValue
	} catch (e: Exception) {
	}
}
