/*
 * Builds a bottom-anchored dialog for one web page, with an optional intro block taken from the
 * application detail JSON, a share grid and a "more" grid. Which sections appear is decided by
 * flag substrings in pageUrl. newInstance fills the fields, initParams picks the layout, and
 * initView parses the JSON, shows or hides sections and wires the clicks. A share tap goes through
 * shareMenu, which builds a JSON payload from params' "share" object or from the intro bean and
 * pageUrl and then acts by position. A "more" tap hands the item's title to OnMenuListener, and
 * both kinds of tap dismiss the dialog.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import io.reactivex.disposables.CompositeDisposable;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5IntroduceBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.MoreMenuAdapter;
import com.quaralia.workarea.project.adapter.ShareMenuAdapter;
import com.quaralia.workarea.project.bean.MenuBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Epth5MenuDialog extends BaseDialogFragment {

    protected QMUIRadiusImageView ivIcon;
    protected TextView tvTitle;
    protected TextView tvOrganization;
    protected TextView tvContent;
    protected TextView tvCancel;
    /**
     * Parsed from applicationDetailJson in initView. It stays null when that JSON is absent or
     * fails to parse, and shareMenu falls back to an empty source then.
     */
    protected Epth5IntroduceBean epth5IntroduceBean;
    protected JsonObject applicationDetailJson;
    /**
     * Optional input: shareMenu reads its "share" object and initView reads its "more" array.
     */
    protected JSONObject params;
    private RecyclerView rvMenu, rvMore;
    private String pageUrl;
    private String pageTitle;
    /**
     * Created in initView only while still null, so a value set before the view is built is kept.
     */
    protected CompositeDisposable disposables;
    private TextView tvMenu, tvMore, tvHint;
    private View lineMenu, lineMore;

    /**
     * The new JSON is used only if this is called before initView runs.
     */
    public void setApplicationDetailJson(JsonObject applicationDetailJson){
        this.applicationDetailJson = applicationDetailJson;
    }

    private OnMenuListener menuListener;

    /**
     * The listener receives the title of a tapped "more" item. With no listener the tap only
     * dismisses.
     */
    public void setOnMenuListener(OnMenuListener menuListener){
        this.menuListener = menuListener;
    }

    /**
     * Create through newInstance so pageUrl and the rest are filled in. Public for the system's
     * recreation of a shown dialog, which leaves them null, so initView closes it.
     */
    public Epth5MenuDialog(){

    }

    /**
     * pageUrl must not be null, else initView closes the dialog at once. jsonDetail may be null,
     * which leaves the intro block unfilled.
     */
    public static Epth5MenuDialog newInstance(JsonObject jsonDetail,JSONObject params,String pageUrl,String pageTitle){
        Epth5MenuDialog epth5IntroduceDialog = new Epth5MenuDialog();
        epth5IntroduceDialog.applicationDetailJson = jsonDetail;
        epth5IntroduceDialog.params = params;
        epth5IntroduceDialog.pageUrl = pageUrl;
        epth5IntroduceDialog.pageTitle = pageTitle;
        return epth5IntroduceDialog;
    }

    @Override
    protected void initParams(){
        layoutId = R.layout.ly_custom_introduce_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view){
        // Recreated by the system (no-arg constructor) it has no page, so it closes, as
        // BaseDialogFragment.onDestroyView closed the one shown before.
        if(pageUrl == null){
            dismissAllowingStateLoss();
            return;
        }
        // Gray mode is applied to the inflated root before any content is filled in.
        GrayModeHelper.INSTANCE.applyGrayMode(view);
        Dialog dialog = getDialog();
        // Anchors the window to the bottom edge, centred horizontally, with the bottom-sheet
        // animation. Nothing is changed if the dialog has no window.
        Window window = dialog.getWindow();
        if(window != null){
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            wlp.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(wlp);
        }

        // Must run before any view field below is touched, since they are all null until then.
        findViews(view);

        if(applicationDetailJson != null){
            try{
                Gson gson = new Gson();
                // Any parse exception is only printed, so epth5IntroduceBean stays null and the
                // intro fields are left as the layout sets them.
                epth5IntroduceBean = gson.fromJson(applicationDetailJson, new TypeToken<Epth5IntroduceBean>()
                {}.getType());
            }catch(Exception e){
                e.printStackTrace();
            }
            // This is a plain substring test on the whole URL. For example,
            // "…?showIntroMenu=0&showShareMenu=1" hides the icon, texts, hint and menu divider
            // even when the bean parsed. The test only runs when detail JSON was given.
            if(pageUrl.contains("showIntroMenu=0")){
                tvTitle.setVisibility(View.GONE);
                tvOrganization.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivIcon.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                lineMenu.setVisibility(View.GONE);
            }else if(epth5IntroduceBean != null){
                Glide.with(this).load(epth5IntroduceBean.getImgurl())
                        .into(ivIcon);

                tvTitle.setText(epth5IntroduceBean.getApplicationname());
                // Inserts the bean's source into the support_from format string.
                tvOrganization.setText(String.format(getString(R.string.support_from), epth5IntroduceBean.getSource()));
                tvContent.setText(epth5IntroduceBean.getApplicationdesc());
            }
        }

        tvCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });

        if(disposables == null){
            disposables = new CompositeDisposable();
        }

        // Six entries in a five-column grid, so the sixth wraps to a second row. Their order must
        // match the case numbers in shareMenu's switch, 0 to 5. Without "showShareMenu=1" the grid
        // and its label keep their layout visibility.
        if(pageUrl.contains("showShareMenu=1")){
            List<MenuBean> shareMenus = new ArrayList<>();
            shareMenus.add(new MenuBean(getString(R.string.wechat), R.mipmap.img_wechat));
            shareMenus.add(new MenuBean(getString(R.string.friends), R.mipmap.img_friends));
            shareMenus.add(new MenuBean(getString(R.string.qq), R.mipmap.img_qq));
            shareMenus.add(new MenuBean(getString(R.string.qqzone), R.mipmap.img_qqzone));
            shareMenus.add(new MenuBean(getString(R.string.copylink), R.mipmap.img_copylink));
            shareMenus.add(new MenuBean(getString(R.string.goweb), R.mipmap.img_web));
            StaggeredGridLayoutManager shareGridLayoutManager = new StaggeredGridLayoutManager(5, RecyclerView.VERTICAL);
            rvMenu.setLayoutManager(shareGridLayoutManager);
            ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(getActivity(), shareMenus);
            shareMenuAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener(){
                @Override
                public void onItemClick(RecyclerView.Adapter holder, View view, int position){
                    // shareMenu runs before dismiss, because it calls requireActivity and
                    // getString.
                    shareMenu(position);
                    dismiss();
                }
            });
            rvMenu.setAdapter(shareMenuAdapter);
            rvMenu.setVisibility(View.VISIBLE);
            tvMenu.setVisibility(View.VISIBLE);
        }

        // The more grid needs both flags, so "showMoreMenu=1" alone shows nothing. Refresh always
        // sits at index 0, and the "more" entries follow in array order. For example, more =
        // [{"title":"A"},{"title":"B"}] gives Refresh, A, B across three columns.
        if(pageUrl.contains("showShareMenu=1") && pageUrl.contains("showMoreMenu=1")){
            try{
                List<MenuBean> moreMenus = new ArrayList<>();
                moreMenus.add(0,new MenuBean(getString(R.string.refresh), R.mipmap.img_refresh));
                if(params.has("more")){
                    Gson gson2 = new Gson();
                    String moreStr =  params.getJSONArray("more").toString();
                    // Gson maps each JSON object onto MenuBean fields. An empty array adds nothing
                    // after Refresh.
                    List<MenuBean> moreBeans = gson2.fromJson(moreStr, new TypeToken<List<MenuBean>>(){}.getType());
                    if(moreBeans != null){
                        moreMenus.addAll(moreBeans);
                    }
                }
                StaggeredGridLayoutManager moreGridLayoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
                rvMore.setLayoutManager(moreGridLayoutManager);
                MoreMenuAdapter moreMenuAdapter = new MoreMenuAdapter(getActivity(), moreMenus);
                moreMenuAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener(){
                    @Override
                    public void onItemClick(RecyclerView.Adapter holder, View view, int position){
                        if(menuListener != null){
                            // The listener gets the title, not the position, so callers tell
                            // Refresh from custom items by their text.
                            menuListener.onClick(moreMenus.get(position).getTitle());
                        }
                        dismiss();
                    }
                });
                rvMore.setAdapter(moreMenuAdapter);
                rvMore.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.VISIBLE);
                lineMore.setVisibility(View.VISIBLE);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    public void findViews(View view){
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvOrganization = view.findViewById(R.id.tv_organization);
        tvContent = view.findViewById(R.id.tv_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
        rvMenu = view.findViewById(R.id.rv_menu);
        tvMenu = view.findViewById(R.id.tv_menu);
        lineMenu = view.findViewById(R.id.v_line_menu);
        rvMore = view.findViewById(R.id.rv_more);
        tvMore = view.findViewById(R.id.tv_more);
        lineMore = view.findViewById(R.id.v_line_more);
        tvHint = view.findViewById(R.id.tv_hint);
    }

    /**
     * Builds the share payload and then acts on the tapped position. With a share object, shareURL
     * is its url or else pageUrl, and shareText is its content or a single space. shareTitle and
     * shareImage are set only when title and img are non-empty. For example, {"title":"T"} yields
     * shareURL=pageUrl, shareTitle=T, shareText=" ". getJSONObject returns the object stored in
     * params, so these keys are written into params itself.
     */
    private void shareMenu(int position){
        JSONObject jObj = new JSONObject();
        try{
            // 如果传了参数就拿来用参数,否则用原来的内容
            if(this.params != null && this.params.optJSONObject("share") != null){
                jObj = this.params.getJSONObject("share");

                String url = jObj.optString("url");
                if(TextUtils.isEmpty(url)){
                    jObj.put("shareURL", pageUrl);
                }else{
                    jObj.put("shareURL", url);
                }

                String title = jObj.optString("title");
                if(!TextUtils.isEmpty(title)){
                    jObj.put("shareTitle", title);
                }

                String content = jObj.optString("content");
                if(TextUtils.isEmpty(content)){
                    jObj.put("shareText", " ");
                }else{
                    jObj.put("shareText", content);
                }

                String imgUrl = jObj.optString("img");
                if(!TextUtils.isEmpty(imgUrl)){
                    jObj.put("shareImage", imgUrl);
                }
            }else{
                // Without share params, the title and text come from the parsed intro bean's
                // source (empty if it did not parse) and pageTitle.
                String sharedContent = epth5IntroduceBean != null ? epth5IntroduceBean.getSource() : "";
                jObj.put("shareTitle", sharedContent);
                jObj.put("shareText", "分享给您一份" + sharedContent + "的" + pageTitle);
                jObj.put("shareURL", pageUrl);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Cases 0 to 3 pass the matching ShareSDK platform NAME constant and the payload to
        // CommonUtils.share.
        switch(position){
            case 0://微信
                CommonUtils.share(requireActivity(), Wechat.NAME, jObj, null);
                break;
            case 1:// 朋友圈
                CommonUtils.share(requireActivity(), WechatMoments.NAME, jObj, null);
                break;
            case 2:// QQ
                CommonUtils.share(requireActivity(), QQ.NAME, jObj, null);
                break;
            case 3:// Qzone
                CommonUtils.share(requireActivity(), QZone.NAME, jObj, null);
                break;
            case 4:
                // Copies pageUrl, not any url given in the share params, and then shows the
                // copy_success toast.
                ActivityUtil.copyText(requireActivity(),pageUrl);
                ToastUtil.showShort(getString(R.string.copy_success));
                break;
            case 5://浏览器打开
                Intent intent = new Intent();
                // Opens pageUrl in whatever activity handles ACTION_VIEW for that URI.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(pageUrl);
                intent.setData(content_url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public interface OnMenuListener{
        void onClick(String title);
    }
}
