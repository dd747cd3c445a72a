/*
 * Gives typed access to the views of the cell_ninety_nine_names layout and holds the
 * NinetyNineNames item shown in it. Every static inflate and bind overload ends in the data
 * binding library with this layout's id, which returns the concrete binding for the layout as this
 * type. The public view fields are set once in the constructor and never reassigned. Callers then
 * pass an item to setNinetyNineNames, which a subclass implements to push the item's strings into
 * the text views.
 */
package com.app.muslims365.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.muslims365.R;
import com.app.muslims365.model.NinetyNineNames;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public abstract class CellNinetyNineNamesBinding extends ViewDataBinding {
  @NonNull
  public final TextView cellNamesArabicText;

  @NonNull
  public final TextView cellNamesDescription;

  @NonNull
  public final TextView cellNamesRomanText;

  @NonNull
  public final MaterialButton namesShareButton;

  @NonNull
  public final ImageView namesYoutubeWebview;

  @NonNull
  public final ImageView playAudio;

  @NonNull
  public final MaterialCardView webviewContainer;

  /**
   * Model behind the cell; it stays null until setNinetyNineNames runs and can be set back to null
   * by passing null.
   */
  @Bindable
  protected NinetyNineNames mNinetyNineNames;

  /**
   * _localFieldCount is how many observable fields the base class tracks for this binding; the
   * implementation passes 0.
   */
  protected CellNinetyNineNamesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cellNamesArabicText, TextView cellNamesDescription, TextView cellNamesRomanText,
      MaterialButton namesShareButton, ImageView namesYoutubeWebview, ImageView playAudio,
      MaterialCardView webviewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellNamesArabicText = cellNamesArabicText;
    this.cellNamesDescription = cellNamesDescription;
    this.cellNamesRomanText = cellNamesRomanText;
    this.namesShareButton = namesShareButton;
    this.namesYoutubeWebview = namesYoutubeWebview;
    this.playAudio = playAudio;
    this.webviewContainer = webviewContainer;
  }

  /**
   * Implementations store the item and schedule a rebind; passing null clears the three bound
   * texts instead of failing.
   */
  public abstract void setNinetyNineNames(@Nullable NinetyNineNames ninetyNineNames);

  @Nullable
  public NinetyNineNames getNinetyNineNames() {
    return mNinetyNineNames;
  }

  @NonNull
  public static CellNinetyNineNamesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent given and attachToRoot false, the parent still supplies layout params to the
    // cell root while attaching is left to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static CellNinetyNineNamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CellNinetyNineNamesBinding>inflateInternal(inflater, R.layout.cell_ninety_nine_names, root, attachToRoot, component);
  }

  @NonNull
  public static CellNinetyNineNamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static CellNinetyNineNamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the cell root gets no layout params from
    // any container.
    return ViewDataBinding.<CellNinetyNineNamesBinding>inflateInternal(inflater, R.layout.cell_ninety_nine_names, null, false, component);
  }

  public static CellNinetyNineNamesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static CellNinetyNineNamesBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid for a view inflated from cell_ninety_nine_names, since this layout id decides
    // which binding comes back before the cast.
    return (CellNinetyNineNamesBinding)bind(component, view, R.layout.cell_ninety_nine_names);
  }
}
