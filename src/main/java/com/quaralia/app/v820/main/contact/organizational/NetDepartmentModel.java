/*
 * Fetches one level of an organization tree, meaning its child departments and its members,
 * through the plugin router, and turns the JSON reply into an OrganizationBean. The parent and
 * dimension ids passed to setOuGuidAndDimensionGuid are kept as fields and read on each load, so
 * they must be set before loadOrganization to get the intended level.
 */
package com.quaralia.app.v820.main.contact.organizational;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetDepartmentModel implements INextDepartment.DepartmentModel {

	private String ouGuid;

	/**
	 * 维度id
	 */
	private String dimensionGuid;

	/**
	 * 用来把返回的json数据转成 TargetBean(实体对象)
	 */
	public final Gson gson = new Gson();

	public NetDepartmentModel() {
	}

	@Override
	public void loadOrganization(final ResponseCallback<OrganizationBean> callback, int localNet) {
		Map<String, String> map = new HashMap<>(4);
		map.put("method", "getOuAndUserListDimension");
		map.put("photourl_optimize", "1");
		// A null parent or dimension id is sent as an empty string, so the request map never holds
		// null values.
		map.put("parentouguid", ouGuid == null ? "" : ouGuid);
		map.put("dimensionguid", dimensionGuid != null ? dimensionGuid : "");
		// Mode 0 selects the local provider; any other value, such as the 1 the presenter passes,
		// selects the server provider.
		String type = "contact.provider.localOperation"; // 本地
		if (localNet != 0) {
			type = "contact.provider.serverOperation";
		}
		PluginRouter.getInstance().dispatch(AppContext.getApplication(), type, map, new ResponseCallback() {
			@Override
			public void onResponse(Object response) {
				parseOrganization((JsonObject) response);
			}

			public void parseOrganization(JsonObject jsonObject) {
				OrganizationBean organizationBeanN = new OrganizationBean();
				// A parse failure is only printed. The callback still receives the bean, holding
				// whichever lists were set before the failure, so a failure on the department list
				// leaves both lists unset.
				try {

					// 解析部门list
					List<OrganizationBean.OulistBean> oulistObj = gson.fromJson(jsonObject.getAsJsonArray("oulists"),
							new TypeToken<List<OrganizationBean.OulistBean>>() {
							}.getType());
					organizationBeanN.setOulist(oulistObj);

					// 解析人员list
					List<OrganizationBean.UserlistBean> userlistObj = gson.fromJson(
							jsonObject.getAsJsonArray("userlist"),
							new TypeToken<List<OrganizationBean.UserlistBean>>() {
							}.getType());
					organizationBeanN.setUserlist(userlistObj);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (callback != null) {
					callback.onResponse(organizationBeanN);
				}
			}

			// Router failures are passed to the caller unchanged, with the same code, message and
			// error data.
			@Override
			public void onFailure(int errorCode, String msg, JsonObject errorDataObj) {
				if (callback != null) {
					callback.onFailure(errorCode, msg, errorDataObj);
				}
			}
		});
	}

	@Override
	public void setOuGuidAndDimensionGuid(String ouguid, String dimensionguid) {
		this.ouGuid = ouguid;
		this.dimensionGuid = dimensionguid;
	}
}
