/*
 * Declares view, presenter and model contracts for arranging cards into displayed and hidden
 * lists. The model exposes RxJava Observables rather than callbacks.
 */
package com.quaralia.app.impl;

import android.util.Pair;

import io.reactivex.Observable;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.callback.LoadingView;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;

public interface IEditCard {
    interface IPresenter extends BasePresenter {
        List<ICardBean> getDisplayCards();
        List<ICardBean> getHiddedCards();
		com.quaralia.ui.widget.adapter.AdapterListeners.OnItemClickListener getItemClickListener();
        void saveData();
    }

    interface EditCardModel {
        /**
         * Emits a BaseData wrapper around the JsonObject response for the card type cType.
         */
        Observable<BaseData<JsonObject>> requestCardData(String cType);

        /**
         * Builds a Pair holding two ICardBean lists from the cardList and cardHideList strings.
         */
        Observable<Pair<List<ICardBean>, List<ICardBean>>> requestCardLists(String cardList, String cardHideList);

        List<ICardBean> getDisplayCards();

        List<ICardBean> getHiddenCards();


    }

    /**
     * Loading indication comes from the LoadingView base, so only card display and save results
     * are declared here.
     */
    interface EditCardView extends LoadingView {
        void showCards(List<ICardBean> displayCards, List<ICardBean> hiddenCards);
        void onSaveSuccess();
        void showSaveResult();

    }
}
