/*
 * Gives typed access to the download layout: file icon, name, size and status text, a progress bar
 * with its text, and start, pause, open and forward buttons. inflate builds the tree and passes
 * its root to bind, which can also wrap a root from elsewhere. bind looks up each view in a fixed
 * order and throws on the first one that is missing. A binding is built only when all of them are
 * found, and every field is final. Showing, hiding or updating these views is left to the caller.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The download page (download): icon, name, size, status, progress and the start/pause/open/send buttons.
 */
public final class DownloadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final Button openButton;

  @NonNull
  public final Button forwardButton;

  /**
   * Private, so bind is the only way in; it passes views that have already been checked for null,
   * in the same order as the fields.
   */
  private DownloadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon,
      @NonNull TextView nameText,
      @NonNull TextView sizeText,
      @NonNull TextView statusText,
      @NonNull ProgressBar progressBar,
      @NonNull TextView progressText,
      @NonNull Button startButton,
      @NonNull Button pauseButton,
      @NonNull Button openButton,
      @NonNull Button forwardButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.startButton = startButton;
    this.pauseButton = pauseButton;
    this.openButton = openButton;
    this.forwardButton = forwardButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False with a possibly null parent means the parent only shapes the root's layout params. The
    // addView call below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBinding bind(@NonNull View rootView) {
    // The checks stop at the first missing view, and the message uses a fixed short ID. If both
    // size_text and open_button were absent, the exception would say size_text.
    ImageView icon = rootView.findViewById(R.id.icon);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: icon");
    }
    TextView nameText = rootView.findViewById(R.id.name_text);
    if (nameText == null) {
      throw new NullPointerException("Missing required view with ID: name_text");
    }
    TextView sizeText = rootView.findViewById(R.id.size_text);
    if (sizeText == null) {
      throw new NullPointerException("Missing required view with ID: size_text");
    }
    TextView statusText = rootView.findViewById(R.id.status_text);
    if (statusText == null) {
      throw new NullPointerException("Missing required view with ID: status_text");
    }
    // A ProgressBar is required here like any other view. A layout that leaves it out fails
    // binding outright rather than producing a partial binding.
    ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: progress_bar");
    }
    TextView progressText = rootView.findViewById(R.id.progress_text);
    if (progressText == null) {
      throw new NullPointerException("Missing required view with ID: progress_text");
    }
    Button startButton = rootView.findViewById(R.id.start_button);
    if (startButton == null) {
      throw new NullPointerException("Missing required view with ID: start_button");
    }
    Button pauseButton = rootView.findViewById(R.id.pause_button);
    if (pauseButton == null) {
      throw new NullPointerException("Missing required view with ID: pause_button");
    }
    Button openButton = rootView.findViewById(R.id.open_button);
    if (openButton == null) {
      throw new NullPointerException("Missing required view with ID: open_button");
    }
    Button forwardButton = rootView.findViewById(R.id.forward_button);
    if (forwardButton == null) {
      throw new NullPointerException("Missing required view with ID: forward_button");
    }
    // The root is cast only after all ten lookups have passed, so a root that is not a
    // LinearLayout fails here with ClassCastException.
    return new DownloadBinding((LinearLayout) rootView, icon, nameText, sizeText, statusText, progressBar, progressText, startButton, pauseButton, openButton, forwardButton);
  }
}
