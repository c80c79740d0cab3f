/*
 * A row of single-character input boxes that together hold one code string. XML attributes set the
 * number of boxes and whether they are masked. Construction reads those attributes, then inflates
 * pinLength boxes, each a wrapper whose first child is an AlphaNumericCodeEditText. When the user
 * types, each box's TextWatcher moves focus or hides the keyboard, appends the box text to code or
 * deletes from it, redraws every box from code through assignText, and then notifies
 * onCodeChangeListener. Every programmatic write must set isTextChangeByCoding, so that the
 * watchers do not treat a redraw as user input.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.evretro.mobile.R
import com.evretro.mobile.presentation.handlers.OnCodeChangeListner

import java.util.Locale

class CodeEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The single source of truth: boxes are always rewritten from this string, never read back
     * into it except through the watcher's append.
     */
    var code: String = ""
    private var isPassCodeView: Boolean = false
    var onCodeChangeListener: OnCodeChangeListner? = null
    private var pinLength:Int = 0
    /**
     * While true, both watcher callbacks skip focus moves, deletion and appending, but
     * afterTextChanged still notifies the listener.
     */
    var isTextChangeByCoding:Boolean = false

    init {
        // pinLength defaults to 0, which makes setupViews create no boxes; setupViews uses only
        // the copied fields, so it can run after recycle.
        context.obtainStyledAttributes(attrs, R.styleable.CodeEntryView).run {
            isPassCodeView = getBoolean(R.styleable.CodeEntryView_isPassCodeView, false)
            try {
                pinLength = getInt(R.styleable.CodeEntryView_pinLength, 0)
            }
            finally {
                recycle()
            }
            setupViews()
        }
    }

    /**
     * Writes character i of code, uppercased with Locale.ROOT, into box i, then blanks the
     * remaining boxes; e.g. code "ab" with 4 boxes gives "A", "B", "", "". Indexes past childCount
     * are skipped because getChildAt returns null there and fails the type check.
     */
    private fun assignText() {
        val value = code.toCharArray()
        val len = value.size
        for(i in 0 until len) {
            if(getChildAt(i) is ConstraintLayout){
                val componentLayout = getChildAt(i) as ConstraintLayout
                if(componentLayout.getChildAt(0) is AlphaNumericCodeEditText){
                    val component = componentLayout.getChildAt(0) as AlphaNumericCodeEditText
                    component.setText(value[i].toString().uppercase(Locale.ROOT))
                }
            }
        }

        val childCount = childCount
        for(x in value.size until childCount){
            if(getChildAt(x) is ConstraintLayout){
                val componentLayout = getChildAt(x) as ConstraintLayout
                if(componentLayout.getChildAt(0) is AlphaNumericCodeEditText){
                    val component = componentLayout.getChildAt(0) as AlphaNumericCodeEditText
                    component.setText("")
                }
            }
        }
    }

    private fun setupViews() {
        for (i in 0 until pinLength) {
            // The pin layout is always inflated first and replaced by the passcode layout when
            // isPassCodeView is set.
            var rawView = inflate(context, R.layout.layout_pin_box, null)
            if (isPassCodeView) {
                rawView = inflate(context, R.layout.layout_passcode_box, null)
            }

            var alphaNumericCodeEditText: AlphaNumericCodeEditText = rawView.findViewById(R.id.pinEditText)
            alphaNumericCodeEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // count 0 means text was removed, so focus goes back to box code.length - 1. code
                // is not yet appended here: with pinLength 4 and code "ab", typing one character
                // moves focus to box 3, and once code reaches pinLength - 1 the keyboard is hidden
                // instead.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    if(!isTextChangeByCoding) {
                        if (count == 0) {
                            requestFocusToComponent(code.length - 1)
                        } else if (code.length < pinLength - 1) {
                            requestFocusToComponent(code.length + count)
                        } else {
                            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(getChildAt(pinLength - 1).windowToken, 0)
                        }
                    }
                }

                // If a box inside the filled range is now empty, the change is treated as a
                // deletion; otherwise the box's whole text is appended unless code is exactly 8
                // characters long. The flag is raised around the append so that assignText's
                // setText calls do not re-enter this branch.
                override fun afterTextChanged(s: Editable?) {
                    if(!isTextChangeByCoding) {
                        if (checkDeleteFromPreviousText()) {
                            deleteAction()
                        } else if (code.length != 8) {
                            isTextChangeByCoding = true
                            code += s
                            assignText()
                            isTextChangeByCoding = false
                        }
                    }

                    onCodeChangeListener?.onCodeChange(code)
                }

            })
            if (isPassCodeView) {
                alphaNumericCodeEditText.transformationMethod = AsteriskPasswordTransformationMethod()
            }
            // On key-down of key code 67 in an empty box, deleteAction runs; returning false still
            // lets the EditText handle the event itself.
            alphaNumericCodeEditText.setOnKeyListener { v, keyCode, event ->
                if(event != null) {
                    if(event.action == KeyEvent.ACTION_DOWN){
                        if(keyCode == 67 && alphaNumericCodeEditText.text.isNullOrEmpty()){
                            deleteAction()
                        }
                    }
                }
                return@setOnKeyListener false
            }
            addView(rawView)
        }
    }

    /**
     * Removes the last character, focuses the box at the new length and redraws; with an empty
     * code it only focuses the first box.
     */
    private fun deleteAction() {
        isTextChangeByCoding = true
        if (code.isNotEmpty()) {
            code = code.substring(0, code.length -1)
            requestFocusToComponent(code.length)
            assignText()
        }  else {
            requestFocusToComponent(0)
        }
        isTextChangeByCoding = false
    }


    /**
     * Returns true when any of the first code.length boxes (an EditText inside a ConstraintLayout)
     * has empty text, meaning the user cleared a box that code still counts as filled.
     */
    private fun checkDeleteFromPreviousText(): Boolean {
        for (i in 0 until code.length) {
            if(getChildAt(i) is ConstraintLayout){
                val componentLayout =  getChildAt(i) as ConstraintLayout
                if(componentLayout.getChildAt(0) is EditText){
                    val component = componentLayout.getChildAt(0) as EditText
                    if (component.text.length == 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * An index of -1 (code empty) or past the last box makes getChildAt return null; the resulting
     * exception is caught, so focus simply does not move.
     */
    private fun requestFocusToComponent(index: Int) {
        try {
            getChildAt(index).requestFocus()
        }catch (e:Exception){
            // index may be outside the existing boxes
        }
    }

    fun getText(): String {
        return code
    }

    /**
     * Blanks code and all boxes and notifies with "", without moving focus.
     */
    fun clear(){
        isTextChangeByCoding = true
        code = ""
        assignText()
        onCodeChangeListener?.onCodeChange(code)
        isTextChangeByCoding = false
    }

    /**
     * The parameter shadows the property, hence this.code; focus returns to the first box after
     * the redraw.
     */
    fun setText(code: String){
        isTextChangeByCoding = true
        this.code = code
        assignText()
        requestFocusToComponent(0)
        onCodeChangeListener?.onCodeChange(code)
        isTextChangeByCoding = false
    }

    fun length(): Int {
        return code.length
    }

    /**
     * Shows every character as '*' while keeping the source length; subSequence returns the
     * unmasked source characters.
     */
    class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return PasswordCharSequence(source)
        }

        private class PasswordCharSequence internal constructor(
            val mSource: CharSequence
        ) : CharSequence {

            override val length: Int
                get() = mSource.length

            override fun get(index: Int): Char {
                return '*'
            }

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }
}
