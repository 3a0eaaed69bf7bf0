/*
 * Binds the agreement dialog's title, container, agreement row, tick image, text and two buttons
 * from agreement_dialog. There is only the three-argument inflate; a caller with no parent passes
 * null and false. Inflating and binding follow the same path as the screen bindings: build the
 * tree unattached, attach it if asked, then look up seven ids in order and stop at the first
 * missing one.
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
 * The agreement dialog's layout (agreement_dialog): its title, a container for rows the asker adds, the agree tick
 * with its text, and the cancel and confirm buttons.
 */
public final class AgreementDialogBinding {
  /**
   * Set from the view passed to bind, so it is the dialog layout's top element and is what getRoot
   * gives back for a dialog's content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout agreementRow;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  private AgreementDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull LinearLayout llContainer,
      @NonNull LinearLayout agreementRow,
      @NonNull ImageView checkBox,
      @NonNull TextView agreementText,
      @NonNull Button cancelButton,
      @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.llContainer = llContainer;
    this.agreementRow = agreementRow;
    this.checkBox = checkBox;
    this.agreementText = agreementText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgreementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView, so callers passing null must pass
    // false.
    View root = inflater.inflate(R.layout.agreement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgreementDialogBinding bind(@NonNull View rootView) {
    // The check order matches the field order, so with tv_title and confirm_button both missing,
    // the error names tv_title.
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_title");
    }
    LinearLayout llContainer = rootView.findViewById(R.id.ll_container);
    if (llContainer == null) {
      throw new NullPointerException("Missing required view with ID: ll_container");
    }
    LinearLayout agreementRow = rootView.findViewById(R.id.agreement_row);
    if (agreementRow == null) {
      throw new NullPointerException("Missing required view with ID: agreement_row");
    }
    // The tick is bound as an ImageView, not a CheckBox, so any checked state has to be kept by
    // the caller outside this binding.
    ImageView checkBox = rootView.findViewById(R.id.check_box);
    if (checkBox == null) {
      throw new NullPointerException("Missing required view with ID: check_box");
    }
    TextView agreementText = rootView.findViewById(R.id.agreement_text);
    if (agreementText == null) {
      throw new NullPointerException("Missing required view with ID: agreement_text");
    }
    Button cancelButton = rootView.findViewById(R.id.cancel_button);
    if (cancelButton == null) {
      throw new NullPointerException("Missing required view with ID: cancel_button");
    }
    Button confirmButton = rootView.findViewById(R.id.confirm_button);
    if (confirmButton == null) {
      throw new NullPointerException("Missing required view with ID: confirm_button");
    }
    // The cast runs last and needs a LinearLayout root.
    return new AgreementDialogBinding((LinearLayout) rootView, tvTitle, llContainer, agreementRow, checkBox, agreementText, cancelButton, confirmButton);
  }
}
