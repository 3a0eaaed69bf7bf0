/*
 * Collects the 28 required child views of wpl_people_detail_fragment under a ScrollView root so
 * callers can address them as fields. The inflate overloads inflate without attaching, add the
 * root to the parent only when asked, and hand it to bind. bind checks the views one by one inside
 * a labeled block, keeping the current resource ID in a local. The first lookup that returns null
 * breaks out of the block, and the stored ID is turned into its full resource name for the
 * exception message. Only when every lookup succeeds does the block reach the constructor call and
 * return.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_people_detail_fragment; the views below are required.
 */
public final class PeopleDetailBinding {
  /**
   * Top view of the layout; bind casts the passed root to ScrollView, so the layout must start
   * with one.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Checked first in bind, so a wrong root with none of these IDs is reported as a missing
   * content_view.
   */
  @NonNull
  public final LinearLayout contentView;

  /**
   * First of six sets, each holding a LinearLayout, two TextViews and a divider View. The same
   * four-view shape repeats for office phone, home phone, email, car number and postal code, and
   * bind checks the sets in that order.
   */
  @NonNull
  public final LinearLayout mobileLayout;

  @NonNull
  public final TextView mobileText;

  @NonNull
  public final TextView mobileTipText;

  /**
   * Held as a plain View, so any view class under line_mobile satisfies bind; the same holds for
   * the other five divider fields.
   */
  @NonNull
  public final View mobileLine;

  @NonNull
  public final LinearLayout officePhoneLayout;

  @NonNull
  public final TextView officePhoneText;

  @NonNull
  public final TextView officePhoneTipText;

  @NonNull
  public final View officePhoneLine;

  @NonNull
  public final LinearLayout homePhoneLayout;

  @NonNull
  public final TextView homePhoneText;

  @NonNull
  public final TextView homePhoneTipText;

  @NonNull
  public final View homePhoneLine;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView emailTipText;

  @NonNull
  public final View emailLine;

  @NonNull
  public final LinearLayout carNumLayout;

  @NonNull
  public final TextView carNumText;

  @NonNull
  public final TextView carNumTipText;

  @NonNull
  public final View carNumLine;

  @NonNull
  public final LinearLayout postalCodeLayout;

  @NonNull
  public final TextView postalCodeText;

  @NonNull
  public final TextView postalCodeTipText;

  @NonNull
  public final View postalCodeLine;

  /**
   * Checked after all six four-view sets and before the two group views.
   */
  @NonNull
  public final LinearLayout moreLayout;

  /**
   * Both the empty-state TextView and the RecyclerView below must exist in the layout; bind fails
   * if either is absent, whichever one a caller later shows.
   */
  @NonNull
  public final TextView groupEmptyView;

  @NonNull
  public final RecyclerView groupRecyclerView;

  /**
   * Argument order must match the call at the end of bind exactly. Many neighbouring parameters
   * share a type, so a swapped pair would still compile but bind the wrong views.
   */
  private PeopleDetailBinding(@NonNull ScrollView rootView, @NonNull LinearLayout contentView, @NonNull LinearLayout mobileLayout, @NonNull TextView mobileText, @NonNull TextView mobileTipText, @NonNull View mobileLine, @NonNull LinearLayout officePhoneLayout, @NonNull TextView officePhoneText, @NonNull TextView officePhoneTipText, @NonNull View officePhoneLine, @NonNull LinearLayout homePhoneLayout, @NonNull TextView homePhoneText, @NonNull TextView homePhoneTipText, @NonNull View homePhoneLine, @NonNull LinearLayout emailLayout, @NonNull TextView emailText, @NonNull TextView emailTipText, @NonNull View emailLine, @NonNull LinearLayout carNumLayout, @NonNull TextView carNumText, @NonNull TextView carNumTipText, @NonNull View carNumLine, @NonNull LinearLayout postalCodeLayout, @NonNull TextView postalCodeText, @NonNull TextView postalCodeTipText, @NonNull View postalCodeLine, @NonNull LinearLayout moreLayout, @NonNull TextView groupEmptyView, @NonNull RecyclerView groupRecyclerView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.mobileLayout = mobileLayout;
    this.mobileText = mobileText;
    this.mobileTipText = mobileTipText;
    this.mobileLine = mobileLine;
    this.officePhoneLayout = officePhoneLayout;
    this.officePhoneText = officePhoneText;
    this.officePhoneTipText = officePhoneTipText;
    this.officePhoneLine = officePhoneLine;
    this.homePhoneLayout = homePhoneLayout;
    this.homePhoneText = homePhoneText;
    this.homePhoneTipText = homePhoneTipText;
    this.homePhoneLine = homePhoneLine;
    this.emailLayout = emailLayout;
    this.emailText = emailText;
    this.emailTipText = emailTipText;
    this.emailLine = emailLine;
    this.carNumLayout = carNumLayout;
    this.carNumText = carNumText;
    this.carNumTipText = carNumTipText;
    this.carNumLine = carNumLine;
    this.postalCodeLayout = postalCodeLayout;
    this.postalCodeText = postalCodeText;
    this.postalCodeTipText = postalCodeTipText;
    this.postalCodeLine = postalCodeLine;
    this.moreLayout = moreLayout;
    this.groupEmptyView = groupEmptyView;
    this.groupRecyclerView = groupRecyclerView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PeopleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new ScrollView itself; the parent, if any,
    // only shapes its layout parameters.
    View root = inflater.inflate(R.layout.wpl_people_detail_fragment, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, because addView is called without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PeopleDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the value set before the failing lookup survives
    // the break and reaches the reporting code below.
    int id;
    // Every failed lookup breaks out to the code after this block, and the block's only normal
    // exit is the return at its end. The lines after the block therefore run only when a view is
    // missing.
    missingId: {
      // Each lookup first stores its ID in id, so a break always leaves id pointing at the view
      // that was not found.
      id = R.id.content_view;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.ll_mobile;
      LinearLayout mobileLayout = rootView.findViewById(id);
      if (mobileLayout == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView mobileText = rootView.findViewById(id);
      if (mobileText == null) {
        break missingId;
      }

      id = R.id.tv_mobile_tip;
      TextView mobileTipText = rootView.findViewById(id);
      if (mobileTipText == null) {
        break missingId;
      }

      id = R.id.line_mobile;
      View mobileLine = rootView.findViewById(id);
      if (mobileLine == null) {
        break missingId;
      }

      id = R.id.ll_office_phone;
      LinearLayout officePhoneLayout = rootView.findViewById(id);
      if (officePhoneLayout == null) {
        break missingId;
      }

      id = R.id.tv_office_phone;
      TextView officePhoneText = rootView.findViewById(id);
      if (officePhoneText == null) {
        break missingId;
      }

      id = R.id.tv_office_phone_tip;
      TextView officePhoneTipText = rootView.findViewById(id);
      if (officePhoneTipText == null) {
        break missingId;
      }

      id = R.id.line_office_phone;
      View officePhoneLine = rootView.findViewById(id);
      if (officePhoneLine == null) {
        break missingId;
      }

      id = R.id.ll_home_phone;
      LinearLayout homePhoneLayout = rootView.findViewById(id);
      if (homePhoneLayout == null) {
        break missingId;
      }

      id = R.id.tv_home_phone;
      TextView homePhoneText = rootView.findViewById(id);
      if (homePhoneText == null) {
        break missingId;
      }

      id = R.id.tv_home_phone_tip;
      TextView homePhoneTipText = rootView.findViewById(id);
      if (homePhoneTipText == null) {
        break missingId;
      }

      id = R.id.line_home_phone;
      View homePhoneLine = rootView.findViewById(id);
      if (homePhoneLine == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.tv_email_tip;
      TextView emailTipText = rootView.findViewById(id);
      if (emailTipText == null) {
        break missingId;
      }

      id = R.id.line_email;
      View emailLine = rootView.findViewById(id);
      if (emailLine == null) {
        break missingId;
      }

      id = R.id.ll_car_num;
      LinearLayout carNumLayout = rootView.findViewById(id);
      if (carNumLayout == null) {
        break missingId;
      }

      id = R.id.tv_car_num;
      TextView carNumText = rootView.findViewById(id);
      if (carNumText == null) {
        break missingId;
      }

      id = R.id.tv_car_num_tip;
      TextView carNumTipText = rootView.findViewById(id);
      if (carNumTipText == null) {
        break missingId;
      }

      id = R.id.line_car_num;
      View carNumLine = rootView.findViewById(id);
      if (carNumLine == null) {
        break missingId;
      }

      id = R.id.ll_postal_code;
      LinearLayout postalCodeLayout = rootView.findViewById(id);
      if (postalCodeLayout == null) {
        break missingId;
      }

      id = R.id.tv_postal_code;
      TextView postalCodeText = rootView.findViewById(id);
      if (postalCodeText == null) {
        break missingId;
      }

      id = R.id.tv_postal_code_tip;
      TextView postalCodeTipText = rootView.findViewById(id);
      if (postalCodeTipText == null) {
        break missingId;
      }

      id = R.id.line_postal_code;
      View postalCodeLine = rootView.findViewById(id);
      if (postalCodeLine == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout moreLayout = rootView.findViewById(id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.group_empty_view;
      TextView groupEmptyView = rootView.findViewById(id);
      if (groupEmptyView == null) {
        break missingId;
      }

      id = R.id.group_recycler_view;
      RecyclerView groupRecyclerView = rootView.findViewById(id);
      if (groupRecyclerView == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeed; the ScrollView cast throws ClassCastException if
      // the root is any other class.
      return new PeopleDetailBinding((ScrollView) rootView, contentView, mobileLayout, mobileText, mobileTipText, mobileLine, officePhoneLayout, officePhoneText, officePhoneTipText, officePhoneLine, homePhoneLayout, homePhoneText, homePhoneTipText, homePhoneLine, emailLayout, emailText, emailTipText, emailLine, carNumLayout, carNumText, carNumTipText, carNumLine, postalCodeLayout, postalCodeText, postalCodeTipText, postalCodeLine, moreLayout, groupEmptyView, groupRecyclerView);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing ll_email is
    // reported as the app's package followed by :id/ll_email, not just the bare entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
