package ly.img.android.pesdk.utils

import android.animation.Animator

/**
 * An Animator.AnimatorListener made of a function for the start and one for the end.
 */
class AnimatorListener(
    private val onStartListener: (Animator) -> Unit = {},
    private val onStopListener: (Animator) -> Unit = {}
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = onStartListener(animation)

    override fun onAnimationEnd(animation: Animator) = onStopListener(animation)

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
