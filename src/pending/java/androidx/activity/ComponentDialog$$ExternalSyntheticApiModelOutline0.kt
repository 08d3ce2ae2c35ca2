/*
 * Static helpers that each wrap a single platform call: reading a dialog's back-invoked
 * dispatcher, setting a window's cutout mode or a configuration's color mode, casting untyped
 * objects to callback types, and constructing platform objects. No state is shared and no call
 * order is needed; m_3 and m_2 take separate names because their signatures would otherwise clash
 * with m(Any?) and m().
 */
package androidx.activity

import android.content.res.Configuration
import android.graphics.RenderNode
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.inputmethod.EditorBoundsInfo
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/** Outlined calls into platform APIs that only exist on newer API levels. */
object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(dialog: ComponentDialog): OnBackInvokedDispatcher {
        return dialog.getOnBackInvokedDispatcher()
    }

    @JvmStatic
    fun m(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun m_3(o: Any?): OnBackInvokedCallback? {
        // A null argument returns null, while a non-null object of another type throws
        // ClassCastException.
        return o as OnBackInvokedCallback?
    }

    @JvmStatic
    fun m(o: Any?): WindowInsetsAnimationControlListener? {
        // Same rule as m_3: null passes through, and a mismatched non-null object throws
        // ClassCastException.
        return o as WindowInsetsAnimationControlListener?
    }

    @JvmStatic
    fun m(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }

    @JvmStatic
    fun m(s: String?): RenderNode {
        return RenderNode(s)
    }

    @JvmStatic
    fun m(): EditorBoundsInfo.Builder {
        return EditorBoundsInfo.Builder()
    }

    @JvmStatic
    fun m_2(): InspectionCompanion.UninitializedPropertyMapException {
        return InspectionCompanion.UninitializedPropertyMapException()
    }
}
