/*
 * Shapes a MaterialCardView's corners from its position in a list. calculateCorner picks which of
 * the four corners get the given radius from index, totalItems, emptyIndex and the layout
 * direction, then hands that choice to updateCorners, which replaces the card's whole shape model.
 * In every branch the result is true exactly when at least one bottom corner is rounded, and false
 * when only top corners or none are. Branches are tested in order and the first match wins, so
 * earlier cases take priority over later ones.
 */
@file:JvmName("CardViewExtensionKt")

package com.utils.extensions

import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Applies conditional corner radius styling to a card view.
 */
fun MaterialCardView.calculateCorner(
        radius: Float,
        totalItems: Int,
        index: Int,
        isRtl: Boolean,
        emptyIndex: Int
): Boolean {
        // Worked example for RTL with totalItems 5 and emptyIndex -1: indices 0 and 1 each get a
        // single top corner, index 2 gets none, index 3 gets bottom-left and index 4 gets
        // bottom-right. With totalItems 2 and emptyIndex -1, index 0 falls through to the
        // emptyIndex + 1 branch and index 1 to the emptyIndex + 2 branch.
        return if (isRtl) {
                when {
                        index == 0 && totalItems == 1 -> {
                                updateCorners(radius, radius, radius, radius)
                                true
                        }
                        index == 0 && totalItems > 2 -> {
                                when {
                                        emptyIndex == -1 -> {
                                                updateCorners(radius, 0f, 0f, 0f)
                                                false
                                        }
                                        emptyIndex < 2 -> {
                                                updateCorners(radius, 0f, radius, 0f)
                                                true
                                        }
                                        else -> {
                                                updateCorners(radius, 0f, 0f, 0f)
                                                false
                                        }
                                }
                        }
                        index == 1 && totalItems > 2 -> {
                                when {
                                        emptyIndex == -1 -> {
                                                updateCorners(0f, radius, 0f, 0f)
                                                false
                                        }
                                        emptyIndex < 2 -> {
                                                updateCorners(0f, radius, 0f, radius)
                                                true
                                        }
                                        else -> {
                                                updateCorners(0f, radius, 0f, 0f)
                                                false
                                        }
                                }
                        }
                        // Odd indices take the bottom-right corner and even ones the bottom-left.
                        // For example, emptyIndex 4 rounds index 3 bottom-right and index 4
                        // bottom-left.
                        index == emptyIndex - 1 || index == emptyIndex -> {
                                if (index % 2 != 0) {
                                        updateCorners(0f, 0f, 0f, radius)
                                } else {
                                        updateCorners(0f, 0f, radius, 0f)
                                }
                                true
                        }
                        // These two branches round the top of the pair right after emptyIndex.
                        // They are reached only when no earlier branch matched.
                        emptyIndex + 1 == index -> {
                                updateCorners(radius, 0f, 0f, 0f)
                                false
                        }
                        emptyIndex + 2 == index -> {
                                updateCorners(0f, radius, 0f, 0f)
                                false
                        }
                        index == totalItems - 2 -> {
                                updateCorners(0f, 0f, radius, 0f)
                                true
                        }
                        index == totalItems - 1 -> {
                                updateCorners(0f, 0f, 0f, radius)
                                true
                        }
                        else -> {
                                // The radius parameter shadows the card's own property, so
                                // this.radius is needed here to set the card's uniform radius to
                                // zero.
                                this.radius = 0f
                                false
                        }
                }
        } else {
                // Worked example for LTR with totalItems 4 and emptyIndex 1: index 0 gets top
                // corners, index 1 bottom corners, index 2 top corners as emptyIndex + 1, and
                // index 3 bottom corners as the last item.
                when {
                        index == 0 && totalItems == 1 -> {
                                updateCorners(radius, radius, radius, radius)
                                true
                        }
                        // This is checked before index == 0, so when emptyIndex is 0 the first
                        // card gets bottom corners instead of top ones.
                        emptyIndex == index -> {
                                updateCorners(0f, 0f, radius, radius)
                                true
                        }
                        index == totalItems - 1 -> {
                                updateCorners(0f, 0f, radius, radius)
                                true
                        }
                        index == 0 -> {
                                updateCorners(radius, radius, 0f, 0f)
                                false
                        }
                        index == emptyIndex + 1 -> {
                                updateCorners(radius, radius, 0f, 0f)
                                false
                        }
                        else -> {
                                this.radius = 0f
                                false
                        }
                }
        }
}

/**
 * Updates corner radius for individual corners.
 */
fun MaterialCardView.updateCorners(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
) {
        // Building from a fresh default model resets any earlier corners. Each lambda ignores the
        // card bounds and returns its fixed size, and all four corners share the same family
        // argument 0.
        shapeAppearanceModel = ShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(0) { _ -> topLeft }
                .setTopRightCorner(0) { _ -> topRight }
                .setBottomLeftCorner(0) { _ -> bottomLeft }
                .setBottomRightCorner(0) { _ -> bottomRight }
                .build()
}
