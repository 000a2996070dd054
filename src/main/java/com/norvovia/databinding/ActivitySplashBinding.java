/*
 * Binds the activity_splash layout: a RelativeLayout root holding a FrameLayout found by adsFl and
 * an AnsenImageView found by iv_logo. bind looks up the two children in that order and throws a
 * NullPointerException naming the first one missing. Otherwise it stores the root twice, as root
 * and as rootContainer, alongside the two children.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ansen.shape.AnsenImageView;
import com.norvovia.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final FrameLayout adsLayout;

  @NonNull
  public final AnsenImageView logoImage;

  @NonNull
  public final RelativeLayout rootContainer;

  public ActivitySplashBinding(@NonNull RelativeLayout root,
      @NonNull FrameLayout adsLayout, @NonNull AnsenImageView logoImage,
      @NonNull RelativeLayout rootContainer) {
    this.root = root;
    this.adsLayout = adsLayout;
    this.logoImage = logoImage;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent and false gives the root layout params without attaching it and
    // returns the root itself for bind. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If adsFl is missing, iv_logo is never searched, so the message names only adsFl.
      id = R.id.adsFl;
      FrameLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AnsenImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // rootContainer needs no lookup: it is the root view itself, cast the same way as root.
      RelativeLayout rootContainer = (RelativeLayout) rootView;
      return new ActivitySplashBinding((RelativeLayout) rootView, adsLayout, logoImage, rootContainer);
    }
    // The message carries the package:id/name form of whichever id was left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
