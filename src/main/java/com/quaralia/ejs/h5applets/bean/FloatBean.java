/*
 * Wraps an Epth5Bean for the floating window list, reading its app id, name and icon and returning
 * empty strings when the bean or its detail is missing. APP_BASE_BEAN is a fixed entry for the
 * host app: it carries no Epth5Bean and overrides the three getters to return the app's version
 * code, app name and a fixed icon address. Equality and hashing go through getId, so wrappers of
 * the same app id are equal.
 */
package com.quaralia.ejs.h5applets.bean;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Objects;

public class FloatBean {
	/**
	 * As an anonymous subclass it has its own runtime class, so equals against an ordinary
	 * FloatBean is false even when the ids match.
	 */
	public static final FloatBean APP_BASE_BEAN = new FloatBean(null) {
		@Override
		public String getId() {
			return "" + ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode();
		}

		@Override
		public String getText() {
			return AppContext.getApplication().getString(R.string.app_name);
		}

		@Override
		public String getIcon() {
			return "http://files.example/EMP8/rest/webapi/file/getfile?fileguid=ebdd0840-a6a2-4ca4-8386-ee16125a5de1";
		}
	};

	protected Epth5Bean epth5Bean;

	public FloatBean(Epth5Bean epth5Bean) {
		this.epth5Bean = epth5Bean;
	}

	public Epth5Bean getEpth5Bean() {
		return epth5Bean;
	}

	public String getId() {
		if (null != epth5Bean) {
			return epth5Bean.getAppid();
		}
		return "";
	}

	public String getText() {
		if (null != epth5Bean) {
			IEpth5DetailBean epth5Detail = epth5Bean.epth5Detail;
			if (null != epth5Detail) {
				return epth5Detail.getName();
			}
		}
		return "";
	}

	public String getIcon() {
		// The icon is read only from an Epth5DetailBean detail; any other IEpth5DetailBean kind
		// yields an empty string.
		if (null != epth5Bean && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
			return ((Epth5DetailBean) epth5Bean.epth5Detail).getIcon();
		}
		return "";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass keeps subclasses such as APP_BASE_BEAN from equalling plain wrappers.
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		FloatBean that = (FloatBean) obj;
		return Objects.equals(getId(), that.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}
}
