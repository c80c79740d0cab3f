/*
 * Shows a full-width dialog with three numbered steps and a terms paragraph, each built as styled
 * text before it goes into the bound layout. onCreateView inflates the data-binding layout,
 * onViewCreated then calls initView, and onStart sizes the window. Each step gets
 * CustomTypefaceSpan over a leading prefix, plus a superscript span on every occurrence of the
 * registered symbol; the terms text gets only the superscripts.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.databinding.FragmentPringlesHowToGetCodeDialogBinding
import com.evretro.mobile.presentation.widget.TopAlignSuperscriptSpan

class PringlesHowToGetCodeDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView; initView reads it, so it must run only after inflation or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentPringlesHowToGetCodeDialogBinding

    companion object {
        const val FRAGMENT_TAG = "PringlesHowToGetCodeDialogFragment"
        fun newInstance(): PringlesHowToGetCodeDialogFragment {
            return PringlesHowToGetCodeDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_pringles_how_to_get_code_dialog, container, false
        )

        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Re-applied on every start, so the window always spans the full width and is only as tall
        // as its content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        val symbol = getString(R.string.registred_symbol)

        // The font is looked up by resource name at runtime, and this one Typeface instance is
        // shared by all three prefix spans.
        val fontSFRegular = ResourcesCompat.getFont(
            requireContext(),
            resources.getIdentifier(
                "fontfabric_intro_black", "font",
                requireActivity().packageName
            )
        )

        // Highlighted prefix in the bold font; every registered symbol raised as a superscript
        val boldSpannedStringPoint1 = SpannableStringBuilder(getString(R.string.pringles_code_help_buy))
        // Only the length of the highlight string is used: a 3-character highlight styles
        // characters 0 to 3 of the step text. The step text must begin with that highlight, and a
        // highlight longer than the text makes setSpan throw.
        boldSpannedStringPoint1.setSpan(
            CustomTypefaceSpan(fontSFRegular),
            0,
            getString(R.string.buy_highlight).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Walks every match: with matches at 3 and 12, spans cover 3..4 and 12..13, and the next
        // search starts at 13 and returns -1. With no match, the loop never runs.
        var indexStart1 = boldSpannedStringPoint1.indexOf(symbol, 0)
        while (indexStart1 >= 0) {
            // Each span covers the single character at the match index.
            boldSpannedStringPoint1.setSpan(
                TopAlignSuperscriptSpan(0.15f),
                indexStart1,
                indexStart1 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexStart1 = boldSpannedStringPoint1.indexOf(symbol, indexStart1 + 1)
        }
        mBinding.textPoint1.text = boldSpannedStringPoint1

        val boldSpannedStringPoint2 = SpannableStringBuilder(getString(R.string.pringles_code_help_download))
        boldSpannedStringPoint2.setSpan(
            CustomTypefaceSpan(fontSFRegular),
            0,
            getString(R.string.download_highlight).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var indexStart2 = boldSpannedStringPoint2.indexOf(symbol, 0)
        while (indexStart2 >= 0) {
            boldSpannedStringPoint2.setSpan(
                TopAlignSuperscriptSpan(0.15f),
                indexStart2,
                indexStart2 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexStart2 = boldSpannedStringPoint2.indexOf(symbol, indexStart2 + 1)
        }
        mBinding.textPoint2.text = boldSpannedStringPoint2

        val boldSpannedStringPoint3 = SpannableStringBuilder(getString(R.string.pringles_code_help_unlock))
        boldSpannedStringPoint3.setSpan(
            CustomTypefaceSpan(fontSFRegular),
            0,
            getString(R.string.unlock_highlight).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var indexStart3 = boldSpannedStringPoint3.indexOf(symbol, 0)
        while (indexStart3 >= 0) {
            boldSpannedStringPoint3.setSpan(
                TopAlignSuperscriptSpan(0.15f),
                indexStart3,
                indexStart3 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexStart3 = boldSpannedStringPoint3.indexOf(symbol, indexStart3 + 1)
        }
        mBinding.textPoint3.text = boldSpannedStringPoint3


        // The terms text gets superscripts only, with no prefix font.
        val boldSpannedStringText = SpannableStringBuilder(getString(R.string.pringles_terms_text))
        var indexStart4 = boldSpannedStringText.indexOf(symbol, 0)
        while (indexStart4 >= 0) {
            boldSpannedStringText.setSpan(
                TopAlignSuperscriptSpan(0.15f),
                indexStart4,
                indexStart4 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexStart4 = boldSpannedStringText.indexOf(symbol, indexStart4 + 1)
        }
        mBinding.pringlesTermsText.text = boldSpannedStringText


        mBinding.filterAmenitiesCloseButton.setOnClickListener { dismiss() }
    }


    /**
     * Swaps the paint's font family while keeping its current style. It is applied both when
     * measuring and when drawing, so the measured width matches what is drawn.
     */
    class CustomTypefaceSpan(val font: Typeface?) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) {
            update(textPaint)
        }

        override fun updateDrawState(textPaint: TextPaint?) {
            update(textPaint)
        }

        private fun update(tp: TextPaint?) {
            val oldStyle: Int
            // A null paint throws NullPointerException here; a null existing typeface counts as
            // style 0.
            val old: Typeface? = tp!!.typeface
            oldStyle = old?.style ?: 0
            // Passing the old style keeps any bold or italic already set on the same range.
            tp.typeface = Typeface.create(font, oldStyle)
        }

    }

}
