/*
 * Loads and edits the card layout of one portal tab. start() asks the model for a pair of card
 * lists and hands the first and second lists to the view, with a loading state shown while the
 * request runs. Item clicks move cards between the lists returned by getDisplayCards and
 * getHiddedCards. saveData later asks the model to send the portal's cards and reports success to
 * the view, or shows a toast on failure. Both requests use the same loading transformer and
 * deliver results on the main thread.
 */
package com.quaralia.app.presenter;

import android.util.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.launch.EditCardModelImpl;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.observer2.BaseSubscriber;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.google.gson.JsonObject;

import java.util.List;

public class EditCardPresenter implements IEditCard.IPresenter {

    /**
     * All collaborators are final and set once in the constructor; the model is always a new
     * EditCardModelImpl.
     */
    protected final PageHost pageControl;
    protected final String portalGuid;
    protected final String tabGuid;
    protected final IEditCard.EditCardView iView;
    protected final IEditCard.EditCardModel model;

    public String getPortalGuid() {
        return portalGuid;
    }

    public IEditCard.EditCardModel getModel() {
        return model;
    }

    public IEditCard.EditCardView getiView() {
        return iView;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public EditCardPresenter(PageHost pageControl, IEditCard.EditCardView iView, String portalGuid, String tabGuid) {
        this.model = new EditCardModelImpl();
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
        this.tabGuid = tabGuid;
    }

    @Override
    public void start() {
        io.reactivex.Observable<Pair<List<ICardBean>, List<ICardBean>>> observable = model.requestCardLists(portalGuid, tabGuid);
        // A null observable from the model means no request is made and the view is left
        // unchanged.
        if (observable != null)
            observable.compose(LoadingTransformers.createTransformerFor(iView))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Pair<List<ICardBean>, List<ICardBean>>>() {
                        @Override
                        protected void onFailure(int code, String msg, JsonObject response) {
                            ToastUtil.showShort(msg);
                        }

                        @Override
                        protected void onSuccess(Pair<List<ICardBean>, List<ICardBean>> response) {
                            iView.showCards(response.first, response.second);
                        }
                    });
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getHiddenCards();
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getDisplayCards();
    }

    @Override
    public AdapterListeners.OnItemClickListener getItemClickListener() {
        return (adapter, view, position) -> {
            List<ICardBean> displayCards = getDisplayCards();
            List<ICardBean> hiddedCards = getHiddedCards();
            // The clicked view's tag must be a Boolean: true means the item sits in the display
            // list, false the hidden list. E.g. with display [A, B, C] and tag true at position 1,
            // B leaves the display list and becomes the first hidden card; a hidden card moves to
            // the end of the display list.
            if ((boolean) view.getTag()) {
                ICardBean temp = displayCards.get(position);
                displayCards.remove(position);
                hiddedCards.add(0, temp);
                // showSaveResult is called after each single move, before anything is saved.
                iView.showSaveResult();
            } else {
                ICardBean temp = hiddedCards.get(position);
                hiddedCards.remove(position);
                displayCards.add(temp);
                iView.showSaveResult();
            }
        };
    }

    @Override
    public void saveData() {
        // Card moves change only the model's lists in memory until the shown order is sent here.
        model.requestCardData(portalGuid).compose(LoadingTransformers.createTransformerFor(iView))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(Object response) {
                // The success payload is cast to JsonObject, and handleSaved only notifies the
                // view without reading it.
                handleSaved((JsonObject) response);
            }

            @Override
            protected void onError(int code, String msg, JsonObject response) {
                ToastUtil.showShort(msg);
            }

            protected void handleSaved(JsonObject response) {
                iView.onSaveSuccess();
            }
        });
    }
}
