/*
 * Binds the fragment_child_growth layout: a ScrollView root holding four GrowthLineChartView
 * charts, a LinearLayout record container, two TextView buttons and nine other TextViews. The
 * inflate overloads inflate the layout and pass its root to bind. bind searches for the sixteen
 * children one id at a time and constructs the binding only once all are found. A missing child
 * stops the search with a NullPointerException naming that id, and a root that is not a ScrollView
 * fails with ClassCastException.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralemex.health.growth.widget.GrowthLineChartView;
import com.norvovia.R;

public final class FragmentChildGrowthBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final TextView btnAddRecord;

  @NonNull
  public final TextView btnSetBirthday;

  @NonNull
  public final GrowthLineChartView compareHeightChart;

  @NonNull
  public final GrowthLineChartView compareWeightChart;

  @NonNull
  public final GrowthLineChartView heightChart;

  @NonNull
  public final LinearLayout recordContainer;

  @NonNull
  public final TextView tvAgeMonth;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvBmi;

  @NonNull
  public final TextView tvDevelopmentStatus;

  @NonNull
  public final TextView tvHeightStatus;

  @NonNull
  public final TextView tvLatestHeight;

  @NonNull
  public final TextView tvLatestWeight;

  @NonNull
  public final TextView tvRecordEmpty;

  @NonNull
  public final TextView tvWeightStatus;

  @NonNull
  public final GrowthLineChartView weightChart;

  /**
   * Takes the sixteen children in the order bind passes them, which is alphabetical by layout id
   * and matches the field order. Swapping two TextView arguments would still compile but would
   * bind views to the wrong fields.
   */
  public FragmentChildGrowthBinding(@NonNull ScrollView root,
      @NonNull TextView btnAddRecord, @NonNull TextView btnSetBirthday,
      @NonNull GrowthLineChartView compareHeightChart,
      @NonNull GrowthLineChartView compareWeightChart,
      @NonNull GrowthLineChartView heightChart,
      @NonNull LinearLayout recordContainer, @NonNull TextView tvAgeMonth,
      @NonNull TextView tvBirthday, @NonNull TextView tvBmi,
      @NonNull TextView tvDevelopmentStatus,
      @NonNull TextView tvHeightStatus, @NonNull TextView tvLatestHeight,
      @NonNull TextView tvLatestWeight, @NonNull TextView tvRecordEmpty,
      @NonNull TextView tvWeightStatus,
      @NonNull GrowthLineChartView weightChart) {
    this.root = root;
    this.btnAddRecord = btnAddRecord;
    this.btnSetBirthday = btnSetBirthday;
    this.compareHeightChart = compareHeightChart;
    this.compareWeightChart = compareWeightChart;
    this.heightChart = heightChart;
    this.recordContainer = recordContainer;
    this.tvAgeMonth = tvAgeMonth;
    this.tvBirthday = tvBirthday;
    this.tvBmi = tvBmi;
    this.tvDevelopmentStatus = tvDevelopmentStatus;
    this.tvHeightStatus = tvHeightStatus;
    this.tvLatestHeight = tvLatestHeight;
    this.tvLatestWeight = tvLatestWeight;
    this.tvRecordEmpty = tvRecordEmpty;
    this.tvWeightStatus = tvWeightStatus;
    this.weightChart = weightChart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentChildGrowthBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params from parent yet returns the inflated root
    // rather than parent, which is what bind expects. attachToParent true needs a non-null parent
    // for the manual addView.
    View root = inflater.inflate(R.layout.fragment_child_growth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildGrowthBinding bind(@NonNull View rootView) {
    // Lookups run in alphabetical id order, from btn_add_record to weight_chart, and id always
    // holds the current one. If tv_bmi is absent, for example, the break leaves id equal to
    // R.id.tv_bmi and the seven later ids are never searched.
    int id;
    missingId: {
      id = R.id.btn_add_record;
      TextView btnAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRecord == null) {
        break missingId;
      }

      id = R.id.btn_set_birthday;
      TextView btnSetBirthday = ViewBindings.findChildViewById(rootView, id);
      if (btnSetBirthday == null) {
        break missingId;
      }

      id = R.id.compare_height_chart;
      // The generic result of findChildViewById is cast to GrowthLineChartView on assignment. A
      // view of another class under this id fails here with ClassCastException rather than later
      // at use.
      GrowthLineChartView compareHeightChart = ViewBindings.findChildViewById(rootView, id);
      if (compareHeightChart == null) {
        break missingId;
      }

      id = R.id.compare_weight_chart;
      GrowthLineChartView compareWeightChart = ViewBindings.findChildViewById(rootView, id);
      if (compareWeightChart == null) {
        break missingId;
      }

      id = R.id.height_chart;
      GrowthLineChartView heightChart = ViewBindings.findChildViewById(rootView, id);
      if (heightChart == null) {
        break missingId;
      }

      id = R.id.record_container;
      LinearLayout recordContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordContainer == null) {
        break missingId;
      }

      id = R.id.tv_age_month;
      TextView tvAgeMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeMonth == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_bmi;
      TextView tvBmi = ViewBindings.findChildViewById(rootView, id);
      if (tvBmi == null) {
        break missingId;
      }

      id = R.id.tv_development_status;
      TextView tvDevelopmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDevelopmentStatus == null) {
        break missingId;
      }

      id = R.id.tv_height_status;
      TextView tvHeightStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHeightStatus == null) {
        break missingId;
      }

      id = R.id.tv_latest_height;
      TextView tvLatestHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestHeight == null) {
        break missingId;
      }

      id = R.id.tv_latest_weight;
      TextView tvLatestWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestWeight == null) {
        break missingId;
      }

      id = R.id.tv_record_empty;
      TextView tvRecordEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordEmpty == null) {
        break missingId;
      }

      id = R.id.tv_weight_status;
      TextView tvWeightStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightStatus == null) {
        break missingId;
      }

      // weight_chart is checked last; if only it is missing, the fifteen earlier lookups have
      // already run and their results are discarded.
      id = R.id.weight_chart;
      GrowthLineChartView weightChart = ViewBindings.findChildViewById(rootView, id);
      if (weightChart == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null, so every @NonNull field really
      // holds a view.
      return new FragmentChildGrowthBinding((ScrollView) rootView, btnAddRecord, btnSetBirthday,
          compareHeightChart, compareWeightChart, heightChart, recordContainer, tvAgeMonth,
          tvBirthday, tvBmi, tvDevelopmentStatus, tvHeightStatus, tvLatestHeight, tvLatestWeight,
          tvRecordEmpty, tvWeightStatus, weightChart);
    }
    // The message uses the package:id/name form of the id left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
