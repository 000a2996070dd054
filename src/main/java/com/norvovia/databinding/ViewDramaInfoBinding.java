package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvovia.R;

/**
 * Binding of view_drama_info: the drama's title and the episode shown over the player.
 */
public final class ViewDramaInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDramaTitle;

  @NonNull
  public final TextView tvDramaEpisode;

  private ViewDramaInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDramaTitle,
      @NonNull TextView tvDramaEpisode) {
    this.rootView = rootView;
    this.tvDramaTitle = tvDramaTitle;
    this.tvDramaEpisode = tvDramaEpisode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDramaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_drama_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDramaInfoBinding bind(@NonNull View rootView) {
    TextView tvDramaTitle = rootView.findViewById(R.id.tv_drama_title);
    TextView tvDramaEpisode = rootView.findViewById(R.id.tv_drama_episode);
    if (tvDramaTitle == null || tvDramaEpisode == null) {
      throw new NullPointerException("Missing required view in view_drama_info");
    }
    return new ViewDramaInfoBinding((LinearLayout) rootView, tvDramaTitle, tvDramaEpisode);
  }
}
