/*
 * Gives typed access to the views of the list_group_child layout and holds the MyQuranChild item
 * whose strings fill its labels. Every inflate and bind overload ends in the data binding library
 * with this layout's id, which yields the concrete binding for the layout. The view fields are set
 * once in the constructor and never reassigned. Callers then hand an item to setMyQuranChild,
 * which a subclass implements to fill the labels.
 */
package com.app.muslims365.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.muslims365.R;
import com.app.muslims365.model.MyQuranChild;

public abstract class ListGroupChildBinding extends ViewDataBinding {
  @NonNull
  public final TextView lblArabic;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final TextView lblSurahId;

  @NonNull
  public final TextView lblSurahText;

  @NonNull
  public final TextView lblVerses;

  @NonNull
  public final TextView lblVersesText;

  /**
   * Root container of the row; the implementation fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout myQuranCellContainer;

  /**
   * Current row item, null until setMyQuranChild runs; getMyQuranChild returns it unchanged.
   */
  @Bindable
  protected MyQuranChild mMyQuranChild;

  protected ListGroupChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lblArabic, TextView lblName, TextView lblSurahId, TextView lblSurahText,
      TextView lblVerses, TextView lblVersesText, ConstraintLayout myQuranCellContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lblArabic = lblArabic;
    this.lblName = lblName;
    this.lblSurahId = lblSurahId;
    this.lblSurahText = lblSurahText;
    this.lblVerses = lblVerses;
    this.lblVersesText = lblVersesText;
    this.myQuranCellContainer = myQuranCellContainer;
  }

  /**
   * Implementations store the item and schedule a rebind of the four labels fed by it;
   * lblSurahText and lblVersesText get no data from the item.
   */
  public abstract void setMyQuranChild(@Nullable MyQuranChild myQuranChild);

  @Nullable
  public MyQuranChild getMyQuranChild() {
    return mMyQuranChild;
  }

  @NonNull
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the list's parent with attachToRoot false so the row root gets the parent's layout
    // params while attaching is left to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListGroupChildBinding>inflateInternal(inflater, R.layout.list_group_child, root, attachToRoot, component);
  }

  @NonNull
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row root gets no layout params from a container.
    return ViewDataBinding.<ListGroupChildBinding>inflateInternal(inflater, R.layout.list_group_child, null, false, component);
  }

  public static ListGroupChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static ListGroupChildBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid for a view inflated from list_group_child, since this layout id decides which
    // binding comes back before the cast.
    return (ListGroupChildBinding)bind(component, view, R.layout.list_group_child);
  }
}
