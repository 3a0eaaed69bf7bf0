/*
 * Exposes three JavaScript bridge calls that let a web card page control big-card features.
 * callMethod routes each operator name to a method, which reads parameters from the JSONObject,
 * acts on the host's card when it is a WebCardView, and answers through the optional Callback.
 * showBigCardEntrance builds the footer entrance and records its visibility in a view tag.
 * setBigCardTitle stores the title in another tag. setCardHeight reads the entrance tag to size
 * the card. Clicking the entrance finds the activity's BigCardView and shows the card there with
 * the stored title.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.databinding.BigCardEntranceBinding;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.widget.card.CardContainer;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 名称: BigCardEjsApi
 * 描述: 标准卡片高级特性
 */
public class BigCardEjsApi
implements IBridgeImpl
{
	/**
	 * Bridge name for this API; it is static and not final.
	 */
	public static String RegisterName = "basicCard";

	//显示放大后的卡片入口
	public void showBigCardEntrance(final EJSPageHost pageHost, EJSWebView webView, JSONObject data, final Callback callback){
		// The method reference defers the toString call to the logger.
		if(webView!=null) LogFacade.verbose(webView::toString);

		CardContainer cardView = pageHost.getCardView();

		// Only a WebCardView host gets an entrance; any other container, null included, takes the
		// failure branch.
		if(cardView instanceof WebCardView){
			final WebCardView cardViewThis = (WebCardView) cardView;

			// Defaults: entrance shown, white background, and an empty icon that selects the
			// bundled pull-down image.
			boolean showEntrance = data.optBoolean("showEntrance", true);
			String bgColor = data.optString("bgColor", "#FFFFFF");
			String icon = data.optString("icon", "");

			CardView.BarViewHolder footerViewHolder = cardViewThis.getFooterViewHolder();

			// All four footer buttons and images are hidden whether or not the entrance is shown.
			footerViewHolder.rightButton.setVisibility(View.INVISIBLE);
			footerViewHolder.leftButton.setVisibility(View.INVISIBLE);
			footerViewHolder.leftImage.setVisibility(View.INVISIBLE);
			footerViewHolder.rightImage.setVisibility(View.INVISIBLE);


			// setCardHeight reads this flag later to decide whether to add the footer height.
			cardViewThis.setTag(R.id.card_view_show_big_card_entrance, showEntrance);
			if(showEntrance){
				LayoutInflater inflater = LayoutInflater.from(cardViewThis.getContext());

				// Passing true attaches the inflated entrance layout directly to the footer root.
				BigCardEntranceBinding bigCardEntranceBinding = BigCardEntranceBinding.inflate(inflater, footerViewHolder.root, true);

				footerViewHolder.setVisibility(View.VISIBLE);
				// If Color.parseColor cannot read bgColor, the exception is printed and the
				// background is left unchanged.
				try{
					bigCardEntranceBinding.entranceLayout.setBackgroundColor(Color.parseColor(bgColor));
				}catch(Exception e){
					e.printStackTrace();
				}
				if(TextUtils.isEmpty(icon)){
					bigCardEntranceBinding.entranceIcon.setImageResource(R.mipmap.img_nav_pulldown);
				}else{
					Glide.with(bigCardEntranceBinding.entranceIcon).load(icon).into(bigCardEntranceBinding.entranceIcon);
				}

				bigCardEntranceBinding.entranceLayout.setOnClickListener(v -> {

					// A click does nothing unless the host activity (the main screen) has a big
					// card view.
					Activity parent = pageHost.getPageControl().getActivity();

					if(parent != null){
						BigCardView bigCardView = bigCardViewOf(parent);
						if(bigCardView!=null){
							bigCardView.showCard(cardViewThis);

							// Reads the tag stored by setBigCardTitle; if no title was stored, the
							// big card keeps its current title.
							Object title  = cardViewThis.getTag(R.id.card_view_big_card_title_txt);
							if(title!=null){
								bigCardView.setTitle(title.toString());
							}
						}
					}


				});

			}else{

				// With the entrance off, the footer leaves the layout, so setCardHeight adds
				// nothing for it.
				footerViewHolder.setVisibility(View.GONE);
			}

			// Success is reported for any WebCardView host, whatever showEntrance is.
			if(callback!=null) callback.applySuccess();
		}else if(callback!=null){
			callback.applyFail("设置失败");
		}
	}

	//设置放大后的卡片标题
	public void setBigCardTitle(final EJSPageHost pageHost, EJSWebView webView, JSONObject data, final Callback callback){
		if(webView!=null) LogFacade.verbose(webView::toString);
		if(callback!=null) LogFacade.verbose(callback::toString);

		// Missing or empty text makes this a no-op, and failure is reported through the callback.
		String text = data.optString("text");
		if(!TextUtils.isEmpty(text)){

			CardContainer cardView = pageHost.getCardView();

			if(cardView instanceof WebCardView){
				final WebCardView cardViewThis = (WebCardView) cardView;
				// The title is stored even while the big card is closed, so a later entrance click
				// can apply it.
				cardViewThis.setTag(R.id.card_view_big_card_title_txt, text);
			}

			Activity parent = pageHost.getPageControl().getActivity();
			BigCardView bigCardView = parent == null ? null : bigCardViewOf(parent);
			// Updates the title live only while the big card is showing.
			if(bigCardView!=null && bigCardView.getShowing()){
				bigCardView.setTitle(text);
			}

			// Success is reported for any non-empty text, even when the host is not a WebCardView
			// and nothing was stored.
			if(callback!=null) callback.applySuccess();
		}else if(callback!=null){
			callback.applyFail("参数异常");
		}
	}

	/**
	 * The big card overlay of the page's activity (the main screen's, id big_card_view), or null
	 * when the activity has none.
	 */
	static BigCardView bigCardViewOf(Activity activity){
		View view = activity.findViewById(R.id.big_card_view);
		return view instanceof BigCardView ? (BigCardView) view : null;
	}

	//设置卡片的高度
	public void setCardHeight(final EJSPageHost pageHost, EJSWebView webView, JSONObject data, final Callback callback){

		// Height is in dp; -1 stands for a missing key, so any negative value is rejected, while 0
		// is accepted.
		int height = data.optInt("height", -1);
		if(height>-1){
			// webView is dereferenced here, so this call needs a non-null web view.
			int dh = DensityUtil.dpToPx(webView.getContext(), height);
			CardContainer cardView = pageHost.getCardView();

			if(cardView instanceof WebCardView){//根据标准卡片的标志
				final WebCardView cardViewThis = (WebCardView) cardView;

				Object showEntranceObj = cardViewThis.getTag(R.id.card_view_show_big_card_entrance);
				// Example: if dpToPx gives 300 px and the entrance flag is true with a 40 px
				// footer, the content height becomes 340 px.
				if(showEntranceObj instanceof Boolean && (Boolean) showEntranceObj){
					// getHeight is the footer's laid-out height, which is 0 before layout.
					dh += cardViewThis.getFooterViewHolder().root.getHeight();
				}

				cardViewThis.setCardContentHeight(dh);
			}

			// Success follows any non-negative height, even when the host is not a WebCardView and
			// nothing was resized.
			if(callback!=null) callback.applySuccess();
		}else if(callback!=null){
			callback.applyFail("参数异常");
		}
	}


	@Override
	public void callMethod(String operator, EJSPageHost pageHost, EJSWebView webView, JSONObject data, Callback callback){

		// For an unknown operator no case matches, so the callback is never called.
		switch(operator){
			//显示放大后的卡片入口
			case "showBigCardEntrance":{
				showBigCardEntrance(pageHost,webView,data,callback);
				break;
			}
			//设置放大后的卡片标题
			case "setBigCardTitle":{
				setBigCardTitle(pageHost,webView,data,callback);
				break;
			}
			//设置卡片的高度
			case "setCardHeight":{
				setCardHeight(pageHost,webView,data,callback);
				break;
			}

		}
	}

	@Override
	public ArrayList<String> provideMethodNames(){
		// Lists the same three names that callMethod's switch handles; a name added here without a
		// matching case would do nothing.
		ArrayList<String> list = new ArrayList<>();
		list.add("showBigCardEntrance");
		list.add("setBigCardTitle");
		list.add("setCardHeight");
		return list;
	}
}
