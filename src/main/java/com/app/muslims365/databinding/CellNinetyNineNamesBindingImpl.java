/*
 * Binds a NinetyNineNames item to the Arabic, transliteration and meaning text views of the cell,
 * using a bit mask of dirty flags to decide when those texts must be rewritten. The constructor
 * has mapBindings collect the layout's views into an eight-slot array, keeps the ones the base
 * class needs and requests a first full bind. setNinetyNineNames and invalidateAll only set bits
 * under a lock and schedule a rebind. executeBindings later takes and clears the bits in one step
 * and copies the item's strings into the views.
 */
package com.app.muslims365.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.muslims365.R;

public class CellNinetyNineNamesBindingImpl extends CellNinetyNineNamesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views that carry only an id get fixed slots 4 to 7 in the bindings array; slots 1 to 3
        // hold the text views with expressions and slot 0 the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.namesYoutubeWebview, 5);
        sViewsWithIds.put(R.id.playAudio, 7);
        sViewsWithIds.put(R.id.webviewContainer, 4);
        sViewsWithIds.put(R.id.namesShareButton, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CellNinetyNineNamesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of that array, one past the highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CellNinetyNineNamesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[1]
              , (android.widget.TextView) bindings[2]
              , (android.widget.TextView) bindings[3]
              , (com.google.android.material.button.MaterialButton) bindings[6]
              , (android.widget.ImageView) bindings[5]
              , (android.widget.ImageView) bindings[7]
              , (com.google.android.material.card.MaterialCardView) bindings[4]
              );
        // These tags served only to locate the views during mapBindings; clearing them leaves the
        // view tags free.
        this.cellNamesArabicText.setTag(null);
        this.cellNamesDescription.setTag(null);
        this.cellNamesRomanText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and schedules the first executeBindings, so the three texts are written,
        // empty while no item is set, even if setNinetyNineNames is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces the all-ones starting value with just the
                // full-refresh bit 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id matched to the NinetyNineNames model; any other id returns false so
        // the caller knows this layout has no such variable.
        if (2 == variableId) {
            setNinetyNineNames((com.app.muslims365.model.NinetyNineNames) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setNinetyNineNames(@Nullable com.app.muslims365.model.NinetyNineNames ninetyNineNames) {
        this.mNinetyNineNames = ninetyNineNames;
        synchronized(this) {
            // The bit is set even when the same item is passed again, forcing a rewrite: flags 0
            // become 1, and 1 & 0x3 is non-zero in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever marks this binding dirty;
        // edits inside the item show only after another setNinetyNineNames or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under one lock means a setter that runs after this point
        // sets a fresh bit and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ninetyNineNamesMeaning = null;
        com.app.muslims365.model.NinetyNineNames ninetyNineNames = mNinetyNineNames;
        java.lang.String ninetyNineNamesArabic = null;
        java.lang.String ninetyNineNamesTranslitration = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three strings null, so the text views are emptied rather
                // than keeping earlier text.
                if (ninetyNineNames != null) {
                    // read ninetyNineNames.meaning
                    ninetyNineNamesMeaning = ninetyNineNames.getMeaning();
                    // read ninetyNineNames.arabic
                    ninetyNineNamesArabic = ninetyNineNames.getArabic();
                    // read ninetyNineNames.translitration
                    ninetyNineNamesTranslitration = ninetyNineNames.getTranslitration();
                }
        }
        // Both bits lead to the same update: after invalidateAll the flags are 0x2 and 0x2 & 0x3 =
        // 2, after the setter 0x1 & 0x3 = 1.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellNamesArabicText, ninetyNineNamesArabic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellNamesDescription, ninetyNineNamesMeaning);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellNamesRomanText, ninetyNineNamesTranslitration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ninetyNineNames
        flag 1 (0x2L): null
    flag mapping end*/
}
