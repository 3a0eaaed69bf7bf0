/*
 * Shows one contact's details: a row each for mobile, office phone, home phone, email, plate
 * number and postal code, plus a list of the contact's groups. The host passes data in through
 * setContactDetail, which refills the rows and the group list. That call needs the binding that
 * onActivityCreated inflates before it runs initViews. Tapping a filled row opens an ActionSheet:
 * phone rows offer call, copy or save to contacts, and the other rows offer only copy. The more
 * row opens the host ContactPeopleDetailActivity's popup window and fades in its mask.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.databinding.PeopleDetailBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.util.ImageViewUtils;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.widget.popmenu.ActionSheet;

public class ContactPeopleDetailActivityFragment extends BaseActivity implements android.view.View.OnClickListener{
    // 绑定视图
    PeopleDetailBinding binding;
    // 弹出菜单
    ActionSheet popMenu;
    ContactPeopleDetailGroupAdapter groupAdapter;
    /**
     * Starts as an empty bean so initViews can fill the rows before any data arrives;
     * setContactDetail replaces it.
     */
    private ContactPeopleDetailBean contactDetail = new ContactPeopleDetailBean();
    /**
     * Labels of the sheet shown last; their index order is the position the click handlers switch
     * on.
     */
    private String[] menuItems;
    /**
     * Empty until refreshGroupList copies in the contact's group list; initViews hands this empty
     * value to the adapter.
     */
    ContactPeopleDetailBean.GroupList groupList = new ContactPeopleDetailBean.GroupList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated without a parent; setLayout then places the root in the page, and every other
        // method reaches views through this binding.
        binding = PeopleDetailBinding.inflate(LayoutInflater.from(getContext()), null, false);
        setLayout(binding.getRoot());
        initViews();
    }

    public void initViews() {
        pageControl.getNbBar().hide();

        ViewBackgroundHelper.applyViewBackground(binding.contentView);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Without a host activity no sheet is created, and showPopMenu then does nothing.
            popMenu = new ActionSheet(activity);
        }

        // setOnClickListener also makes each row clickable, so fillContactInfo must run after
        // these calls for its setClickable(false) on empty rows to take effect.
        binding.mobileLayout.setOnClickListener(this);
        binding.officePhoneLayout.setOnClickListener(this);
        binding.homePhoneLayout.setOnClickListener(this);
        binding.emailLayout.setOnClickListener(this);
        binding.carNumLayout.setOnClickListener(this);
        binding.postalCodeLayout.setOnClickListener(this);
        binding.moreLayout.setOnClickListener(this);

        if (contactDetail != null) {
            fillContactInfo();

            if (groupList != null) {
                // The empty view stays visible until refreshGroupList finds group names.
                binding.groupEmptyView.setVisibility(View.VISIBLE);

                binding.groupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                // Created through the shared adapter pool by name and then cast, so the pool must
                // return a ContactPeopleDetailGroupAdapter for this key.
                groupAdapter = (ContactPeopleDetailGroupAdapter) FactoryHolder.adapterPool.create("ContactPeopleDetailGroupAdapter", getContext(), groupList);
                binding.groupRecyclerView.setAdapter(groupAdapter);
            }
        }
    }

    private void fillContactInfo() {
        bindContactRow(binding.mobileText, binding.mobileTipText, binding.mobileLayout, binding.mobileLine, contactDetail.getMobile(), contactDetail.getMobiletip());
        bindContactRow(binding.officePhoneText, binding.officePhoneTipText, binding.officePhoneLayout, binding.officePhoneLine, contactDetail.getTelephoneoffice(), contactDetail.getTelephoneofficetip());
        bindContactRow(binding.homePhoneText, binding.homePhoneTipText, binding.homePhoneLayout, binding.homePhoneLine, contactDetail.getTelephonehome(), contactDetail.getTelephonehometip());
        // Email, plate number and postal code pass an empty tip, so once filled their tip views
        // are hidden.
        bindContactRow(binding.emailText, binding.emailTipText, binding.emailLayout, binding.emailLine, contactDetail.getEmail(), "");
        bindContactRow(binding.carNumText, binding.carNumTipText, binding.carNumLayout, binding.carNumLine, contactDetail.getCarnum(), "");
        bindContactRow(binding.postalCodeText, binding.postalCodeTipText, binding.postalCodeLayout, binding.postalCodeLine, contactDetail.getPostalcode(), "");
    }

    public void bindContactRow(TextView valueTextView, TextView tipTextView, LinearLayout clickLayout, android.view.View line, String value, String tip) {
        // An empty or null value only disables clicks and leaves the row's visibility and text
        // untouched, so the row keeps whatever the layout or an earlier fill set.
        if (TextUtils.isEmpty(value)) {
            clickLayout.setClickable(false);
        } else {
            clickLayout.setClickable(true);
            clickLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            valueTextView.setText(value);

            // The tip is hidden first so that a tip from an earlier fill does not remain when the
            // new tip is empty.
            tipTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tip)) {
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity against the binding's views; phone rows open the call menu
        // and the others open only the copy menu.
        if (v == binding.mobileLayout) {
            if (contactDetail != null) {
                showPhoneOptions(contactDetail.getMobile());
            }
        } else if (v == binding.officePhoneLayout) {
            if (contactDetail != null) {
                showPhoneOptions(contactDetail.getTelephoneoffice());
            }
        } else if (v == binding.homePhoneLayout) {
            if (contactDetail != null) {
                showPhoneOptions(contactDetail.getTelephonehome());
            }
        } else if (v == binding.emailLayout) {
            if (contactDetail != null) {
                showCopyOptions(contactDetail.getEmail());
            }
        } else if (v == binding.carNumLayout) {
            if (contactDetail != null) {
                showCopyOptions(contactDetail.getCarnum());
            }
        } else if (v == binding.postalCodeLayout) {
            if (contactDetail != null) {
                showCopyOptions(contactDetail.getPostalcode());
            }
        } else if (v == binding.moreLayout) {
            FragmentActivity activity = getActivity();
            // The popup and mask belong to the host activity, so nothing happens under any other
            // host or before the host's binding exists.
            if (activity instanceof ContactPeopleDetailActivity) {
                ContactPeopleDetailActivity detailActivity = (ContactPeopleDetailActivity) activity;
                if (detailActivity.binding != null) {
                    detailActivity.popupWindow.showAtLocation(detailActivity.binding.anchorView, Gravity.BOTTOM, 0, 0);
                    ImageViewUtils.fadeIn(detailActivity.binding.maskLayout);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (groupAdapter != null) {
            // Lets the adapter drop its Context before the page is destroyed.
            groupAdapter.release();
            groupAdapter = null;
        }
        super.onDestroy();
    }

    public void showPhoneOptions(final String phone) {
        // A number containing an asterisk is treated as masked: a toast is shown and no menu
        // opens. Empty rows are unclickable, so only rows with text reach this method.
        if (phone.contains("*")) {
            toast(getString(R.string.personal_phone));
        } else {
            menuItems = new String[]{getString(R.string.personal_call), getString(R.string.personal_copy), getString(R.string.personal_phone_keep)};
            showPopMenu(phone, menuItems, (position, view) -> onPhoneOptionClick(phone, position, view));
        }
    }

    private void onPhoneOptionClick(String phone, int position, android.view.View view) {
        // Positions follow the menuItems built in showPhoneOptions: 0 is call, 1 is copy, 2 is
        // save to contacts.
        switch (position) {
            case 0:
                FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(pageControl.getContext(), phone);
                break;
            case 1:
                // Copy opens a second sheet that holds only the copy item, rather than copying at
                // once.
                showCopyOptions(phone);
                break;
            case 2:
                // Saves the contact's display name and mobile number, whichever phone row opened
                // the menu.
                saveToContacts();
                break;
        }
    }

    public void showCopyOptions(final String value) {
        menuItems = new String[]{getString(R.string.personal_copy)};
        showPopMenu(value, menuItems, (position, view) -> onCopyOptionClick(value, position, view));
    }

    private void onCopyOptionClick(String value, int position, android.view.View view) {
        // The copy sheet has one item, so only position 0 does anything.
        if (position == 0) {
            if (copyToClipboard(value)) {
                toast(getString(R.string.personal_copy_success));
            } else {
                toast(getString(R.string.personal_copy_fail));
            }
        }
    }

    public void showPopMenu(String title, String[] items, ActionSheet.PopMenuItemClickListener listener) {
        if (popMenu != null) {
            // One sheet is reused: its title, items and listener are overwritten on each call, so
            // the listener always matches the items shown.
            popMenu.setTitle(title);
            popMenu.setItems(items);
            popMenu.setOnItemClickListener(listener);
            popMenu.show();
        }
    }

    public void saveToContacts() {
        try {
            Uri insertUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts");
            Intent addIntent = new Intent(Intent.ACTION_INSERT, insertUri);
            addIntent.setType("vnd.android.cursor.dir/person");
            addIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactDetail.getDisplayname());
            addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contactDetail.getMobile());
            startActivity(addIntent);
        } catch (Exception e) {
            // If no app handles the insert intent, startActivity throws and the error is only
            // logged.
            e.printStackTrace();
        }
    }

    public boolean copyToClipboard(String value) {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", value));
            }
            // Returns false only when getting or setting the clipboard throws.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void refreshGroupList() {
        fillContactInfo();
        // A null group list counts as empty text. For example, groupnames "Sales,Ops" shows the
        // list with two rows, while null or "" shows the empty view and hides the list. Nothing is
        // shown in the list unless the adapter was created.
        if (groupAdapter != null && !TextUtils.isEmpty(contactDetail.getGrouplist() == null ? "" : contactDetail.getGrouplist().getGroupnames())) {
            binding.groupEmptyView.setVisibility(View.GONE);
            binding.groupRecyclerView.setVisibility(View.VISIBLE);

            // Keeps the bean's own GroupList and hands it to the adapter, which splits its names
            // into rows.
            groupList = contactDetail.getGrouplist();
            groupAdapter.setGroupList(groupList);
            groupAdapter.notifyDataSetChanged();

        } else {
            binding.groupEmptyView.setVisibility(View.VISIBLE);
            binding.groupRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for data. refreshGroupList uses binding, so call this only after
     * onActivityCreated has inflated it.
     */
    public void setContactDetail(ContactPeopleDetailBean contactDetail) {
        this.contactDetail = contactDetail;
        refreshGroupList();
    }
}
