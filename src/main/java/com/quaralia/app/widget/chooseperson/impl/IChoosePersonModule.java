/*
 * Contracts for the organisation-unit page. The model fetches the root unit, a unit's children by
 * parent guid, dimension guid and type, or units by type and dimension. The presenter passes a
 * parent unit with its child list to the view, and it exposes the root unit, an int type and the
 * list of parent units.
 */
package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;

public interface IChoosePersonModule {
    interface OUView {
        IChoosePerson.ChoosePersonOptions getChoosePersonOptions();
        void showOUList(OUBean parentOu, List<OUBean> ouList);
        void notifyDataChanged();
    }

    interface OUModel {
        void requestRootOU(ResponseCallback<OUBean> callback);
        void requestChildOU(String parentOuGuid, String dimensionGuid, int type, ResponseCallback<OUBean> callback);
        void requestOUByType(int type, String dimensionGuid, ResponseCallback<OUBean> callback);
    }

    interface IPresenter extends IBasePresenter {
        void requestOUBeanData(OUBean ouBean);
        OUBean getRootBean();
        void setRootBean(OUBean rootBean);

        int getType();
        void setType(int type);

        List<OUBean> getParentOUList();
        void updateDimensionData();
    }
}
