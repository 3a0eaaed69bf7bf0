/*
 * Keeps a portal's cards in two lists, the shown ones in order and the hidden ones, which the
 * presenter edits in place. requestCardLists fills both lists from the server's answer.
 * requestCardData turns the current shown list into a comma-separated id string for the portal
 * order request. The lists are the same objects throughout, so edits made through the getters are
 * what a later save sends.
 */
package com.quaralia.app.launch;

import android.util.Pair;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.bean.OrderCardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseTransformer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The cards of a portal that the user may arrange: the shown ones in their order and the hidden
 * ones. The presenter moves cards between the two lists; saving sends the shown cards' ids in
 * order, which the server keeps as the portal's card order.
 */
public class EditCardModelImpl implements IEditCard.EditCardModel {

    /**
     * Both lists are final and only cleared and refilled, so references handed out earlier keep
     * seeing the current cards.
     */
    protected final List<ICardBean> displayCards = new ArrayList<>();
    protected final List<ICardBean> hiddenCards = new ArrayList<>();
    protected final Gson gson = new Gson();

    @Override
    public Observable<BaseData<JsonObject>> requestCardData(String portalGuid) {
        // Joins ids with commas and no trailing separator; for shown cards with ids 3, 7 and 9 the
        // text is "3,7,9", and an empty shown list sends "".
        StringBuilder order = new StringBuilder();
        for (ICardBean card : displayCards) {
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(card.getId());
        }
        return AppApiRequests.setPortalOrder(order.toString(), portalGuid);
    }

    @Override
    public Observable<Pair<List<ICardBean>, List<ICardBean>>> requestCardLists(String portalGuid, String tabGuid) {
        Observable<BaseData<JsonObject>> request = AppApiRequests.deletePortalTab(portalGuid, tabGuid);
        // The caller gets null instead of an Observable when no request could be built, and must
        // check for it before subscribing.
        if (request == null) {
            return null;
        }
        return request.compose(new BaseTransformer<JsonObject, Pair<List<ICardBean>, List<ICardBean>>>() {
            @Override
            public Pair<List<ICardBean>, List<ICardBean>> convert(JsonObject json) {
                // Gson gives null for a missing "cardlist" or "cardhidelist" entry, which the null
                // checks below turn into an empty list.
                List<OrderCardBean> shown = gson.fromJson(json.get("cardlist"), new TypeToken<List<OrderCardBean>>() {
                }.getType());
                List<OrderCardBean> hidden = gson.fromJson(json.get("cardhidelist"), new TypeToken<List<OrderCardBean>>() {
                }.getType());
                // Both lists are cleared only once the answer has been parsed, so a failed request
                // leaves the earlier cards in place.
                displayCards.clear();
                hiddenCards.clear();
                if (shown != null) {
                    displayCards.addAll(shown);
                }
                if (hidden != null) {
                    hiddenCards.addAll(hidden);
                }
                // The pair holds the model's own lists rather than copies, so changes made through
                // it also change what getDisplayCards and getHiddenCards return.
                return new Pair<>(displayCards, hiddenCards);
            }
        });
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return displayCards;
    }

    @Override
    public List<ICardBean> getHiddenCards() {
        return hiddenCards;
    }
}
