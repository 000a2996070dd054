/*
 * Binds the fragment_software_settings layout: a LinearLayout root holding twenty-two named
 * children. These are a back ImageView, thirteen LinearLayout rows, two Switch toggles, five
 * TextViews and one plain View line. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each child by id, stops at the first one absent with a NullPointerException
 * naming it, and otherwise builds the binding. Field declaration order differs from constructor
 * parameter and lookup order, so each must be matched by name rather than position.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

public final class FragmentSoftwareSettingsBinding implements ViewBinding {
  /**
   * This is the same view that bind casts to LinearLayout, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView cacheText;

  @NonNull
  public final LinearLayout checkUpdateLayout;

  @NonNull
  public final LinearLayout clearCacheLayout;

  @NonNull
  public final LinearLayout debugLayout;

  @NonNull
  public final LinearLayout debugTbsLayout;

  @NonNull
  public final LinearLayout deleteAccountLayout;

  @NonNull
  public final Switch debugSwitch;

  @NonNull
  public final LinearLayout exportLogLayout;

  @NonNull
  public final TextView filingsText;

  @NonNull
  public final LinearLayout teenagerLayout;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final LinearLayout openTbsItem;

  @NonNull
  public final View openTbsTopLine;

  @NonNull
  public final LinearLayout privacyPolicyLayout;

  @NonNull
  public final LinearLayout selfPushSetLayout;

  @NonNull
  public final LinearLayout softwareRatingLayout;

  @NonNull
  public final Switch tbsSwitch;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout userAgreementLayout;

  @NonNull
  public final TextView versionText;

  /**
   * Parameters follow the lookup order in bind, not the field order. openTbsItem and
   * openTbsTopLine come right after clearCacheLayout, and debugSwitch and tbsSwitch right after
   * softwareRatingLayout. Many neighbours share a type, such as the thirteen LinearLayouts, so a
   * swapped argument compiles and binds a row to the wrong field.
   */
  public FragmentSoftwareSettingsBinding(@NonNull LinearLayout root,
      @NonNull ImageView backImage, @NonNull TextView cacheText,
      @NonNull LinearLayout checkUpdateLayout,
      @NonNull LinearLayout clearCacheLayout,
      @NonNull LinearLayout openTbsItem, @NonNull View openTbsTopLine,
      @NonNull LinearLayout debugLayout,
      @NonNull LinearLayout debugTbsLayout,
      @NonNull LinearLayout deleteAccountLayout,
      @NonNull LinearLayout exportLogLayout,
      @NonNull LinearLayout teenagerLayout,
      @NonNull LinearLayout logoutLayout, @NonNull TextView logoutText,
      @NonNull LinearLayout privacyPolicyLayout,
      @NonNull LinearLayout selfPushSetLayout,
      @NonNull LinearLayout softwareRatingLayout,
      @NonNull Switch debugSwitch, @NonNull Switch tbsSwitch,
      @NonNull TextView filingsText, @NonNull TextView titleText,
      @NonNull TextView versionText,
      @NonNull LinearLayout userAgreementLayout) {
    this.root = root;
    this.backImage = backImage;
    this.cacheText = cacheText;
    this.checkUpdateLayout = checkUpdateLayout;
    this.clearCacheLayout = clearCacheLayout;
    this.openTbsItem = openTbsItem;
    this.openTbsTopLine = openTbsTopLine;
    this.debugLayout = debugLayout;
    this.debugTbsLayout = debugTbsLayout;
    this.deleteAccountLayout = deleteAccountLayout;
    this.exportLogLayout = exportLogLayout;
    this.teenagerLayout = teenagerLayout;
    this.logoutLayout = logoutLayout;
    this.logoutText = logoutText;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.selfPushSetLayout = selfPushSetLayout;
    this.softwareRatingLayout = softwareRatingLayout;
    this.debugSwitch = debugSwitch;
    this.tbsSwitch = tbsSwitch;
    this.filingsText = filingsText;
    this.titleText = titleText;
    this.versionText = versionText;
    this.userAgreementLayout = userAgreementLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent while returning the root
    // itself rather than parent, which bind requires. Attaching is left to the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_software_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding bind(@NonNull View rootView) {
    // id is set before each of the twenty-two lookups so a break leaves it on the missing one. For
    // example, if llExportLog is absent, the nine lookups before it have succeeded, id still holds
    // R.id.llExportLog, and the twelve lookups after it are skipped.
    int id;
    missingId: {
      id = R.id.back_iv;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.cache_tv;
      TextView cacheText = ViewBindings.findChildViewById(rootView, id);
      if (cacheText == null) {
        break missingId;
      }

      // checkUpdateLayout is bound to the id cheac_update_ll. Renaming that id in the layout means
      // changing it here too.
      id = R.id.cheac_update_ll;
      LinearLayout checkUpdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateLayout == null) {
        break missingId;
      }

      id = R.id.clear_cache_ll;
      LinearLayout clearCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheLayout == null) {
        break missingId;
      }

      id = R.id.itemOpenTBS;
      LinearLayout openTbsItem = ViewBindings.findChildViewById(rootView, id);
      if (openTbsItem == null) {
        break missingId;
      }

      id = R.id.lineOpenTBSTop;
      // Assigned to plain View, so any view class found under lineOpenTBSTop is accepted; only its
      // absence stops the bind.
      View openTbsTopLine = ViewBindings.findChildViewById(rootView, id);
      if (openTbsTopLine == null) {
        break missingId;
      }

      id = R.id.ll_debug;
      LinearLayout debugLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugLayout == null) {
        break missingId;
      }

      id = R.id.llDebugTBS;
      LinearLayout debugTbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugTbsLayout == null) {
        break missingId;
      }

      id = R.id.llDeleteAccount;
      LinearLayout deleteAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountLayout == null) {
        break missingId;
      }

      id = R.id.llExportLog;
      LinearLayout exportLogLayout = ViewBindings.findChildViewById(rootView, id);
      if (exportLogLayout == null) {
        break missingId;
      }

      id = R.id.ll_teenager;
      LinearLayout teenagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (teenagerLayout == null) {
        break missingId;
      }

      id = R.id.logout_ll;
      LinearLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutLayout == null) {
        break missingId;
      }

      id = R.id.logout_tv;
      TextView logoutText = ViewBindings.findChildViewById(rootView, id);
      if (logoutText == null) {
        break missingId;
      }

      id = R.id.privacy_policy_ll;
      LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.self_push_set;
      LinearLayout selfPushSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (selfPushSetLayout == null) {
        break missingId;
      }

      id = R.id.software_rating_ll;
      LinearLayout softwareRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (softwareRatingLayout == null) {
        break missingId;
      }

      id = R.id.switch_debug;
      // Both toggles are android.widget.Switch. A view of any other class under switch_debug or
      // switch_tbs fails the implicit cast here with ClassCastException.
      Switch debugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugSwitch == null) {
        break missingId;
      }

      id = R.id.switch_tbs;
      Switch tbsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbsSwitch == null) {
        break missingId;
      }

      id = R.id.tv_filings;
      TextView filingsText = ViewBindings.findChildViewById(rootView, id);
      if (filingsText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.user_agreement_ll;
      LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementLayout == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups returned non-null. A root that is not a
      // LinearLayout fails this cast with ClassCastException.
      return new FragmentSoftwareSettingsBinding((LinearLayout) rootView, backImage, cacheText,
          checkUpdateLayout, clearCacheLayout, openTbsItem, openTbsTopLine, debugLayout,
          debugTbsLayout, deleteAccountLayout, exportLogLayout, teenagerLayout, logoutLayout,
          logoutText, privacyPolicyLayout, selfPushSetLayout, softwareRatingLayout, debugSwitch,
          tbsSwitch, filingsText, titleText, versionText, userAgreementLayout);
    }
    // The message carries the package:id/name form of the id left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
