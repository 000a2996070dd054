/*
 * Holds direct references to the two TextView buttons and four EditText fields of the
 * activity_growth_record_edit layout, whose root is a LinearLayout. The inflate overloads inflate
 * that layout and hand its root to bind. bind looks up each child by id and builds the binding
 * only when all six are found. Otherwise it throws a NullPointerException naming the first id it
 * could not find.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

public final class ActivityGrowthRecordEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etHeight;

  @NonNull
  public final EditText etNote;

  @NonNull
  public final EditText etWeight;

  public ActivityGrowthRecordEditBinding(@NonNull LinearLayout root,
      @NonNull TextView btnBack, @NonNull TextView btnSave,
      @NonNull EditText etDate, @NonNull EditText etHeight,
      @NonNull EditText etNote, @NonNull EditText etWeight) {
    this.root = root;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.etDate = etDate;
    this.etHeight = etHeight;
    this.etNote = etNote;
    this.etWeight = etWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGrowthRecordEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrowthRecordEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false gives the root layout params from parent and returns
    // the root itself, which bind needs. The manual addView then attaches it, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_growth_record_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrowthRecordEditBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so a failed lookup that breaks out of the labeled
    // block leaves id holding the missing one. For example, if btn_back through et_height are
    // found, the break happens with id equal to R.id.et_note.
    int id;
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_date;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.et_height;
      EditText etHeight = ViewBindings.findChildViewById(rootView, id);
      if (etHeight == null) {
        break missingId;
      }

      id = R.id.et_note;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.et_weight;
      EditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new ActivityGrowthRecordEditBinding((LinearLayout) rootView, btnBack, btnSave, etDate,
          etHeight, etNote, etWeight);
    }
    // getResourceName turns the missing id into its package:id/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
