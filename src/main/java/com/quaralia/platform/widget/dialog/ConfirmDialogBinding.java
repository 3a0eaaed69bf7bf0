/*
 * Holds direct references to the four child views of a confirm dialog layout. bind looks each one
 * up by ID under the given root and builds the binding only when all four are found. getRoot
 * returns that root cast to ConstraintLayout.
 */
package com.quaralia.platform.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.platform.widget.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class ConfirmDialogBinding {
  private final ConstraintLayout rootView;

  public final QMUIRoundButton qrtbnNegative;

  public final QMUIRoundButton qrtbnPositive;

  public final TextView tvContent;

  public final TextView tvTitle;

  private ConfirmDialogBinding(ConstraintLayout rootView,
      QMUIRoundButton qrtbnNegative, QMUIRoundButton qrtbnPositive,
      TextView tvContent, TextView tvTitle) {
    this.rootView = rootView;
    this.qrtbnNegative = qrtbnNegative;
    this.qrtbnPositive = qrtbnPositive;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConfirmDialogBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the ID
    // that failed. For example, if tv_content is absent, the exception names R.id.tv_content.
    missingId: {
      id = R.id.qrtbn_negative;
      QMUIRoundButton qrtbnNegative = rootView.findViewById(id);
      if (qrtbnNegative == null) {
        break missingId;
      }

      id = R.id.qrtbn_positive;
      QMUIRoundButton qrtbnPositive = rootView.findViewById(id);
      if (qrtbnPositive == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even if all
      // four children exist.
      return new ConfirmDialogBinding((ConstraintLayout) rootView, qrtbnNegative, qrtbnPositive,
          tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
