/*
 * Lets the user arrange the cards of one portal tab into a displayed list and a hidden list, and
 * save the result. onCreate requires both the portalguid and tabguid extras and passes them to the
 * presenter from the factory pool. The view callbacks showCards, showSaveResult and onSaveSuccess
 * update the screen: showCards builds one adapter per list and makes the displayed list
 * drag-sortable. The right nav text saves through the presenter, and the screen closes with
 * RESULT_OK on success; the left nav button closes it with RESULT_CANCELED. Both exits also report
 * to an optional plugin callback named in the intent.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.databinding.EditCardBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.plugin.PluginCallbackManager;
import com.quaralia.app.widget.card.DragSortCallback;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 编辑卡片
 *
 */
public class EditCardActivity extends FrmBaseActivity implements IEditCard.EditCardView {
    private String portalGuid;
    protected String tabGuid;

    protected IEditCard.IPresenter presenter;
    private EditCardBinding binding;


    protected EditCardManagerAdapter adapter;
    protected EditCardManagerAdapter secondAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditCardBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        Intent intent = getIntent();
        portalGuid = intent.getStringExtra("portalguid");
        tabGuid = intent.getStringExtra("tabguid");
        // If either id is missing, the screen ends before a presenter is created, so presenter
        // stays null on this path.
        if (TextUtils.isEmpty(portalGuid) || TextUtils.isEmpty(tabGuid)) {
            toast(getString(R.string.params_error));
            finish();
            return;
        }
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    public IEditCard.IPresenter createPresenter() {
        return (IEditCard.IPresenter) FactoryHolder.presenterPool.create("EditCardPresenter", pageControl,
                this, portalGuid, tabGuid);
    }

    public void initView() {
        setTitle(getString(R.string.card_edit_title));
        // The first right-hand nav text acts as the finish button, which saves through onNbRight.
        getNbViewHolder().rightTexts[0].setText(getString(R.string.finish));
        getNbViewHolder().rightTexts[0].setTextColor(Color.BLACK);
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        binding.displayList.setHasFixedSize(true);
        binding.displayList.setNestedScrollingEnabled(false);
        binding.hiddenList.setHasFixedSize(true);
        binding.hiddenList.setNestedScrollingEnabled(false);
    }

    @Override
    public void showCards(List<ICardBean> displayCards, List<ICardBean> hiddenCards) {
        // Adapters are created only on the first call; later calls keep the adapters bound to the
        // lists from that first call.
        if (adapter == null) {
            adapter = (EditCardManagerAdapter) FactoryHolder.adapterPool.create("EditCardManagerAdapter",
                    pageControl.getContext(), displayCards, true);
            adapter.setOnItemClickListener(presenter.getItemClickListener());
            binding.displayList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(EditCardActivity.this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.displayList.setLayoutManager(mLayoutManager);
            binding.displayList.setAdapter(adapter);

        }
        if (secondAdapter == null) {
            secondAdapter = (EditCardManagerAdapter) FactoryHolder.adapterPool.create("EditCardManagerAdapter",
                    pageControl.getContext(), hiddenCards, false);
            secondAdapter.setOnItemClickListener(presenter.getItemClickListener());
            binding.hiddenList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(EditCardActivity.this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.hiddenList.setLayoutManager(mLayoutManager);
            binding.hiddenList.setAdapter(secondAdapter);

        }
        // Only the displayed list gets drag sorting, with a callback given displayCards and
        // adapter; each call attaches a new helper to displayList.
        ItemTouchHelper.Callback sortCallback = new DragSortCallback<>(displayCards, adapter, -1);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(sortCallback);
        itemTouchHelper.attachToRecyclerView(binding.displayList);
    }

    @Override
    public void showSaveResult() {
        // Redraws both lists from their current data after the presenter reports a save.
        secondAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNbRight(View v, int nb_automatic_position) {
        super.onNbRight(v, nb_automatic_position);
        // Saving is left to the presenter; the screen closes only when it reports onSaveSuccess.
        presenter.saveData();
    }

    @Override
    public void onSaveSuccess() {
        // The result is set before finish so the caller receives RESULT_OK; the plugin is then
        // told to refresh.
        setResult(Activity.RESULT_OK);
        finish();
        sendResultToPlugin(true);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Leaving by the left button reports RESULT_CANCELED and tells a plugin that no refresh is
        // needed.
        setResult(Activity.RESULT_CANCELED);
        finish();
        sendResultToPlugin(false);
    }


    /**
     * 编辑卡片
     */
    public static void start(Fragment fragment, String portalGuid, String tabGuid, int requestCode) {
        // The requestCode goes with the navigation so the fragment can match the result this
        // screen sets.
        PageRouter.getsInstance().build("/activity/editcard")
                .withString("portalguid", portalGuid)
                .withString("tabguid", tabGuid)
                .navigation(fragment, requestCode);
    }

    public void sendResultToPlugin(boolean isNeedRefresh) {
        // A callback key counts only if the extra is a non-empty String; otherwise no plugin is
        // told anything.
        Object cacheObj = getIntent().getExtras().get("plugincallback");
        if (cacheObj != null && cacheObj instanceof String) {
            String callbackKey = (String) cacheObj;
            if (!TextUtils.isEmpty(callbackKey)) {
                JsonObject data = new JsonObject();
                // The flag is sent as 1 or 0, not as a boolean.
                data.addProperty("isNeedRefresh", isNeedRefresh ? 1 : 0);
                PluginCallbackManager.getInstance().invokeCallback(callbackKey, data);
                // The key is unregistered right after invocation, so each callback receives one
                // result.
                PluginCallbackManager.getInstance().unregisterCallback(callbackKey);
            }
        }
    }
}
