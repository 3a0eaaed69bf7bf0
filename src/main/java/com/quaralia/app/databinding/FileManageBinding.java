/*
 * Gives typed access to the file-manage layout: a file icon and name, and share, rename, select,
 * delete and cancel buttons. inflate builds the tree and passes its root to bind. bind can also
 * wrap a root from elsewhere; it looks up each view in order and throws on the first one missing.
 * Every field is final and non-null once the binding exists. What each button does is decided by
 * whoever sets its listeners.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The file manager's bottom menu for one file (file_manage): its icon and name, and the actions.
 */
public final class FileManageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button renameButton;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button cancelButton;

  /**
   * Private, so bind is the only way to build a binding; it passes only views that have already
   * been found.
   */
  private FileManageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileIcon,
      @NonNull TextView fileNameText,
      @NonNull Button shareButton,
      @NonNull Button renameButton,
      @NonNull Button selectButton,
      @NonNull Button deleteButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.fileNameText = fileNameText;
    this.shareButton = shareButton;
    this.renameButton = renameButton;
    this.selectButton = selectButton;
    this.deleteButton = deleteButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; false stops automatic attachment, and the manual
    // addView below runs only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.file_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManageBinding bind(@NonNull View rootView) {
    // The first missing view stops binding, and the message names it with a literal short ID. If
    // rename_button and cancel_button were both absent, only rename_button would be reported.
    ImageView fileIcon = rootView.findViewById(R.id.file_icon);
    if (fileIcon == null) {
      throw new NullPointerException("Missing required view with ID: file_icon");
    }
    TextView fileNameText = rootView.findViewById(R.id.file_name_text);
    if (fileNameText == null) {
      throw new NullPointerException("Missing required view with ID: file_name_text");
    }
    Button shareButton = rootView.findViewById(R.id.share_button);
    if (shareButton == null) {
      throw new NullPointerException("Missing required view with ID: share_button");
    }
    Button renameButton = rootView.findViewById(R.id.rename_button);
    if (renameButton == null) {
      throw new NullPointerException("Missing required view with ID: rename_button");
    }
    Button selectButton = rootView.findViewById(R.id.select_button);
    if (selectButton == null) {
      throw new NullPointerException("Missing required view with ID: select_button");
    }
    Button deleteButton = rootView.findViewById(R.id.delete_button);
    if (deleteButton == null) {
      throw new NullPointerException("Missing required view with ID: delete_button");
    }
    Button cancelButton = rootView.findViewById(R.id.cancel_button);
    if (cancelButton == null) {
      throw new NullPointerException("Missing required view with ID: cancel_button");
    }
    // The root is cast to LinearLayout only after all seven lookups have succeeded, so a root of
    // another type fails here with ClassCastException.
    return new FileManageBinding((LinearLayout) rootView, fileIcon, fileNameText, shareButton, renameButton, selectButton, deleteButton, cancelButton);
  }
}
