/*
 * Binds a MyQuranChild item to four labels of a list row, with dirty-flag bits deciding when those
 * labels are rewritten. The constructor gets a seven-slot array of the layout's views from
 * mapBindings, passes them up in the order the base constructor expects and requests a first full
 * bind. setMyQuranChild and invalidateAll only mark bits under a lock and schedule a rebind.
 * executeBindings later takes and clears the bits together and copies the item's name, Arabic
 * name, surah id and verse strings into the labels.
 */
package com.app.muslims365.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.muslims365.R;

public class ListGroupChildBindingImpl extends ListGroupChildBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The two id-only labels take slots 5 and 6; the root sits in slot 0 and the four labels
        // with expressions in slots 1 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lbl_surah_text, 5);
        sViewsWithIds.put(R.id.lbl_Verses_text, 6);
    }

    public ListGroupChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size, one past slot 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ListGroupChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot numbers: lblArabic comes from slot
        // 2 and lblName from slot 1, so swapping them would put each text in the other label.
        super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[2]
              , (android.widget.TextView) bindings[1]
              , (android.widget.TextView) bindings[3]
              , (android.widget.TextView) bindings[5]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[6]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
              );
        this.lblArabic.setTag(null);
        this.lblName.setTag(null);
        this.lblSurahId.setTag(null);
        this.lblVerses.setTag(null);
        // The root doubles as myQuranCellContainer, so no separate root field is kept here.
        this.myQuranCellContainer.setTag(null);
        setRootTag(root);
        // Schedules the first bind with bit 0x2, so the labels are written even before any item is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with only 0x2.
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
        // 1 is the variable id tied to MyQuranChild here; other ids return false and leave the
        // binding unchanged.
        if (1 == variableId) {
            setMyQuranChild((com.app.muslims365.model.MyQuranChild) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMyQuranChild(@Nullable com.app.muslims365.model.MyQuranChild MyQuranChild) {
        this.mMyQuranChild = MyQuranChild;
        synchronized(this) {
            // Each call sets 0x1, so rebinding the same item still rewrites the labels.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside MyQuranChild show only after
        // setMyQuranChild or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together under the lock, so a setter after this point marks a
        // new bit and triggers its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String myQuranChildName = null;
        java.lang.String myQuranChildVerse = null;
        java.lang.String myQuranChildSurah_id = null;
        com.app.muslims365.model.MyQuranChild myQuranChild = mMyQuranChild;
        java.lang.String myQuranChildName_arabic = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all four strings stay null and the labels are cleared, not left
                // with stale text.
                if (myQuranChild != null) {
                    // read myQuranChild.Name
                    myQuranChildName = myQuranChild.getName();
                    // read myQuranChild.name_arabic
                    myQuranChildName_arabic = myQuranChild.getName_arabic();
                    // read myQuranChild.verse
                    myQuranChildVerse = myQuranChild.getVerse();
                    // read myQuranChild.surah_id
                    myQuranChildSurah_id = myQuranChild.getSurah_id();
                }
        }
        // Either bit triggers the update: 0x1 & 0x3 = 1 after the setter, 0x2 & 0x3 = 2 after
        // invalidateAll, and 0 skips it when neither ran.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblArabic, myQuranChildName_arabic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblName, myQuranChildName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblSurahId, myQuranChildSurah_id);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblVerses, myQuranChildVerse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): myQuranChild
        flag 1 (0x2L): null
    flag mapping end*/
}
