/*
 * Runs the paid-edition purchase screen as a child fragment: a feature list, a buy button, price
 * labels and a payment-method panel that slides in and out. The parent fragment, cast to
 * PaymentContract.Presenter on attach, supplies product data and carries out payments, and it
 * calls back through the PaymentContract.Listener methods to set prices, re-enable buying, hide
 * the panel and report results. A buy click passes a login check and reaches startBuy, which
 * either asks the presenter for the product when no price is known yet or animates the payment
 * panel in. A payment-method click then calls pay with a type code and an order built from the
 * introduction tag. That tag is shared state: it is stored in preferences, attached to analytics
 * events, swapped for a marker while the one-time exit dialog is involved, and restored on cancel
 * or pay result.
 */
package com.belribex.anycam.binding;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cameras.sphoto.R;
import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.SpacingItemDecoration;
import com.belribex.lolicam.FeatureItem;
import com.belribex.lolicam.UserLevelHelper;
import com.belribex.lolicam.OrderHelper;
import com.belribex.lolicam.PaymentContract;
import com.belribex.lolicam.Analytics;
import com.belribex.lolicam.ProductCatalog;
import com.belribex.lolicam.PreferenceHelper;
import com.belribex.lolicam.ExitDialog;
import com.belribex.lolicam.GradientBuilder;
import com.belribex.lolicam.LogUtil;
import com.belribex.lolicam.FeatureListAdapter;
import com.belribex.lolicam.OrderCounter;
import com.belribex.lolicam.BaseFragment;
import com.belribex.lolicam.GradientFactory;
import com.belribex.lolicam.LoginStateHelper;
import com.belribex.lolicam.PreferenceWriter;
import com.belribex.lolicam.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, animation listener and presenter listener, so one instance
 * receives every callback listed in the declaration.
 */
public class PaymentUIFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener, PaymentContract.Listener {

    public RecyclerView uiRecycle;

    /**
     * The parent fragment seen as the presenter; it is null when there is no parent or after
     * onDetach, which is why every use below checks it first.
     */
    public PaymentContract.Presenter payCallback;

    /**
     * The buy button; disabled while a product request is pending, re-enabled by setPriceInfo or
     * enableBuyButton, and clicked from code by the exit dialog's buy action.
     */
    public View layoutProEditionGet;

    /**
     * The two views making up the payment panel; they are always animated together, the top one
     * fading and the list sliding, and onAnimationEnd sets their final visibility, which
     * onBackPressed then reads.
     */
    public View layoutPaymentListTop, layoutPaymentList;

    /**
     * All four animations are loaded in onCreateView with this fragment as their listener, so
     * onAnimationEnd tells them apart by identity.
     */
    public Animation pushBottomIn, pushBottomOut;
    public Animation fadeIn, fadeOut;

    // 选项
    public TextView panelTvProEditionTitle;

    //选项价格
    public TextView panelTvProEditionPrice;

    //购买页价格
    public TextView tvProEditionPrice;

    //购买页原价
    public TextView tvProEditionOriginalPrice;

    //无原价时显示的价格
    public TextView tvProEditionOriginalPriceInner;

    // 支付方式布局
    public View layoutWxpay, layoutQpay, layoutAlipay;

    public View viewMask;

    public ExitDialog exitDialog;

    // 登录相关
    public TextView tvLogin;
    /**
     * Set only by updateLoginInfo, and only ever to true; it decides whether buy and login clicks
     * start buying or open login.
     */
    public boolean loggedIn;

    public List<FeatureItem> features;
    /**
     * Tag sent with analytics events, stored in preferences and passed to OrderHelper.buildOrder
     * when a payment starts.
     */
    public String introduction;
    public String savedIntroduction;//保存以前的introduction

    /**
     * Stays null until the presenter calls setPriceInfo; startBuy uses null to decide whether to
     * request the product first.
     */
    public ProductCatalog.ProductInfo priceInfo;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both hide animations end by hiding both panel views, and both show animations end by
        // showing both, because the pair always runs together.
        if (animation == pushBottomOut || animation == fadeOut) {
            // The ended animation is cleared first, so it no longer drives drawing and the
            // INVISIBLE state actually takes effect.
            layoutPaymentListTop.clearAnimation();
            layoutPaymentListTop.setVisibility(View.INVISIBLE);
            layoutPaymentList.clearAnimation();
            layoutPaymentList.setVisibility(View.INVISIBLE);
        } else if (animation == pushBottomIn || animation == fadeIn) {
            layoutPaymentListTop.setVisibility(View.VISIBLE);
            layoutPaymentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement PaymentContract.Presenter or this cast throws; with
        // no parent it yields null, which the later checks handle.
        payCallback = (PaymentContract.Presenter) getParentFragment();
    }

    @Override
    public void onPayResult(int payType, int result, String description) {
        // A result of 0 counts as success: the event is logged and the whole activity closes.
        if (result == 0) {
            Analytics.logEvent(getActivity(), "pro_long_pay_success_new", introduction);
            getActivity().finish();
        }
        // Restores the tag saved by onBackPressed, so later events carry the earlier tag instead
        // of the exit-prompt marker.
        if ("从付费关闭提示".equals(introduction)){
            introduction = savedIntroduction;
        }
    }

    @Override
    public void onPayCancel() {
    }

    @Override
    public void setPriceInfo(ProductCatalog.ProductInfo priceInfo) {
        this.priceInfo = priceInfo;
        String price = priceInfo.getPrice();
        String originalPrice = priceInfo.getOriginPrice();
        if (panelTvProEditionPrice != null) {
            panelTvProEditionPrice.setText(price);
        }

        // With an original price such as "30" and a price of "18", the struck-through original and
        // the price are shown and the inner label is hidden. With an empty original price, both of
        // those labels are hidden and the inner label shows "18" alone.
        if (TextUtils.isEmpty(originalPrice)) {
            if (tvProEditionOriginalPrice != null) {
                tvProEditionOriginalPrice.setVisibility(View.GONE);
            }
            if (tvProEditionPrice != null) {
                tvProEditionPrice.setVisibility(View.GONE);
            }
            if (tvProEditionOriginalPriceInner != null) {
                tvProEditionOriginalPriceInner.setText(price);
            }
        } else {
            if (tvProEditionOriginalPrice != null) {
                tvProEditionOriginalPrice.setText(originalPrice);
                tvProEditionOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (tvProEditionPrice != null) {
                tvProEditionPrice.setText(price);
            }
            if (tvProEditionOriginalPriceInner != null) {
                tvProEditionOriginalPriceInner.setVisibility(View.GONE);
            }
        }
        if (panelTvProEditionTitle != null) {
            panelTvProEditionTitle.setText(priceInfo.getTitle());
        }
        // With no switches, the three layouts keep their current visibility. The layouts are not
        // null-checked, so onCreateView must have run first.
        ProductCatalog.PaySwitches paySwitches = priceInfo.getPaySwitch();
        if (paySwitches != null) {
            layoutWxpay.setVisibility(paySwitches.isWechatPay() ? View.VISIBLE : View.GONE);
            layoutQpay.setVisibility(paySwitches.isQqPay() ? View.VISIBLE : View.GONE);
            layoutAlipay.setVisibility(paySwitches.isAlipay() ? View.VISIBLE : View.GONE);
        }
        // Re-enables the button that startBuy disabled while it waited for this product data.
        if (layoutProEditionGet != null) {
            layoutProEditionGet.setEnabled(true);
        }
    }

    /**
     * Persists the tag under the same preference key that onBackPressed overwrites with the
     * exit-prompt marker.
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
        PreferenceWriter.putString(getActivity(), "pro_introduction", this.introduction);
    }

    @Override
    public void hidePaymentPanel() {
        // Only starts the hide animations; onAnimationEnd sets the panel to INVISIBLE once they
        // finish.
        layoutPaymentListTop.startAnimation(fadeOut);
        layoutPaymentList.startAnimation(pushBottomOut);
    }

    /**
     * Returns true on every path. While the panel is showing, back is consumed and nothing else
     * happens; otherwise the screen either shows the exit dialog or finishes the activity with the
     * exit transition.
     */
    public boolean onBackPressed(boolean needShowDialog) {
        if (layoutPaymentList.getVisibility() == View.VISIBLE) {
            return true;
        }
        // The dialog appears at most once while the stored proShowExitDialog flag stays true,
        // because that flag is set right after the dialog is shown; later calls take the finish
        // branch.
        if (needShowDialog && !PreferenceHelper.getBoolean(getContext(), "proShowExitDialog")) {
            if (exitDialog == null) {
                // Created lazily and kept, so repeated calls reuse one dialog and only reattach
                // its listeners.
                exitDialog = new ExitDialog(getContext(), getResources().getString(R.string.pro_exit_title),
                        getResources().getString(R.string.pro_exit_msg),
                        getResources().getString(R.string.pro_exit_cancel),
                        getResources().getString(R.string.pro_exit_buy)
                );
            }
            // Outside touches are ignored, so the cancel listener runs only when the dialog is
            // cancelled some other way, and it then finishes the activity.
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_bottom_out2, R.anim.push_bottom_out3);
                }
            });
            // Buy goes through the button's click handler, so the same login check and startBuy
            // path apply as for a direct tap.
            exitDialog.buyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutProEditionGet.performClick();
                }
            };
            exitDialog.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_bottom_out2, R.anim.push_bottom_out3);
                }
            };
            exitDialog.show();
            // 暂存 introduction，关闭提示结束后恢复
            savedIntroduction = introduction;
            introduction = "从付费关闭提示";
            PreferenceWriter.putString(getActivity(), "pro_introduction", introduction);
            Analytics.logEvent(getActivity(), "pro_long_introduction_new", introduction);
            PreferenceHelper.put(getContext(), "proShowExitDialog", true);
            return true;
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_bottom_out2, R.anim.push_bottom_out3);
            return true;
        }
    }

    /**
     * A non-empty user id marks the user as logged in; the label is only rebuilt when logged in.
     */
    public void updateLoginInfo() {
        if (!LoginStateHelper.getUserId(getActivity()).equals("")) {
            loggedIn = true;
        }
        if (loggedIn) {
            String loginPlatform = getString(R.string.login_qq);
            // Login type "1" selects the login_wechat label; any other type keeps login_qq.
            if (LoginStateHelper.getLoginType(getActivity()).equals("1")) {
                loginPlatform = getString(R.string.login_wechat);
            }
            String userLoginType = getString(R.string.login_type_free);
            // Any user level other than "0" selects the pro label instead of the free label.
            if (!UserLevelHelper.getUserLevel(LoliCamApplication.instance).equals("0")) {
                userLoginType = getString(R.string.login_type_pro);
            }
            // The label reads platform label, then "：", then user name, then level label, for
            // example "<login_wechat>：name<login_type_pro>".
            tvLogin.setText(LogUtil.join(loginPlatform,
                    "：").append(LoginStateHelper.getUserName(getActivity())).
                    append(userLoginType)
                    .toString());
        }
    }

    /**
     * The click is logged before the network check, so it is recorded even when the toast then
     * stops the purchase.
     */
    public void startBuy() {
        if (introduction != null) {
            PreferenceWriter.putString(getActivity(), "pro_buy_click", introduction);
            Analytics.logEvent(getActivity(), "pro_long_buy_click_new", introduction);
        }
        if (!LoliCamApplication.instance.isNetworkAvailable()) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no price yet, the button is disabled and the product is requested; the panel only
        // opens on a later click after setPriceInfo has filled priceInfo.
        if (priceInfo == null) {
            if (layoutProEditionGet != null) {
                layoutProEditionGet.setEnabled(false);
            }
            if (payCallback != null) {
                payCallback.requestProduct();
            }
        } else {
            // Any running animation is cleared so a panel that is mid-hide restarts cleanly with
            // the show animations.
            layoutPaymentListTop.clearAnimation();
            layoutPaymentListTop.startAnimation(fadeIn);
            layoutPaymentList.clearAnimation();
            layoutPaymentList.startAnimation(pushBottomIn);
        }
    }

    @Override
    public void enableBuyButton() {
        if (layoutProEditionGet != null) {
            layoutProEditionGet.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The feature list holds six described entries plus an empty FeatureItem as the seventh.
        View v = inflater.inflate(R.layout.fragment_payment_ui_new, container, false);
        features = new ArrayList<>();

        features.add(new FeatureItem(R.drawable.pro_desc_template, getString(R.string.feature_new_1), getString(R.string.feature_new_1_1), R.drawable.pro_icon_template, 0));
        features.add(new FeatureItem(R.drawable.pro_desc_sticker, getString(R.string.feature_new_2), getString(R.string.feature_new_2_1), R.drawable.pro_icon_sticker, 0));
        features.add(new FeatureItem(R.drawable.pro_desc_filter, getString(R.string.feature_new_3), getString(R.string.feature_new_3_1), R.drawable.pro_icon_filter, 0));
        features.add(new FeatureItem(R.drawable.pro_desc_update, getString(R.string.feature_new_4), getString(R.string.feature_new_4_1), 0, 0));
        features.add(new FeatureItem(R.drawable.pro_desc_ad, getString(R.string.feature_new_5), getString(R.string.feature_new_5_1), 0, 1));
        features.add(new FeatureItem(R.drawable.pro_desc_hd, getString(R.string.feature_new_6), getString(R.string.feature_new_6_1), 0, 1));
        features.add(new FeatureItem());

        uiRecycle = v.findViewById(R.id.ui_recycle);
        LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        uiRecycle.setLayoutManager(linearManager);
        // Spacing decoration with all four offsets set to zero.
        uiRecycle.addItemDecoration(new SpacingItemDecoration(0, 0, 0, 0));
        BaseListAdapter<FeatureItem> mUIAdapter = new FeatureListAdapter(getActivity());
        mUIAdapter.setItems(features, true);
        uiRecycle.setAdapter(mUIAdapter);

        layoutProEditionGet = v.findViewById(R.id.layout_pro_edition_get);
        layoutProEditionGet.setOnClickListener(this);

        layoutPaymentListTop = v.findViewById(R.id.layout_payment_list_top);
        layoutPaymentList = v.findViewById(R.id.layout_payment_list);
        v.findViewById(R.id.tv_cancel_pay).setOnClickListener(this);

        pushBottomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        pushBottomIn.setAnimationListener(this);
        pushBottomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out3);
        pushBottomOut.setAnimationListener(this);

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeIn.setAnimationListener(this);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOut.setAnimationListener(this);

        v.findViewById(R.id.back).setOnClickListener(this);

        viewMask = v.findViewById(R.id.view_mask);

        // Paints the mask view with a top-to-bottom gradient between the two given colour values.
        GradientBuilder gradientBuilder = GradientFactory.create();
        gradientBuilder.setGradient(GradientDrawable.Orientation.TOP_BOTTOM, 0, 0x33000000);
        gradientBuilder.applyTo(viewMask);

        tvProEditionOriginalPrice = v.findViewById(R.id.tv_pro_edition_original_price);
        tvProEditionPrice = v.findViewById(R.id.tv_pro_edition_price);
        tvProEditionOriginalPriceInner = v.findViewById(R.id.tv_pro_edition_original_price_inner);

        tvLogin = v.findViewById(R.id.tv_login);
        //国内版本显示登录功能，国外版本隐藏
        if (getResources().getBoolean(R.bool.is_google_play_edition)) {
            tvLogin.setVisibility(View.GONE);
        } else {
            tvLogin.setOnClickListener(this);
        }
        // Runs after tvLogin is found, because it writes the label text.
        updateLoginInfo();

        //显示价格
        panelTvProEditionPrice = v.findViewById(R.id.panel_tv_pro_edition_price);
        // 显示选项标题
        panelTvProEditionTitle = v.findViewById(R.id.panel_tv_pro_edition_title);

        v.findViewById(R.id.iv_wxpay).setOnClickListener(this);
        v.findViewById(R.id.iv_qpay).setOnClickListener(this);
        v.findViewById(R.id.iv_alipay).setOnClickListener(this);

        // These layouts must be found here, before any setPriceInfo call, since that method uses
        // them without null checks.
        layoutWxpay = v.findViewById(R.id.layout_wxpay);
        layoutQpay = v.findViewById(R.id.layout_qpay);
        layoutAlipay = v.findViewById(R.id.layout_alipay);

        Context context = getActivity();
        // Counts how many times the screen has been built, for example a stored 4 becomes 5.
        int showCount = PreferenceHelper.getInt(context, "proShowCount");
        PreferenceHelper.put(context, "proShowCount", showCount + 1);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed(true);
                break;
            case R.id.tv_pro_edition_get:
            case R.id.layout_pro_edition_get:
                // A user who is not logged in gets a toast and the login screen instead of the
                // purchase flow.
                if (loggedIn) {
                    startBuy();
                } else {
                    Toast.makeText(getActivity(), "为方便同步您的会员信息，请先登录账号", Toast.LENGTH_SHORT).show();
                    BindingActivity.startLogin(getActivity());
                }
                break;
            case R.id.tv_login:
                if (loggedIn) {
                    startBuy();
                } else {
                    BindingActivity.startLogin(getActivity());
                }
                break;
            case R.id.tv_cancel_pay:
                // Hides the panel the same way hidePaymentPanel does, then restores the tag if the
                // exit-prompt marker is still set.
                layoutPaymentListTop.startAnimation(fadeOut);
                layoutPaymentList.startAnimation(pushBottomOut);
                if ("从付费关闭提示".equals(introduction)) {
                    introduction = savedIntroduction;
                }
                break;
            // The iv_wxpay button logs and stores the order feed count, then requests payment with
            // type code 2 and an order built from the current tag.
            case R.id.iv_wxpay:
                Analytics.logEvent(getActivity(), "pro_new_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                if (payCallback != null) {
                    PreferenceWriter.putString(getActivity(), "pro_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                    if (introduction != null) {
                        PreferenceWriter.putString(getActivity(), "pro_order_click", introduction);
                    }
                }
                Analytics.logEvent(getActivity(), "pro_long_order_click_new", introduction);
                if (payCallback != null) {
                    payCallback.pay(2, OrderHelper.buildOrder(introduction));
                }
                break;
            // The iv_qpay button follows the same steps as iv_wxpay but passes type code 3.
            case R.id.iv_qpay:
                Analytics.logEvent(getActivity(), "pro_new_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                if (payCallback != null) {
                    PreferenceWriter.putString(getActivity(), "pro_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                    if (introduction != null) {
                        PreferenceWriter.putString(getActivity(), "pro_order_click", introduction);
                    }
                }
                Analytics.logEvent(getActivity(), "pro_long_order_click_new", introduction);
                if (payCallback != null) {
                    payCallback.pay(3, OrderHelper.buildOrder(introduction));
                }
                break;
            // The iv_alipay button passes type code 1; here the order-click event is logged only
            // when the presenter and the tag are both non-null.
            case R.id.iv_alipay:
                Analytics.logEvent(getActivity(), "pro_new_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                if (payCallback != null) {
                    PreferenceWriter.putString(getActivity(), "pro_order_feed_count", String.valueOf(OrderCounter.getCount(getActivity())));
                    if (introduction != null) {
                        PreferenceWriter.putString(getActivity(), "pro_order_click", introduction);
                        Analytics.logEvent(getActivity(), "pro_long_order_click_new", introduction);
                    }
                }
                if (payCallback != null) {
                    payCallback.pay(1, OrderHelper.buildOrder(introduction));
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the presenter makes the guarded calls skip payment and product requests once
        // the fragment is detached.
        payCallback = null;
    }
}
